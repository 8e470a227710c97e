package com.bridetra.platform.kwdownload.message;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Message bus between the download service and the views: messages posted from any thread are
 * delivered on the main thread to the callbacks registered for their type.
 */
public class MessagePump {

    /**
     * CopyOnWriteArrayList lets a callback unregister itself during delivery without breaking the
     * loop.
     */
    private final Map<MessageType, List<MessageCallback>> mCallbacks = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void register(MessageType type, MessageCallback callback) {
        List<MessageCallback> list = mCallbacks.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mCallbacks.put(type, list);
        }
        list.add(callback);
    }

    public void unregister(MessageType type, MessageCallback callback) {
        List<MessageCallback> list = mCallbacks.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    public void broadcastMessage(MessageType type, Object data) {
        final Message msg = new Message(type, data);
        // The list is looked up now but iterated later on the main thread, so callbacks added or
        // removed before the post runs still count. A type with no list yet drops the message.
        final List<MessageCallback> list = mCallbacks.get(type);
        if (list != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (MessageCallback callback : list) {
                        callback.onReceiveMessage(msg);
                    }
                }
            });
        }
    }
}
