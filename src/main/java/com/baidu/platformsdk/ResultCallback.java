package com.baidu.platformsdk;

/**
 * 异步结果回调
 */
public interface ResultCallback<T> {

    /**
     * data may be null; Void results always pass null.
     */
    void onCallback(int resultCode, String resultDesc, T data);
}
