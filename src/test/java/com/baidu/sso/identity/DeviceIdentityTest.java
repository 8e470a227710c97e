package com.baidu.sso.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sso.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The login user is a shared singleton and is cleared so tests do not see each other's
        // user.
        BDPlatformPassportContext.getInstance().setLoginUser(null);
    }

    @Test
    public void deviceIdAndUidOfTheLoggedInUser() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdentity.getDeviceId(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission but no login user the uid is -1003. A true last argument gives the
        // bare code; false appends ":" and a message.
        assertEquals("-1003", DeviceIdentity.getUid(app, false, true));
        LoginUser user = new LoginUser();
        user.setUid("10086");
        BDPlatformPassportContext.getInstance().setLoginUser(user);
        assertEquals("10086", DeviceIdentity.getUid(app, false, true));
    }

    @Test
    public void errorCodes() {
        // Without READ_PHONE_STATE the read gives -1002.
        assertEquals("-1002", DeviceIdentity.getBduss(app, false, true));
        assertEquals("-1002:not allowed", DeviceIdentity.getUid(app, false, false));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("-1003:no value", DeviceIdentity.getBduss(app, false, false));
        SapiAccountManager.getInstance().setSession(new SapiAccount("user", "session-bduss"));
        assertEquals("session-bduss", DeviceIdentity.getBduss(app, false, true));
        // signed out and not allowed: the cache, else the value stored by the earlier read
        SapiAccountManager.getInstance().setSession(null);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With false as the first argument there is no fallback, so -1002. With true, the value
        // stored in SdkConfig by the earlier read comes back.
        assertEquals("-1002", DeviceIdentity.getBduss(app, false, true));
        assertEquals("session-bduss", DeviceIdentity.getBduss(app, true, true));
        assertEquals("session-bduss", SdkConfig.getInstance(app).getBduss());
        // With "enabled" false in sso_config, both reads give -1000 even though a stored value
        // exists.
        app.getSharedPreferences("sso_config", 0).edit().putBoolean("enabled", false).commit();
        assertEquals("-1000", DeviceIdentity.getBduss(app, true, true));
        assertEquals("-1000", DeviceIdentity.getUid(app, true, true));
    }
}
