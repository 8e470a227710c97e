package synofen;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Looks up a system binder service by name through the framework's hidden ServiceManager; null
 * when there is none or it cannot be reached.
 */
public class ServiceHelper {

    public static IBinder getService(String name) {
        try {
            // The class is hidden from the public SDK, so it is reached by reflection. Any
            // failure, including a blocked call, returns null.
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            // getService is static, so the receiver is null.
            return (IBinder) getService.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
