/*
 * Builds JSON messages that describe operation actions (a generic action, custom key/value data, a
 * payment, an authorization) and delivers them over Binder to an outside service, optionally
 * encrypting the text first. It also parses incoming messages and passes matching ones to a
 * registered listener. Each send method assembles an object with "pkg", "action" and, where
 * present, "extraData", then hands its string to sendViaService. In debug mode that method binds
 * to a service in a fixed package; otherwise it looks up a named system service. handleIncoming is
 * the reverse path: it decrypts non-JSON text with the key the debug mode selects, checks the
 * package, flattens extraData to strings and notifies the listener.
 */
package synofen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.baidu.operationsdk.BDGameActionListener;
import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationClient {

    /**
     * The debug service intent is restricted to this package, so only that app's service can
     * receive it.
     */
    private static final String PKG_NAME = "com.baidu.gameoperationsdk";

    /**
     * Supplies this app's package name for outgoing and incoming checks, and performs the bind and
     * unbind in debug mode.
     */
    private Context context;

    /**
     * Null until setActionListener is called; incoming actions are dropped while it is null.
     */
    private BDGameActionListener listener;

    public OperationClient(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns false without sending when pkg is empty or action is null. Any exception, including
     * one from encryption, is caught and also yields false. With forceServer the payload is
     * encrypted with a key chosen by Config.isDebug(), so the receiving side must run in the same
     * mode to decrypt it.
     */
    public boolean sendAction(String pkg, OperationAction action, JSONObject ext,
            boolean forceServer) {

        boolean isSucess = false;
        if (TextUtils.isEmpty(pkg) || action == null)
            return isSucess;

        try {
            JSONObject data = new JSONObject();
            data.put("pkg", pkg);
            // The enum is stored as an object and rendered as its string form, which
            // handleIncoming reads back with OperationAction.valueOf.
            data.put("action", action);
            if (ext != null) {
                data.put("extraData", ext);
            }

            String req;

            if (forceServer) {

                if (Config.isDebug()) {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_A");
                } else {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_B");
                }

                isSucess = sendViaService(req);

            } else {
                isSucess = sendViaService(data.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucess;
    }

    /**
     * Same flow as sendAction with the action fixed to CUSTOM_DATA. A null map leaves out the
     * "extraData" key entirely rather than sending an empty object.
     */
    public boolean sendCustomData(String pkg, Map<String, String> map, boolean forceServer) {

        boolean isSucess = false;
        if (TextUtils.isEmpty(pkg))
            return isSucess;

        try {
            JSONObject data = new JSONObject();
            data.put("pkg", pkg);
            data.put("action", OperationAction.CUSTOM_DATA);
            String req;
            if (null != map) {
                JSONObject jsonObject = new JSONObject(map);
                data.put("extraData", jsonObject);
            }

            if (forceServer) {

                if (Config.isDebug()) {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_A");
                } else {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_B");
                }
                isSucess = sendViaService(req);

            } else {
                isSucess = sendViaService(data.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucess;
    }

    /**
     * Unlike the other senders, this throws IllegalArgumentException on an empty orderid or
     * paymentUrl instead of returning false. The package is always this app's own, and only
     * JSONException is caught here.
     */
    public boolean sendPayRequest(String orderid, float amount, String paymentUrl,
            boolean forceServer) {

        if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(paymentUrl))
            throw new IllegalArgumentException("orderid or paymentUrl is null");

        boolean isSucess = false;
        try {

            JSONObject data = new JSONObject();
            data.put("pkg", context.getPackageName());
            data.put("action", OperationAction.CLIENT_PAY);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderid", orderid);
            jsonObject.put("amount", amount);
            jsonObject.put("paymentUrl", paymentUrl);

            data.put("extraData", jsonObject);

            String req;
            if (forceServer) {

                if (Config.isDebug()) {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_A");
                } else {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_B");
                }
                isSucess = sendViaService(req);

            } else {
                isSucess = sendViaService(data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSucess;
    }

    /**
     * extraData is always present as an empty object, for example {"pkg":"<own
     * package>","action":"CLIENT_AUTH","extraData":{}}.
     */
    public boolean sendAuthRequest(boolean forceServer) {
        boolean isSucess = false;
        try {

            JSONObject data = new JSONObject();
            data.put("pkg", context.getPackageName());
            data.put("action", OperationAction.CLIENT_AUTH);

            JSONObject jsonObject = new JSONObject();

            data.put("extraData", jsonObject);

            String req;
            if (forceServer) {

                if (Config.isDebug()) {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_A");
                } else {
                    req = Crypto
                            .encrypt(data.toString(),
                                    "PRIVATE_KEY_PLACEHOLDER_B");
                }
                isSucess = sendViaService(req);

            } else {
                isSucess = sendViaService(data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSucess;
    }

    public void handleIncoming(String req) {
        // Text that is not braced like JSON is treated as ciphertext and decrypted before parsing.
        if (!isJsonLike(req)) {

            if (Config.isDebug()) {
                req = Crypto
                        .decrypt(req,
                                "PRIVATE_KEY_PLACEHOLDER_A");
            } else {
                req = Crypto
                        .decrypt(req,
                                "PRIVATE_KEY_PLACEHOLDER_B");
            }

        }
        // An empty result, from empty input or from decryption, skips all processing.
        if (!TextUtils.isEmpty(req)) {
            try {
                JSONObject json = new JSONObject(req);
                String pkg = json.optString("pkg");
                // Messages addressed to another package are ignored without notifying anyone.
                if (context.getPackageName().equals(pkg)) {
                    String action = json.optString("action");
                    JSONObject jsonObject = json.optJSONObject("extraData");

                    // valueOf throws for an unknown or empty action name; the catch below then
                    // drops the message.
                    OperationAction opAct = OperationAction.valueOf(action);
                    Map<String, String> extraMap = new HashMap<String, String>();

                    if (jsonObject != null) {

                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every value becomes a string: 9.5 becomes "9.5", a nested object
                            // becomes its JSON text, and JSON null becomes "null".
                            String value = String.valueOf(jsonObject.opt(key));
                            extraMap.put(key, value);
                        }
                    }
                    notifyListener(opAct, extraMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only checks the outer brackets after trimming. " {x} " passes even though it is not valid
     * JSON, and null or empty input returns false.
     */
    public boolean isJsonLike(String json) {
        if (!TextUtils.isEmpty(json)) {
            json = json.trim();
            return (json.startsWith("{") && json.endsWith("}"))
                    || (json.startsWith("[") && json.endsWith("]"));
        }
        return false;
    }

    public void setActionListener(BDGameActionListener listener) {
        this.listener = listener;
    }

    private void notifyListener(final OperationAction action,
            final Map<String, String> extraData) {
        if (null != listener) {
            listener.processAction(action, extraData);
        }
    }

    private boolean sendViaService(final String data) {

        // In debug mode each send performs a full bind, transact and unbind cycle against the
        // fixed package.
        if (Config.isDebug()) {

            String intentaction = "com.baidu.gameoperationsdk.DEBUG_SERVICE";

            Intent apiService = new Intent(intentaction);
            apiService.setPackage(PKG_NAME);

            final ServiceConnection connection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    Parcel request = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {

                        request.writeString(data);

                        // Transaction code 25 carries only the payload string; the reply is never
                        // read on this path.
                        service.transact(25, request, reply, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        reply.recycle();
                        request.recycle();
                        // Unbinding inside the callback ties the connection's lifetime to this
                        // single transaction.
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // The return value only says whether binding started, not whether the data was
            // delivered.
            return context.bindService(apiService, connection, Context.BIND_AUTO_CREATE);
        } else {
            String businessServiceName = "RedfingerRomService";
            // Tries the first service name and falls back to "business" when it is not registered.
            IBinder service = ServiceHelper.getService(businessServiceName);

            if (service == null) {
                businessServiceName = "business";
                service = ServiceHelper.getService(businessServiceName);
            }

            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                // Request layout is an int 2, then the payload, then a fixed tag string; the
                // receiver must read them in this order.
                request.writeInt(2);
                request.writeString(data);
                request.writeString("baidugame");

                // If neither lookup found a service, this call throws NullPointerException, which
                // the catch turns into false.
                boolean transact = service.transact(25, request, reply, 0);

                if (transact) {
                    int result = reply.readInt();
                    // Only a reply value of exactly 1 counts as success.
                    if (result == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                reply.recycle();
                request.recycle();
            }
        }

        // Reached when transact itself reports failure.
        return false;
    }

    public boolean isDebugMode() {
        return Config.isDebug();
    }

    public static String getVersion() {
        return Config.getVersion();
    }
}
