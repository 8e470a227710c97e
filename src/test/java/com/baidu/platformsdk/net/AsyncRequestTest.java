package com.baidu.platformsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.PlatformStandIn;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {

    private PlatformStandIn standIn;
    private Context context;

    @Before
    public void setUp() throws Exception {
        standIn = new PlatformStandIn();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp; the second test has already stopped it, so stop runs
        // twice there.
        standIn.stop();
    }

    @Test
    public void basicConfigArrivesOnTheCallersThread() throws Exception {
        standIn.config.put("BaiduServicePhone", "400-920-8988");
        standIn.configVersion = "7";
        Await<BasicConfig> await = new Await<>();
        NetworkManager.getInstance().send(BasicConfigCoder.create(context), await);
        await.get();
        assertEquals(0, await.code);
        assertEquals("400-920-8988", await.data.getValue("BaiduServicePhone"));
        // Receiving the config also records the server's config version in RequestParams.
        assertEquals("7", RequestParams.getInstance().getBasicConfigVersion());
    }

    @Test
    public void serverErrorAndLoadFailureReachTheCallback() throws Exception {
        BasicConfigCoder coder = BasicConfigCoder.create(context);
        // The server does not know this op code, so it answers with ERROR_OP; that code and its
        // message reach the callback unchanged, with no data.
        coder.setOpCode((short) 999);
        Await<BasicConfig> await = new Await<>();
        NetworkManager.getInstance().send(coder, await);
        await.get();
        assertEquals(PlatformStandIn.ERROR_OP, await.code);
        assertEquals("unknown op 999", await.msg);
        assertNull(await.data);

        // With the server stopped the request cannot load at all, and the callback gets
        // RESULT_LOAD_FAILED instead of a server code.
        standIn.stop();
        Await<BasicConfig> failed = new Await<>();
        NetworkManager.getInstance().send(BasicConfigCoder.create(context), failed);
        failed.get();
        assertEquals(AsyncRequest.RESULT_LOAD_FAILED, failed.code);
    }
}
