package com.bridetra.platform.kwdownload.message;

public interface MessageCallback {
    /**
     * MessagePump calls this on the main thread, once per broadcast of a registered type.
     */
    void onReceiveMessage(Message msg);
}
