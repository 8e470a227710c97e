package com.baidu.sso.net;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the SSO requests.
 */
public class HttpBase {

    /**
     * Neither argument is kept. post runs on the calling thread and blocks it, so it cannot run on
     * the main thread.
     */
    public HttpBase(Context context, Handler handler) {
    }

    /** POSTs the body; the answer's text, or an IOException for a status other than 200. */
    protected String post(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status but 200 throws before the answer is read, so a 204 counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream. The > 0 test ends the loop on that.
            while ((n = in.read(buf)) > 0) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs on every path, including the thrown status.
            conn.disconnect();
        }
    }
}
