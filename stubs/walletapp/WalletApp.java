/*
 * Stand-in for the wallet apps (Alipay, QQ wallet) that the Alipay and QQ wallet pay flows hand an
 * order's pay parameter to: other apps on the phone, not this SDK's code. Like a player who leaves
 * the wallet without paying, it answers unpaid, on the main thread, after the flow's call returns.
 */
package walletapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class WalletApp {

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    private WalletApp() {
    }

    /**
     * The activity and pay parameter are ignored: no wallet screen opens, unlike the real wallet
     * apps, which show the order for the player to pay.
     */
    public static void pay(Activity activity, String parameter, final PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(false);
            }
        });
    }
}
