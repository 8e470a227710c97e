package synofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.baidu.operationsdk.BDGameSDK;
import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.CloudPhoneServices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudPhoneServices.class)
public class OperationClientTest {

    private Application app;
    /** What the cloud phone's operation service received with transaction 25. */
    private final List<String> received = new ArrayList<String>();
    private OperationAction action;
    private Map<String, String> extra;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // JUnit makes a new test instance for each test, so received starts empty and each test
        // gets its own binder.
        CloudPhoneServices.operationService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The parcel is read in the order the client writes it: an int, the payload, then
                // a second string. Only code 25 with a leading 2 is recorded, and the reply is 1
                // only when that second string equals "baidugame".
                if (code == 25 && data.readInt() == 2) {
                    received.add(data.readString());
                    reply.writeInt("baidugame".equals(data.readString()) ? 1 : 0);
                }
                // Every transaction code succeeds; codes other than 25 just get an empty reply.
                return true;
            }
        };
    }

    private String lastReceived() {
        // Throws when nothing was received, which makes a missing send fail the test.
        return received.get(received.size() - 1);
    }

    private OperationClient listeningClient() {
        OperationClient client = new OperationClient(app);
        client.setActionListener((a, m) -> {
            action = a;
            extra = m;
        });
        return client;
    }

    @Test
    public void cloudPayPageGoesToTheOperationService() throws Exception {
        assertTrue(BDGameSDK.getInstance(app).launchPaymentPage("C100", "60元宝", "pay-param"));
        // The payment page goes out as plain JSON, unlike requests sent with the server flag.
        JSONObject sent = new JSONObject(lastReceived());
        assertEquals(app.getPackageName(), sent.getString("pkg"));
        assertEquals("CLIENT_PAY", sent.getString("action"));
        JSONObject ext = sent.getJSONObject("extraData");
        assertEquals("C100", ext.getString("orderid"));
        assertEquals("60元宝", ext.getString("productName"));
        assertEquals("pay-param", ext.getString("paymentUrl"));
    }

    @Test
    public void serverBoundRequestIsEncryptedAndReadBack() {
        assertTrue(new OperationClient(app).sendPayRequest("C7", 6.5f, "https://pay.page/C7", true));
        String sent = lastReceived();
        // With the last argument true, the payload is not plain JSON, so only handleIncoming can
        // read it back.
        assertFalse(sent.startsWith("{"));

        listeningClient().handleIncoming(sent);
        assertEquals(OperationAction.CLIENT_PAY, action);
        assertEquals("C7", extra.get("orderid"));
        // The float 6.5f comes back as the string "6.5".
        assertEquals("6.5", extra.get("amount"));
        assertEquals("https://pay.page/C7", extra.get("paymentUrl"));
    }

    @Test
    public void incomingDataReachesTheListenerOnlyForThisGame() {
        OperationClient client = listeningClient();
        assertTrue(client.sendCustomData("other.game", Collections.singletonMap("k", "v"), false));
        client.handleIncoming(lastReceived());
        // A payload for another package name must not reach this game's listener.
        assertNull(action);

        assertTrue(client.sendCustomData(app.getPackageName(), Collections.singletonMap("k", "v"), false));
        client.handleIncoming(lastReceived());
        assertEquals(OperationAction.CUSTOM_DATA, action);
        assertEquals("v", extra.get("k"));

        // Cleared so the next assertion sees only the following call.
        action = null;
        // Text the client cannot read is dropped without throwing and without calling the
        // listener.
        client.handleIncoming("not encrypted by us");
        assertNull(action);
    }

    @Test
    public void nothingIsSentWithoutTheServiceAppOrAnOrder() {
        OperationClient client = new OperationClient(app);
        // An empty package name gives false and sends nothing.
        assertFalse(client.sendAction("", OperationAction.CLIENT_AUTH, null, false));
        try {
            // An empty order id throws instead of returning false.
            client.sendPayRequest("", 1f, "https://pay.page", false);
            throw new AssertionError("an empty order id must be refused");
        } catch (IllegalArgumentException expected) {
        }
        // With no operation service registered, sending returns false instead of throwing.
        CloudPhoneServices.operationService = null;
        assertFalse(client.sendAuthRequest(false));
    }
}
