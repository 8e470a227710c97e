package com.baidu.operationsdk;

import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.Map;

/**
 * Receives the actions the operation service sends to this game.
 */
public interface BDGameActionListener {

    /**
     * extraData carries the action's string key-value pairs.
     */
    void processAction(OperationAction action, Map<String, String> extraData);
}
