package com.baidu.gamesdk;

/**
 * 游戏SDK初始化参数
 */
public class BDGameSDKSetting {

    /**
     * 服务器环境
     */
    public enum Domain {
        RELEASE, DEBUG
    }

    /**
     * 游戏屏幕方向
     */
    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    /**
     * init rejects values of 0 or less, so the default of 0 must be replaced before init.
     */
    private int appID;
    /**
     * init rejects a null or empty key with -10.
     */
    private String appKey;
    private Domain domain = Domain.RELEASE;
    /**
     * If not set, the domain is RELEASE and the orientation LANDSCAPE.
     */
    private Orientation orientation = Orientation.LANDSCAPE;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
