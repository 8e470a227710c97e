/*
 * Stand-in for the camera and the face engine, a device that is not this SDK's code. It shows
 * nothing: it takes the preview of the given surface for the process time, one frame each
 * FRAME_MILLIS, and reports how many frames it took. stop() ends the preview early.
 */
package facedevice;

import android.view.SurfaceHolder;

public final class FaceDevice {

    public static final int FRAME_MILLIS = 40;

    private final SurfaceHolder holder;
    private volatile boolean stopped;

    public FaceDevice(SurfaceHolder holder) {
        this.holder = holder;
    }

    /** Takes the preview for processTime ms (or until stop()); returns the frames taken, 0 without a surface. */
    public int takePreview(int processTime) throws InterruptedException {
        int frames = 0;
        while (holder != null && !stopped && frames < processTime / FRAME_MILLIS) {
            Thread.sleep(FRAME_MILLIS);
            frames++;
        }
        return frames;
    }

    public void stop() {
        stopped = true;
    }
}
