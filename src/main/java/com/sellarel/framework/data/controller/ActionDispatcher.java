/*
 * Buffers Runnables per thread and later hands them to one Handler bound to the main Looper.
 * Through a ThreadLocal, getQueue gives each thread its own ActionQueue. post and postDelayed only
 * record a PendingAction. Nothing runs until flush, on that same thread, posts every recorded task
 * with its delay and empties the list. cancel and cancelByTag drop recorded entries and call
 * removeCallbacks on the shared Handler.
 */
package com.sellarel.framework.data.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sellarel.framework.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 基于ThreadLocal的处理队列
 * 
 */
final class ActionDispatcher {

	private static final String logTag = ActionDispatcher.class.getSimpleName();
	private static Handler handler;
	/**
	 * Because the queue is thread-local, tasks recorded on one thread are not seen by flush or
	 * cancelByTag called from another.
	 */
	private static final ThreadLocal<ActionQueue> queues = new ThreadLocal<ActionQueue>();

	/**
	 * A thread other than the main one gets a Looper prepared if it has none. The Handler is
	 * created once, on the main Looper, and every caller on any thread posts to that Looper.
	 */
	private static Handler getHandler() {
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Logger.info(logTag, "执行完一条命令.");
				}
			};
		}
		return ActionDispatcher.handler;
	}

	public static ActionQueue getQueue() {
		ActionQueue queue = queues.get();
		if (queue == null) {
			queue = new ActionQueue();
			queues.set(queue);
		}
		return queue;
	}

	public static final class ActionQueue {

		private final ArrayList<PendingAction> actions = new ArrayList<PendingAction>();

		public void post(String tag, Runnable task) {
			postDelayed(tag, task, 0);
		}

		/**
		 * delayMillis is applied only at flush, so it counts from the flush, not from this call.
		 * For example, 500 ms recorded now and flushed 2 s later runs about 500 ms after the
		 * flush.
		 */
		public void postDelayed(String tag, Runnable task, long delayMillis) {
			Logger.info(logTag, "postDelayed:" + task.hashCode() + ":delayMillis:" + delayMillis);
			PendingAction pa = new PendingAction();
			pa.task = task;
			pa.delayMillis = delayMillis;
			pa.tag = tag;
			synchronized (actions) {
				actions.add(pa);
			}
		}

		public void cancel(Runnable task) {
			Logger.info(logTag, "removeCallbacks:" + task.hashCode());
			// The probe carries only the task because PendingAction.equals compares tasks alone.
			// Each remove(pa) therefore drops one recorded entry with that task, whatever its tag
			// or delay. The loop repeats until none remain, and the final removeCallbacks also
			// withdraws the task if it was already flushed.
			PendingAction pa = new PendingAction();
			pa.task = task;
			synchronized (actions) {
				for (; actions.remove(pa);) {
					getHandler().removeCallbacks(task);
				}
				getHandler().removeCallbacks(task);
			}
		}

		public void cancelByTag(String tag) {
			if (!TextUtils.isEmpty(tag)) {
				synchronized (actions) {
					Iterator<PendingAction> iterator = actions.iterator();
					while (iterator.hasNext()) {
						PendingAction action = iterator.next();
						// Tags match ignoring case. This removes callbacks already posted to the
						// Handler and entries still in the list.
						if (tag.equalsIgnoreCase(action.tag)) {
							iterator.remove();
							getHandler().removeCallbacks(action.task);
						}
					}
				}
			}
		}

		public void flush() {
			Logger.info(logTag, "executeActions size:" + actions.size());
			synchronized (actions) {
				ArrayList<PendingAction> actions = this.actions;
				final int count = actions.size();
				for (int i = 0; i < count; i++) {
					PendingAction action = actions.get(i);
					getHandler().postDelayed(action.task, action.delayMillis);
				}
				// Clearing after posting means a second flush with no new posts sends nothing
				// again.
				actions.clear();
			}
		}
	}

	private static class PendingAction {

		String tag;
		Runnable task;
		long delayMillis;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			PendingAction that = (PendingAction) o;
			return task != null ? task.equals(that.task) : that.task == null;
		}

		@Override
		public int hashCode() {
			int result = task != null ? task.hashCode() : 0;
			result = 31 * result + (int) (delayMillis ^ (delayMillis >>> 32));
			return result;
		}
	}

}
