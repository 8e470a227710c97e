/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk.ex;

/** Where in the channel flow an error happened. */
public enum ExNode {
    INIT, EXIT, LOGIN, LOGOUT, PAY
}
