package com.baidu.sso.account;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * The BDUSS of the sign-in SDK's current session, "" without one.
 */
public final class BdussProvider {

    public static String getBduss(Context context) {
        // context is not used. The session comes from SapiAccountManager's singleton.
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // Never null: no session and no BDUSS both give "".
        return session == null || session.bduss == null ? "" : session.bduss;
    }
}
