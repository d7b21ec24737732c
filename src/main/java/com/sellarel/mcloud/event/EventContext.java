/*
 * Pairs a task result with a Context in one event. Setters return this for chaining, and an unset
 * value reads back as null.
 */
package com.sellarel.mcloud.event;

import android.content.Context;

import com.sellarel.framework.task.TaskResult;

public class EventContext {

	private TaskResult task;
	private Context context;

	public EventContext setTask(TaskResult task) {
		this.task = task;
		return this;
	}

	public EventContext setContext(Context context) {
		this.context = context;
		return this;
	}

	public TaskResult getTask() {
		return task;
	}

	public Context getContext() {
		return context;
	}

}
