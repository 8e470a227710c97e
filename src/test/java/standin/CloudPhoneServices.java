package standin;

import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stand-in for the cloud phone's system services (a device): the operation service that a released
 * game's OperationClient looks up by name. Every other service is Robolectric's.
 */
@Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
public class CloudPhoneServices extends ShadowServiceManager {

    /**
     * Static and shared by all tests, so each test sets it before a client looks the service up.
     * Null stands for a device without this service.
     */
    public static volatile IBinder operationService;

    @Implementation
    protected static IBinder getService(String name) {
        // Only this name gets operationService; every other lookup goes to Robolectric's own
        // shadow.
        return "RedfingerRomService".equals(name) ? operationService : ShadowServiceManager.getService(name);
    }
}
