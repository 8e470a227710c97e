package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platformsdk.ResultCallback;

import java.util.function.BooleanSupplier;

/** A callback that records its result; get() runs the main looper until it has been called. */
public class Await<T> implements ResultCallback<T> {

    public volatile boolean called;
    public volatile int code;
    public volatile String msg;
    public volatile T data;

    @Override
    public void onCallback(int resultCode, String resultDesc, T data) {
        this.code = resultCode;
        this.msg = resultDesc;
        this.data = data;
        // Set last: called is volatile, so a thread that sees it true also sees the code, message
        // and data written before it.
        called = true;
    }

    public Await<T> get() throws InterruptedException {
        // A timeout does not fail here; callers check called themselves.
        return within(10000);
    }

    /** Runs the main looper for up to millis; called tells whether the callback came. */
    public Await<T> within(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!called && System.currentTimeMillis() < end) {
            // Callbacks posted to the main thread run only when its looper is idled, so without
            // this they would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives work on other threads time to progress between rounds.
            Thread.sleep(5);
        }
        return this;
    }

    /** Runs the main looper until the condition holds, for up to millis, and asserts that it holds. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition met right at the deadline still passes.
        assertTrue(condition.getAsBoolean());
    }
}
