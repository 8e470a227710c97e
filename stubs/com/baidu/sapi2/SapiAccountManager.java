/*
 * Stand-in for the vendor's sign-in SDK (com.baidu.sapi2, not served by any registry): holds the
 * session of the user who signed in through the vendor's sign-in page. The page itself is not
 * rebuilt: whoever plays the user (a test) signs in with setSession, using a BDUSS the stand-in
 * server knows.
 */
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    public void setSession(SapiAccount session) {
        this.session = session;
    }
}
