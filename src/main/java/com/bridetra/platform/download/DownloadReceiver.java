package com.bridetra.platform.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.util.NetworkUtil;

/**
 * Registered by DownloadService: an installed package posts PACKAGE_INSTALL with its name; a
 * network change posts NET_SWITCH_WIFI on Wi-Fi and NET_SWITCH_NON without a network (mobile data
 * posts nothing, so paused downloads stay paused there).
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first, so a package broadcast never falls through to the network messages.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            DownloadServiceManager.getInstance().getMessagePump()
                    .broadcastMessage(MessageType.PACKAGE_INSTALL, intent.getData().getSchemeSpecificPart());
            return;
        }
        // Every connectivity broadcast posts again, so listeners can get the same state twice.
        if (!NetworkUtil.isConnected(context)) {
            DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(MessageType.NET_SWITCH_NON, null);
        } else if (NetworkUtil.isWifi(context)) {
            DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(MessageType.NET_SWITCH_WIFI, null);
        }
    }
}
