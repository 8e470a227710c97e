package com.baidu.platformsdk;

/**
 * 平台设置
 */
public class BDPlatformSetting {

    /**
     * 服务器环境
     */
    public enum Domain {
        /**
         * init maps DEBUG to DOMAIN_DEBUG and everything else to DOMAIN_ONLINE.
         */
        DOMAIN_ONLINE, DOMAIN_DEBUG
    }
}
