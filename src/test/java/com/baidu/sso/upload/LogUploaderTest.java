package com.baidu.sso.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.sso.SSOManager;
import com.baidu.sso.config.SdkConfig;
import com.baidu.sso.db.RecordDatabase;
import com.baidu.sso.util.SdkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.SsoUploadStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    private StandInServer server;
    private LogUploader uploader;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown.
        server = new StandInServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        uploader = LogUploader.getInstance(app);
        // the uploader keeps the first context it got; the network is set on that one
        context = uploader.context;
        network(ConnectivityManager.TYPE_WIFI);
        // The uploader and database are singletons across tests, so leftover records and the last
        // upload time are cleared.
        RecordDatabase.getInstance(context).delete(RecordDatabase.getInstance(context).queryRecords("1,2"));
        SdkConfig.getInstance(context).setLastUploadTime(0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private int stored() {
        return RecordDatabase.getInstance(context).queryRecords("1,2").size();
    }

    private void drain() {
        // Runs everything queued on the upload worker's looper; uploads happen only there.
        shadowOf(UploadWorker.getHandler().getLooper()).idle();
    }

    @Test
    public void realTimeRecordsUploadAndAreDeleted() throws Exception {
        SsoUploadStandIn sso = SsoUploadStandIn.on(server);
        // Static, so it holds for later tests too; it is sent as field "8".
        SSOManager.sAppkey = "app-key";
        uploader.addRealTimeRecord("[{\"m\":\"login\"}]", "first", 3);
        // Before any drain the record is only stored.
        assertEquals(1, stored());
        uploader.addRealTimeRecord("[{\"m\":\"pay\"}]", "second", 3);
        drain();
        assertEquals(0, stored());
        // Both records arrive in the order added. "5" holds the passed tag, "2" holds the package
        // name, and module_section holds the parsed JSON array.
        assertEquals(2, sso.records.size());
        JSONObject first = sso.records.get(0);
        assertEquals("first", first.getString("5"));
        assertEquals("app-key", first.getString("8"));
        assertEquals("login", first.getJSONArray("module_section").getJSONObject(0).getString("m"));
        assertEquals(context.getPackageName(), first.getString("2"));
    }

    @Test
    public void failedUploadKeepsTheRecords() throws Exception {
        // No upload route exists yet, so these uploads fail and both records stay stored.
        uploader.addRealTimeRecord("[1]", "kept", 1);
        uploader.addRealTimeRecord("[2]", "kept too", 1);
        drain();
        assertEquals(2, stored());
        SsoUploadStandIn sso = SsoUploadStandIn.on(server);
        // init uploads the stored records and sets the last upload time.
        SSOManager.init(context);
        drain();
        assertEquals(0, stored());
        assertEquals("kept", sso.records.get(0).getString("5"));
        assertTrue(SdkConfig.getInstance(context).getLastUploadTime() > 0);
    }

    @Test
    public void meteredNetworkStopsAtTheQuota() throws Exception {
        SsoUploadStandIn sso = SsoUploadStandIn.on(server);
        // A mobile network is the metered case; setUp uses Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        SdkConfig config = SdkConfig.getInstance(context);
        // 5 MB is 5,242,880 bytes. The counter starts at that limit in the current period, so
        // nothing uploads at first.
        long limit = 5L * 1024 * 1024;
        config.setQuotaPeriod(SdkUtils.currentPeriodKey());
        config.setUploadedBytes(limit);
        uploader.addRealTimeRecord("[1]", "one", 1);
        uploader.addRealTimeRecord("[2]", "two", 1);
        drain();
        assertEquals(2, stored());
        int size = RecordDatabase.getInstance(context).queryRecords("1").get(0).getContent().length();
        // This leaves room for exactly the first record's content. After that upload the counter
        // passes the limit, so the second record stays.
        config.setUploadedBytes(limit - size);
        uploader.uploadNow();
        drain();
        assertEquals(1, stored());
        assertEquals("one", sso.records.get(0).getString("5"));
        assertTrue(config.getUploadedBytes() > limit);
    }
}
