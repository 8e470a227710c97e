/*
 * Stand-in for the vendor's sign-in SDK (com.baidu.sapi2, not served by any registry): the signed-in
 * session, a BDUSS and the user name. Only what the SDK's code uses.
 */
package com.baidu.sapi2;

public class SapiAccount {

    public String bduss;

    public String username;

    public SapiAccount(String username, String bduss) {
        this.username = username;
        this.bduss = bduss;
    }
}
