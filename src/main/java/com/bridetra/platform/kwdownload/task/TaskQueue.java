/*
 * Runs as a low-priority consumer thread that takes items from a blocking queue and starts a new
 * thread for each one, so no task blocks the loop. A DownloadTask is run through runTask(true),
 * while any other Runnable is started directly. Callers add work with scheduleTask and end the
 * loop with stopTaskQueue. The thread must be started before queued items are processed.
 */
package com.bridetra.platform.kwdownload.task;

import com.bridetra.platform.kwdownload.DownloadTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue extends Thread{

    private BlockingQueue<Object> mQueue;

    public TaskQueue() {
        setName(this.getClass().getSimpleName());
        mQueue = new LinkedBlockingQueue<>();
        setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * Uses the caller's queue as given, and unlike the default constructor it leaves the thread's
     * name unchanged.
     */
    public TaskQueue(BlockingQueue<Object> queue) {
        mQueue = queue;
        setPriority(Thread.MIN_PRIORITY);
    }



    public void stopTaskQueue() {
        // any non-DownloadTask element makes run() exit
        mQueue.add(new Object());
    }

    public void scheduleTask(Runnable task) {
        mQueue.add(task);
    }

    @Override
    public void run() {
        while (true) {
            Object obj;
            try {
                obj = mQueue.take();
                // A plain Runnable from scheduleTask runs on its own thread too; any other
                // element (stopTaskQueue's) ends the loop and stops the thread.
                if(obj instanceof DownloadTask) {
                    new Thread(){
                        @Override
                        public void run() {
                            ((DownloadTask) obj).runTask(true);
                        }
                    }.start();
                }else if(obj instanceof Runnable){
                    new Thread((Runnable) obj).start();
                }else{
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting is only printed, and the loop then goes back to
                // take(), so interrupting does not stop the thread.
                e.printStackTrace();
            }
        }
    }
}
