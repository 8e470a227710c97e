package com.bridetra.platform.kwdownload.message;

/**
 * Kinds of messages on the MessagePump. Payloads: PAREPARE, CANCEL, PAUSE and ERROR carry the
 * Long gameId; DOWNLOADING and COMPLETE the DownloadRecord; PACKAGE_INSTALL the package name.
 */
public enum MessageType {
    /**
     * A message of a type nobody has registered for is dropped by MessagePump, not queued.
     */
    DOWNLOAD_PAREPARE,
    DOWNLOAD_CANCEL,
    DOWNLOAD_DOWNLOADING,
    DOWNLOAD_PAUSE,
    DOWNLOAD_ERROR,
    DOWNLOAD_COMPLETE,
    PACKAGE_INSTALL,
    NET_SWITCH_WIFI,
    NET_SWITCH_NON,
    OPT_TRUE
}
