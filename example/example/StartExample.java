package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.platformsdk.controller.ContainerActivity;
import com.quicksdk.apiadapter.baidu.ChannelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.DkStandIn;
import standin.PlatformStandIn;

/**
 * The start: runs the host example under Robolectric with the server stand-ins on loopback. The
 * application is ChannelApplication; the splash inits the SDK and opens the game, whose login button
 * shows the login window. Each screen passed is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        PlatformStandIn platform = new PlatformStandIn();
        // The DkStandIn shares the platform server and reports 0 as the latest com.baidu.gamesdk
        // version.
        new DkStandIn(platform.server).latestVersions.put("com.baidu.gamesdk", 0);
        // the update check's URL is fixed in the SDK: the JVM proxy setting sends it to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(platform.server.port()));
        // The finally block clears both proxy properties and stops the server even when an
        // assertion fails, so later tests in this JVM do not use the proxy.
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            screen(splash, "1_splash");
            // The splash opens the game only after init completes, so the started intent is polled
            // for.
            Intent next = waitForStart(splash);
            GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
            screen(game, "2_game");

            ((android.view.ViewGroup) ((android.view.ViewGroup) game.findViewById(android.R.id.content))
                    .getChildAt(0)).getChildAt(0).performClick();
            // The click must start ContainerActivity from the game.
            next = waitForStart(game);
            assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
            ContainerActivity login = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
            // Posted main-looper work runs here so the login screen is built before capture.
            shadowOf(Looper.getMainLooper()).idle();
            screen(login, "3_login");
            System.out.println("[example] " + game.getLog().replace("\n", " | "));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            platform.stop();
        }
    }

    private static Intent waitForStart(Activity from) throws InterruptedException {
        // Waits up to 10000 ms, idling the main looper and sleeping 5 ms each turn. On timeout the
        // assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(shadowOf(from).peekNextStartedActivity() != null);
        // peek leaves the intent queued, while get removes it, so the next wait sees only a newer
        // start.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on zero width or height, so the window must be laid out; the idle
        // above runs pending work first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screen saved: target/screens/" + name + ".png");
    }
}
