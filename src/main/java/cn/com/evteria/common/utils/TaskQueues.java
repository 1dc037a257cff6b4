/*
 * Runs tasks on named background queues. Each queue has one worker thread that executes tasks in
 * submission order. A worker exits after idleTimeoutMs without work or when stopped. The next
 * submit to the same name starts a fresh worker, and the TaskQueue object stays in the map.
 */
package cn.com.evteria.common.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Vector;

public final class TaskQueues {
    /**
     * Keyed by queue name and guarded by its own monitor in cancelTask and submitTask.
     */
    private static HashMap<String, TaskQueue> taskQueues = new HashMap(2);

    public static class TaskQueue {
        private long idleTimeoutMs = 60000;
        private int priority = 3;
        private String name;
        private TaskQueueThread worker;

        TaskQueue() {
        }

        /**
         * Out-of-range values are replaced: a priority outside 1 to 10 becomes 3, and an idle
         * timeout below 60000 ms is raised to 60000.
         */
        TaskQueue(long idleTimeoutMs, int priority, String name) {
            if (priority < 1 || priority > 10) {
                this.priority = 3;
            } else {
                this.priority = priority;
            }
            if (idleTimeoutMs < 60000) {
                this.idleTimeoutMs = 60000;
            } else {
                this.idleTimeoutMs = idleTimeoutMs;
            }
            this.name = name;
        }

        /**
         * Starts a worker when there is none or when the current one has stopped, applying the
         * stored name and priority before start.
         */
        private void ensureWorker() {
            if (worker == null) {
                worker = new TaskQueueThread();
                if (!TextUtils.isEmpty(name)) {
                    worker.setName(name);
                }
                worker.setPriority(priority);
                worker.start();
            } else if (!worker.running) {
                // worker has stopped running;
                // dispose the old object and create a new one
                worker = null;
                worker = new TaskQueueThread();
                if (!TextUtils.isEmpty(name)) {
                    worker.setName(name);
                }
                worker.setPriority(priority);
                worker.start();
            }
        }

        public void stop() {
            if (worker != null) {
                worker.shutdown();
            }
        }

        /**
         * enqueue fails only if the worker stopped between ensureWorker and the enqueue call; the
         * loop then starts a new worker and tries again. Because submit is synchronized on this
         * queue, it cannot interleave with the worker's own clearing of the field.
         */
        public synchronized void submit(Runnable task) {
            ensureWorker();
            while (!worker.enqueue(task)) {
                ensureWorker();
            }
        }

        public class TaskQueueThread extends Thread {
            /**
             * The running task stays at index 0 until it finishes, so the head of this list is the
             * task in progress.
             */
            private Vector<Runnable> pending = new Vector(5);
            private Object lock = new Object();
            private volatile boolean running = true;

            public void shutdown() {
                synchronized (lock) {
                    running = false;
                    lock.notifyAll();
                }
            }

            /**
             * Returns false, queueing nothing, once the worker has stopped running.
             */
            public boolean enqueue(Runnable task) {
                synchronized (lock) {
                    if (!running) {
                        return false;
                    }
                    pending.add(task);
                    lock.notifyAll();
                    return true;
                }
            }

            /**
             * Runs one task per pass and then waits on the lock. Re-checking pending inside the
             * lock means a task added by enqueue just before the wait is not missed.
             */
            public void run() {

                while (running) {

                    //process pending tasks
                    if (pending.size() > 0) {
                        Runnable task = pending.firstElement();

                        try {
                            // A task's exception is printed and swallowed, so later tasks still
                            // run.
                            task.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pending.remove(0);
                    }

                    //wait for new task
                    if (pending.size() == 0) {
                        synchronized (lock) {
                            try {
                                if (pending.size() > 0) {
                                    continue;
                                }
                                long timeMillis = System.currentTimeMillis();
                                lock.wait(idleTimeoutMs);
                                if (pending.size() > 0) {
                                    continue;
                                }

                                // test timeout
                                long diff = System.currentTimeMillis() - timeMillis;
                                // Exits only when the full timeout passed without new tasks; an
                                // earlier wake-up with an empty queue loops back and waits again.
                                if (diff >= idleTimeoutMs) {
                                    running = false;
                                    break;
                                }
                            } catch (InterruptedException e) {
                                continue;
                            }
                        }
                    }
                }

                // Tasks still queued when the worker stops, for example through stop, are
                // discarded and never run.
                pending.clear();
                // Clears the field only if it still points to this thread, so a replacement worker
                // already started by ensureWorker is kept.
                synchronized (TaskQueue.this) {
                    if (worker == this) {
                        worker = null;
                    }
                }
            }
        }
    }

    /**
     * Stops the worker after its current task, dropping tasks not yet started; the queue stays
     * registered and restarts on the next submitTask.
     */
    public static void cancelTask(String taskQueueName) {
        synchronized (taskQueues) {
            TaskQueue taskQueue = taskQueues.get(taskQueueName);
            if (taskQueue != null) {
                taskQueue.stop();
            }
        }
    }

    /**
     * The priority is used only when the queue is first created; later submits to the same name
     * keep the original priority.
     */
    public static void submitTask(String taskQueueName, Runnable runnable, int priority ) {
        synchronized (taskQueues) {
            TaskQueue taskQueue = taskQueues.get(taskQueueName);
            if (taskQueue == null) {
                taskQueue = new TaskQueue(60000, priority, taskQueueName);
                taskQueues.put(taskQueueName, taskQueue);
                taskQueue.submit(runnable);
            } else {
                taskQueue.submit(runnable);
            }
        }
    }
}
