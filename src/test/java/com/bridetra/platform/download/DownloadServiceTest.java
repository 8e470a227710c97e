package com.bridetra.platform.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.R;

import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.bean.DownloadEntity;
import com.bridetra.platform.kwdownload.message.Message;
import com.bridetra.platform.kwdownload.message.MessageCallback;
import com.bridetra.platform.kwdownload.message.MessageHelper;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.kwdownload.task.TaskQueue;
import com.bridetra.platform.kwdownload.utils.FileUtil;
import com.bridetra.platform.kwdownload.weight.DownloadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.DownloadFiles;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File files;
    private File saveDir;
    private byte[] game;
    /** the Range header of each request the server saw ("" for none) */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<MessageType> messages = new CopyOnWriteArrayList<>();
    private ServiceController<DownloadService> controller;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        files = tmp.newFolder("files");
        saveDir = tmp.newFolder("save");
        // 1500 KB = 1,536,000 bytes from a fixed seed, so the content is the same on every run.
        game = new byte[1500 * 1024];
        new Random(7).nextBytes(game);
        Files.write(new File(files, "game.apk").toPath(), game);
        // A zero-length file, used to get a range the server cannot satisfy.
        Files.write(new File(files, "empty.apk").toPath(), new byte[0]);
        server = new StandInServer();
        // /plain/ answers with a plain 200 and no ranges, as its test relies on.
        DownloadFiles slow = new DownloadFiles(files, true, 10);
        DownloadFiles plain = new DownloadFiles(files, false, 0);
        // Records each request's Range header before serving it.
        server.route("/files/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            slow.handle(exchange);
        });
        server.route("/plain/", plain);
        server.route("/slow/", new DownloadFiles(files, true, 30));
        start();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /** What the SDK's application init does: DownloadServiceManager.init binds the service. */
    private void start() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), controller.get().onBind(null));
        DownloadServiceManager.getInstance().init(app);
        // Idles so the bind connection is delivered and getDownloadService returns the service.
        shadowOf(Looper.getMainLooper()).idle();
        service = DownloadServiceManager.getInstance().getDownloadService();
        MessageHelper helper = new MessageHelper();
        helper.setMessageCallback(new MessageCallback() {
            @Override
            public void onReceiveMessage(Message msg) {
                messages.add(msg.mType);
            }
        });
        // Every type is attached so messages can assert any of them.
        for (MessageType type : MessageType.values()) {
            helper.attachMessage(type);
        }
        helper.registerMessages();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DownloadRecord add(String path) {
        return service.addDownloadTask(server.url(path), "Game", saveDir.getPath(), "com.example.game", server.url("/files/icon.png"));
    }

    /** Bytes asked for by the Range headers since index from. */
    private long requested(int from) {
        long sum = 0;
        for (String range : ranges.subList(from, ranges.size())) {
            String[] bounds = range.substring(6).split("-");
            sum += Long.parseLong(bounds[1]) - Long.parseLong(bounds[0]) + 1;
        }
        return sum;
    }

    private void assertDownloaded(DownloadRecord record) throws Exception {
        // the task deletes its .cfg right after reporting completion
        waitFor(() -> !new File(record.getFileDestPath() + ".cfg").exists());
        // In these tests status 3 is completed, 2 is paused and 4 is failed.
        assertEquals(3, record.getStatus());
        assertArrayEquals(game, Files.readAllBytes(new File(record.getFileDestPath()).toPath()));
    }

    @Test
    public void downloadsInRangesToTheEndWithProgress() throws Exception {
        DownloadRecord record = add("/files/game.apk");
        waitFor(() -> messages.contains(MessageType.DOWNLOAD_COMPLETE));
        assertDownloaded(record);
        assertEquals(game.length, record.getFileLength());
        assertEquals(MessageType.DOWNLOAD_PAREPARE, messages.get(0));
        assertTrue(messages.contains(MessageType.DOWNLOAD_DOWNLOADING));
        // The first range is 100 KB: 0 to 102,399 inclusive.
        assertEquals("bytes=0-102399", ranges.get(0));
        // The ranges add up to exactly the file length, so no byte is asked for twice.
        assertEquals(game.length, requested(0));
        assertTrue(ranges.size() >= 3);
    }

    @Test
    public void pauseAndResumeContinueFromTheSavedOffset() throws Exception {
        DownloadRecord record = add("/files/game.apk");
        // Pausing after 300 KB leaves a saved offset to resume from.
        waitFor(() -> record.getDownloadedLength() > 300 * 1024);
        service.pauseDownloadTask(record.getGameId());
        long downloaded = record.getDownloadedLength();
        waitFor(() -> messages.contains(MessageType.DOWNLOAD_PAUSE));
        assertEquals(2, record.getStatus());
        int before = ranges.size();

        service.resumeDownloadTask(RuntimeEnvironment.getApplication(), record);
        waitFor(() -> messages.contains(MessageType.DOWNLOAD_COMPLETE));
        assertDownloaded(record);
        long again = requested(before);
        // The resumed requests cover at most what was left, so downloaded bytes are not fetched
        // again.
        assertTrue(again > 0 && again <= game.length - downloaded);
    }

    @Test
    public void cancelDeletesTheFileItsConfigAndTheRecord() throws Exception {
        DownloadRecord record = add("/files/game.apk");
        waitFor(() -> record.getDownloadedLength() > 100 * 1024);
        service.cancelDownloadTask(record.getGameId());
        waitFor(() -> messages.contains(MessageType.DOWNLOAD_CANCEL));
        assertFalse(new File(record.getFileDestPath()).exists());
        assertFalse(new File(record.getFileDestPath() + ".cfg").exists());
        assertNull(service.getDownloadRecordById(record.getGameId()));
        // A restart reloads saved records; the cancelled one must not come back.
        controller.destroy();
        start();
        assertTrue(service.getDownloadList(null).isEmpty());
    }

    @Test
    public void aSavedRecordResumesAfterARestart() throws Exception {
        DownloadRecord first = add("/files/game.apk");
        waitFor(() -> first.getDownloadedLength() > 300 * 1024);
        // Destroying mid-download stands for a restart. The length is read after destroy, once the
        // task has stopped.
        controller.destroy();
        long downloaded = first.getDownloadedLength();
        int before = ranges.size();

        start();
        DownloadRecord record = service.getDownloadRecordById(first.getGameId());
        // The restarted service resumes the saved record without being asked.
        waitFor(() -> record.getStatus() == 3);
        assertDownloaded(record);
        long again = requested(before);
        assertTrue(again > 0 && again <= game.length - downloaded);
    }

    @Test
    public void aPlain200WithoutRangesStillCompletes() throws Exception {
        DownloadRecord record = add("/plain/game.apk");
        waitFor(() -> record.getStatus() == 3);
        assertDownloaded(record);
    }

    @Test
    public void aServerErrorIsRetriedThenReported() throws Exception {
        DownloadRecord record = add("/files/missing.apk");
        waitFor(() -> messages.contains(MessageType.DOWNLOAD_ERROR));
        assertEquals(4, record.getStatus());
        // missing.apk does not exist, so every request fails; the error is reported after 11
        // requests in total.
        assertEquals(11, ranges.size());
    }

    @Test
    public void aRangeNotSatisfiableEndsTheTaskAndFreesItsSlot() throws Exception {
        // The empty file makes each range unsatisfiable, and both tasks fail.
        DownloadRecord first = service.addDownloadTask(server.url("/files/empty.apk"), "A", saveDir.getPath(), "com.example.a", "");
        DownloadRecord second = service.addDownloadTask(server.url("/files/empty.apk"), "B", saveDir.getPath(), "com.example.b", "");
        waitFor(() -> first.getStatus() == 4 && second.getStatus() == 4);
        // not retried
        assertEquals(2, ranges.size());
        // The third task starts only if the two failed tasks freed their slots. It is the third
        // entry in the download list.
        BDGameSDK.downLoad(server.url("/files/game.apk"), "Game", saveDir.getPath(), "com.example.game", "1", "");
        DownloadRecord third = service.getDownloadList(null).get(2);
        waitFor(() -> third.getStatus() == 3);
        assertDownloaded(third);
    }

    @Test
    public void aWaitingTaskStillStartsWhenAnotherWaitingOneIsPaused() throws Exception {
        DownloadRecord[] records = new DownloadRecord[4];
        for (int i = 0; i < records.length; i++) {
            records[i] = service.addDownloadTask(server.url("/files/game.apk"), "G" + i, saveDir.getPath(), "com.example.g" + i, "");
        }
        // two run, two wait: pausing the last one leaves the third in the queue
        service.pauseDownloadTask(records[3].getGameId());
        waitFor(() -> records[2].getStatus() == 3);
        assertDownloaded(records[2]);
    }

    @Test
    public void aPlainDownloadThatIsCutOffIsFetchedAgain() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        DownloadFiles plain = new DownloadFiles(files, false, 0);
        // The first call promises the full length but sends 100 KB and closes; later calls are
        // served plainly.
        server.route("/cut/", exchange -> {
            if (calls.getAndIncrement() > 0) {
                plain.handle(exchange);
                return;
            }
            // the connection drops after the first 100 KB of the whole file
            exchange.sendResponseHeaders(200, game.length);
            exchange.getResponseBody().write(game, 0, 100 * 1024);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        DownloadRecord record = add("/cut/game.apk");
        waitFor(() -> record.getStatus() == 3);
        assertDownloaded(record);
        // Exactly one more request fetched the file again.
        assertEquals(2, calls.get());
    }

    @Test
    public void aSavedTaskWhoseRangesAreAllDoneIsFetchedWhole() throws Exception {
        DownloadRecord first = add("/files/game.apk");
        waitFor(() -> first.getDownloadedLength() > 300 * 1024);
        controller.destroy();
        // every range in the .cfg is done, yet the task never completed
        File cfg = new File(first.getFileDestPath() + ".cfg");
        // 72 bytes hold nine big-endian longs: 3, the file length, then three pairs of equal
        // values.
        ByteBuffer done = ByteBuffer.allocate(72);
        done.asLongBuffer().put(new long[] {3, game.length, game.length, 102400, 102400, 1126400, 1126400, game.length, game.length});
        Files.delete(cfg.toPath());
        Files.write(cfg.toPath(), done.array());

        start();
        DownloadRecord record = service.getDownloadRecordById(first.getGameId());
        // Waits for either end state; assertDownloaded then requires completion.
        waitFor(() -> record.getStatus() == 3 || record.getStatus() == 4);
        assertDownloaded(record);
    }

    @Test
    public void theTaskQueueRunsEachScheduledTaskUntilStopped() throws Exception {
        TaskQueue queue = new TaskQueue();
        queue.start();
        CountDownLatch ran = new CountDownLatch(2);
        queue.scheduleTask(ran::countDown);
        queue.scheduleTask(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Stopping ends the queue's thread within 5 s.
        queue.stopTaskQueue();
        queue.join(5000);
        assertFalse(queue.isAlive());
    }

    @Test
    public void aFailedRowShowsItsProgressAgainWhenRetried() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadingView row = new DownloadingView(activity);
        activity.setContentView(row);
        // later.apk does not exist yet, so the task fails and its row hides the progress.
        DownloadRecord record = add("/files/later.apk");
        waitFor(() -> record.getStatus() == 4);
        row.setDownloadEntity(new DownloadEntity(record, false));
        View progress = row.findViewById(R.id.manager_activity_download_list_item_progress);
        assertEquals(View.GONE, progress.getVisibility());

        // The file is written before the retry so the retried download succeeds and the progress
        // shows again.
        Files.write(new File(files, "later.apk").toPath(), game);
        row.findViewById(R.id.download_item_action_iv).performClick();
        Button install = row.findViewById(R.id.btn_game_download_text);
        waitFor(() -> install.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void aRowPausesResumesInstallsAndSeesTheInstall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadingView row = new DownloadingView(activity);
        activity.setContentView(row);
        // the first layout and number format are slow: done before the download, they hide no message
        shadowOf(Looper.getMainLooper()).idle();
        FileUtil.formatFileSize(activity, 1);
        // An empty save directory here, unlike add().
        DownloadRecord record = service.addDownloadTask(server.url("/slow/game.apk"), "Game", "", "com.example.game", server.url("/files/icon.png"));
        row.setDownloadEntity(new DownloadEntity(record, false));
        assertEquals("Game", ((TextView) row.findViewById(R.id.manager_activity_download_list_item_name)).getText().toString());
        TextView action = row.findViewById(R.id.download_item_action_tv);
        // The label changes once the row sees the download running; a click pauses it and status
        // becomes 2.
        waitFor(() -> "暂停".equals(action.getText().toString()));
        row.findViewById(R.id.download_item_action_iv).performClick();
        waitFor(() -> "继续".equals(action.getText().toString()));
        assertEquals(2, record.getStatus());
        row.findViewById(R.id.download_item_action_iv).performClick();

        Button install = row.findViewById(R.id.btn_game_download_text);
        waitFor(() -> install.getVisibility() == View.VISIBLE);
        assertDownloaded(record);
        assertEquals("安装", install.getText().toString());
        install.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.baidu.gamesdk.bdgame.fileprovider", intent.getData().toString().substring(0, 47));

        // PACKAGE_ADDED for the downloaded package changes the button to its open-game label.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitFor(() -> "打开游戏".equals(install.getText().toString()));
    }
}
