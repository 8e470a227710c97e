/*
 * Stand-in for the phone makers' device-id SDK (OAID, VAID, AAID): not part of this SDK. A phone
 * gives each id once and the same id after; here each is a random id made on the first ask and kept
 * in the app's preferences.
 */
package msa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdSdk {

    public interface IdsListener {
        void onIds(String oaid, String vaid, String aaid);
    }

    public static void getIds(Context context, IdsListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        listener.onIds(id(prefs, "oaid"), id(prefs, "vaid"), id(prefs, "aaid"));
    }

    private static String id(SharedPreferences prefs, String name) {
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}
