package tmpview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.platformsdk.account.*;
import com.baidu.platformsdk.controller.ContainerActivity;
import com.baidu.platformsdk.controller.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTest {
    private void shot(Class<? extends ViewController> c) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ContainerActivity.show(host, c, null, null);
        ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h6/" + c.getSimpleName() + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        shot(BindPhoneController.class);
        shot(BindPhoneCheckController.class);
        shot(ModifyPasswordController.class);
        shot(ModifyPasswordSuccessController.class);
    }
}
