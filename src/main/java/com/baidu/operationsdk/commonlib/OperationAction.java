package com.baidu.operationsdk.commonlib;

/**
 * Actions exchanged with the operation service; each travels as its name.
 */
public enum OperationAction {
    /**
     * The names travel as text, so renaming a constant changes what is sent.
     */
    CUSTOM_DATA,
    CLIENT_PAY,
    CLIENT_AUTH
}
