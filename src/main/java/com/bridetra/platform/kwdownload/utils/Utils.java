package com.bridetra.platform.kwdownload.utils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Consuming the entity hands the connection back to the pool.
     */
    public static void closeHttpEntity(HttpEntity entity) {
        try {
            // Read failures while draining are ignored too.
            EntityUtils.consume(entity);
        } catch (IOException ignore) {
        }
    }
}
