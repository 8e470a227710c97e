package com.bridetra.platform.kwdownload.message;

public class Message {
    public MessageType mType;
    /**
     * The payload's type depends on mType, as listed on MessageType, and receivers cast it.
     */
    public Object mData;

    public Message(MessageType type, Object data) {
        mType = type;
        mData = data;
    }
}
