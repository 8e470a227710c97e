package com.baidu.gamesdk;

/**
 * 游戏SDK接口的结果回调
 */
public interface IResponse<T> {

    /**
     * extraData may be null; Void results always pass null.
     */
    void onResponse(int resultCode, String resultDesc, T extraData);
}
