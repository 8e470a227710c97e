package com.baidu.platformsdk.account.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.baidu.platformsdk.wxpay.IPayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInServer;

/**
 * Downloads from a local server and checks the saved file, the sizes, the installer intent and the
 * cleanup after a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    private int code = -1;

    private void download(ApkDownloader downloader, String url) throws InterruptedException {
        // Reset so that a result left from the previous call is not read as this one's.
        code = -1;
        downloader.startPlugDownload(url, new IPayCallback() {
            @Override
            public void onCallback(int resultCode, String resultDes) {
                code = resultCode;
            }
        });
        // Polls for up to 10 s, idling the main looper because Robolectric runs posted callbacks
        // only then; code stays -1 on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (code < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, while every test has its own
     * files folder: the cache is emptied before and after this test.
     */
    private static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aServedPluginDownloadsAndGoesToTheInstallerAndAMissingOneIsDeleted() throws Exception {
        // Bytes 0..255 repeated over 5000 bytes, so a truncated, shifted or reordered copy fails
        // the comparison.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        StandInServer server = new StandInServer();
        server.route("/plugin.apk", exchange -> StandInServer.send(exchange, 200,
                "application/vnd.android.package-archive", apk));
        Application app = RuntimeEnvironment.getApplication();
        clearFileProviderCache();
        try {
            DownloadInfo info = new DownloadInfo();
            ApkDownloader downloader = new ApkDownloader(app, info);
            download(downloader, server.url("/plugin.apk"));
            assertEquals(0, code);
            File file = new File(ApkDownloader.getPlugSavePath());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals(apk.length, info.getContentLen());
            assertEquals(apk.length, info.getCompletedLen());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The authority and the path plugin/plug/bdpplug.apk come from the FileProvider setup
            // and the save path.
            assertEquals("content://com.baidu.gamesdk.bdgame.fileprovider/plugin/plug/bdpplug.apk",
                    install.getData().toString());

            // A path the server does not route yields code 1, and the file from the first download
            // is removed.
            download(downloader, server.url("/missing.apk"));
            assertEquals(1, code);
            assertFalse(file.exists());
        } finally {
            clearFileProviderCache();
            server.stop();
        }
    }
}
