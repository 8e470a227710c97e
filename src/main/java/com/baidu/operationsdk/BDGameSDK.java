package com.baidu.operationsdk;

import android.content.Context;

import com.baidu.operationsdk.commonlib.OperationAction;

import org.json.JSONException;
import org.json.JSONObject;

import synofen.OperationClient;

/**
 * The cloud-game operation SDK: in cloud-game mode the pay page opens on the player's own device,
 * so the order goes to the operation service through the OperationClient.
 */
public class BDGameSDK {

    private static BDGameSDK instance;

    private Context context;

    private OperationClient client;

    private BDGameSDK(Context context) {
        this.context = context;
        client = new OperationClient(context);
    }

    /**
     * The first caller's context decides which application context is kept; later context
     * arguments are ignored.
     */
    public static synchronized BDGameSDK getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold an Activity.
            instance = new BDGameSDK(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks the operation service to open the pay page for the order; false when it was not handed on.
     */
    public boolean launchPaymentPage(String orderId, String productName, String paymentUrl) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("orderid", orderId);
            ext.put("productName", productName);
            ext.put("paymentUrl", paymentUrl);
        } catch (JSONException e) {
            return false;
        }
        return client.sendAction(context.getPackageName(), OperationAction.CLIENT_PAY, ext, false);
    }
}
