package com.bridetra.platform.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.gamesdk.R;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.permission.GamePermissionActivity;
import com.bridetra.platform.ui.data.BackAdData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.DownloadFiles;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackAdDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheAdsAndADownloadStartsFromOne() throws Exception {
        File files = tmp.newFolder();
        // 300 KiB of bytes from a fixed seed give the same content on every run. The byte-for-byte
        // compare at the end catches a truncated or misordered write.
        byte[] game = new byte[300 * 1024];
        new Random(3).nextBytes(game);
        Files.write(new File(files, "game.apk").toPath(), game);
        StandInServer server = new StandInServer();
        server.route("/files/", new DownloadFiles(files, true, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no real service on its own. The component is mapped to a real
        // DownloadService's binder before init(app), so the manager's bind reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        DownloadServiceManager.getInstance().init(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Storage permissions are granted up front. Building the GamePermissionActivity the click
        // launches is then enough for the download to be recorded, with no result delivered by
        // hand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackADInfo ad = new BackADInfo("Game", server.url("/h5/game"), server.url("/files/icon.png"),
                server.url("/files/game.apk"), "", "com.example.game", server.url("/app/game"));
        BackADInfo other = new BackADInfo("Other", "", server.url("/files/other.png"),
                server.url("/files/other.apk"), "", "com.example.other", server.url("/app/other"));
        boolean[] exit = {false};
        BackAdDialog dialog = new BackAdDialog(activity, new BackAdData("1", "精品推荐", Arrays.asList(ad, other)), r -> exit[0] = r);
        dialog.show();
        // Showing the dialog only queues its layout. Idling the main looper fills the grid before
        // its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("精品推荐", ((TextView) dialog.findViewById(R.id.dk_back_title)).getText().toString());
        GridView grid = dialog.findViewById(R.id.dk_back_grid);
        // Both ads get a cell, including "Other" with its empty second field.
        assertEquals(2, grid.getChildCount());
        View cell = grid.getChildAt(0);
        assertEquals("Game", ((TextView) cell.findViewById(R.id.dk_back_tv)).getText().toString());

        Button install = cell.findViewById(R.id.dk_back_btn_install);
        install.performClick();
        // The label changes as soon as the click is made, before any download progress.
        assertEquals("下载中", install.getText().toString());
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePermissionActivity.class.getName(), permissions.getComponent().getClassName());
        Robolectric.buildActivity(GamePermissionActivity.class, permissions).setup();
        DownloadRecord record = DownloadServiceManager.getInstance().getDownloadService().getDownloadList(null).get(0);
        assertEquals("com.example.game", record.getPackageName());
        long end = System.currentTimeMillis() + 30000;
        // The download counts as done only when the file exists, its ".cfg" file is gone and the
        // status is 3. The 30 s deadline fails the test instead of hanging it.
        while (!new File(record.getFileDestPath()).exists() || new File(record.getFileDestPath() + ".cfg").exists() || record.getStatus() != 3) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertArrayEquals(game, Files.readAllBytes(new File(record.getFileDestPath()).toPath()));

        // The exit button passes true to the callback given to the dialog.
        dialog.findViewById(R.id.dk_back_btn_exit).performClick();
        assertTrue(exit[0]);
        server.stop();
    }
}
