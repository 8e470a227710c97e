package com.bridetra.platform.kwdownload.message;

import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One subscriber's message types: attach them, then register all at once with the pump.
 */
public class MessageHelper {

    private MessageCallback mCallback;
    private final List<MessageType> mTypes = new ArrayList<>();

    public void setMessageCallback(MessageCallback callback) {
        mCallback = callback;
    }

    public void attachMessage(MessageType type) {
        mTypes.add(type);
    }

    /**
     * The pump gets the callback that is set at this moment; if the callback is replaced later,
     * unregisterMessages removes the new one, not the one the pump still holds.
     */
    public void registerMessages() {
        for (MessageType type : mTypes) {
            DownloadServiceManager.getInstance().getMessagePump().register(type, mCallback);
        }
    }

    public void unregisterMessages() {
        for (MessageType type : mTypes) {
            DownloadServiceManager.getInstance().getMessagePump().unregister(type, mCallback);
        }
    }

    /**
     * This only forgets the types here, so call unregisterMessages first or delivery continues.
     */
    public void clearMessages() {
        mTypes.clear();
    }
}
