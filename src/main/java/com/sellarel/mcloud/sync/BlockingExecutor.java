package com.sellarel.mcloud.sync;

import com.sellarel.framework.Logger;

import java.util.concurrent.BlockingQueue;

/**
 * Takes the items put on a queue, one at a time, on a thread of its own, and hands each to
 * process. start() starts the thread, shutdown() ends it (an item being processed is finished).
 */
public abstract class BlockingExecutor<T> {

    private final BlockingQueue<T> queue;
    private volatile Thread thread;

    public BlockingExecutor(BlockingQueue<T> queue) {
        this.queue = queue;
    }

    /** Works on one item; runs on the executor's thread. */
    protected abstract void process(T item);

    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    T item;
                    try {
                        item = queue.take();
                    } catch (InterruptedException e) {
                        break;
                    }
                    try {
                        process(item);
                    } catch (RuntimeException e) {
                        Logger.error(getClass().getSimpleName(), "item failed: " + e, e);
                    }
                }
            }
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    public synchronized void shutdown() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public BlockingQueue<T> getQueue() {
        return queue;
    }
}
