package com.baidu.sofire.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.sofire.ac.FaceCompareInfo;
import com.baidu.sofire.ac.FaceProcessCallback;
import com.baidu.sofire.ac.FaceVerifyInfo;
import com.baidu.sofire.ac.IVideoRecordProcess;
import com.baidu.sofire.ac.RecordCallback;
import com.baidu.sofire.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceManagerTest {

    private Application app;
    private Activity activity;
    private SurfaceHolder holder;
    private FaceManager manager;
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * onEnd must arrive on the main looper; codes and results are kept in arrival order.
     */
    private final FaceProcessCallback callback = new FaceProcessCallback() {
        @Override
        public void onEnd(int resultCode, JSONObject result) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            codes.add(resultCode);
            results.add(result);
        }
    };
    /**
     * Unlike the face callback, this one does not check the thread.
     */
    private final RecordCallback recordCallback = new RecordCallback() {
        @Override
        public void onEnd(int resultCode, JSONObject result) {
            codes.add(resultCode);
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        holder = new SurfaceView(activity).getHolder();
        // Camera feature and permission are set up front so starts pass their checks; the last
        // test revokes the permission to get -14.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CoreManager.init(app);
        manager = FaceManager.getInstance(app);
    }

    /** Waits for the task (null when it has already ended) and its callback on the UI thread. */
    private void finish(Thread task) throws InterruptedException {
        // Polls at most 500 × 10 ms = 5 s, idling the main looper so a callback posted from the
        // worker runs. It stops at the first new code and does not fail on timeout; callers assert
        // afterwards.
        int before = codes.size();
        if (task != null) {
            task.join();
        }
        for (int i = 0; i < 500 && codes.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void verifyAndCompareReportThroughTheCallback() throws Exception {
        assertTrue(manager.startFaceVerify(activity, holder, callback, 200, new FaceVerifyInfo(), false));
        // verifyTask is read right after a successful start, while the task is still set.
        finish(manager.verifyTask);
        assertTrue(manager.startFaceCompare(activity, holder, callback, 120, new FaceCompareInfo(), true));
        finish(manager.verifyTask);
        assertEquals(List.of(0, 0), codes);
        // Verify reports mode 1 with 5 frames; compare reports mode 2 with 3 frames.
        assertEquals(1, results.get(0).getInt("mode"));
        assertEquals(5, results.get(0).getInt("frames"));
        assertEquals(2, results.get(1).getInt("mode"));
        assertEquals(3, results.get(1).getInt("frames"));
    }

    @Test
    public void secondStartWhileBusyGivesMinusOne() throws Exception {
        assertTrue(manager.startFaceVerify(activity, holder, callback, 200, new FaceVerifyInfo(), false));
        // Kept because verifyTask becomes null once the task ends.
        Thread running = manager.verifyTask;
        // Rejected while busy: false is returned and -1 reaches the callback after the looper
        // idles, ahead of the running task's 0.
        assertFalse(manager.startFaceCompare(activity, holder, callback, 200, new FaceCompareInfo(), false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(-1), codes);
        finish(running);
        assertEquals(List.of(-1, 0), codes);
        assertNull(manager.verifyTask);
    }

    @Test
    public void videoRecordStartsAndStops() throws Exception {
        IVideoRecordProcess process = manager.startVideoRecord(activity, holder, recordCallback, 10000);
        // A second record while one is active returns null and reports -1 through recordCallback.
        assertNull(manager.startVideoRecord(activity, holder, recordCallback, 10000));
        process.startRecord();
        // 150 ms of recording, so the result holds at least one frame.
        Thread.sleep(150);
        process.stopRecord();
        // The returned process is the recording thread itself.
        finish((Thread) process);
        assertEquals(List.of(-1, 0), codes);
        assertTrue(results.get(1).getInt("frames") > 0);
        assertNull(manager.recordTask);
    }

    @Test
    public void coreNotSetAndUnavailableAndNoPreviewAreReported() throws Exception {
        // Each setup gives one code in order: no core context gives -13, camera denied gives -14,
        // and a null holder still starts but ends with -2 and a null result.
        CoreManager.context = null;
        assertFalse(manager.startFaceVerify(activity, holder, callback, 200, new FaceVerifyInfo(), false));
        CoreManager.init(app);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertNull(manager.startVideoRecord(activity, holder, recordCallback, 200));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(manager.startFaceVerify(activity, null, callback, 200, new FaceVerifyInfo(), false));
        finish(manager.verifyTask);
        assertEquals(List.of(-13, -14, -2), codes);
        assertNull(results.get(2));
    }
}
