/*
 * Stand-in for the download servers (not part of the SDK): serves the files of a folder under a
 * route, like a static file server. With ranges on, "Range: bytes=a-b" gets 206 and
 * "Content-Range: bytes a-b/total", a start past the end gets 416; without a Range, or with ranges
 * off, the whole file comes with 200. A missing file is 404. A delay per 8 KB written slows it
 * down like a real network.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class DownloadFiles implements HttpHandler {

    private final File dir;
    private final boolean ranges;
    private final long delayMillis;

    public DownloadFiles(File dir, boolean ranges, long delayMillis) {
        this.dir = dir;
        this.ranges = ranges;
        this.delayMillis = delayMillis;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(dir, exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()));
        if (!file.isFile()) {
            StandInServer.send(exchange, 404, "text/plain", "");
            return;
        }
        long total = file.length();
        long start = 0;
        long end = total - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (ranges && range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            // A suffix range such as "bytes=-500" makes Long.parseLong throw on the empty start
            // here, while an HTTP server with range support sends the last 500 bytes.
            start = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1]));
            }
            if (start >= total) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                StandInServer.send(exchange, 416, "text/plain", "");
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, end - start + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            for (long left = end - start + 1; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                out.flush();
                left -= n;
                Thread.sleep(delayMillis);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
