/*
 * Stand-in for the bridetra platform's servers: not part of the SDK. On a StandInServer it serves
 *   /dk/float                    the float platform H5 page (buttons that call the JS bridge)
 *   /dk/anti                     the anti-addiction H5 page (echoes the "enter" parameter it was given)
 *   /dk/upload                   the image upload (multipart "json" + "Filedata"); refuses files over
 *                                maxUploadBytes with {"error":..}, else stores the upload
 *   /sdkapi/sdkapkup/upgrade     the update check: updateFlag 1 when the posted versionCode is below
 *                                latestVersions[packageName]. The SDK's URL for it is fixed: tests reach
 *                                this route through the JVM's http.proxyHost/http.proxyPort settings.
 * State is kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DkStandIn {

    /** One received upload: the page's json field and the file's bytes. */
    public static final class Upload {
        public final String json;
        public final byte[] file;

        Upload(String json, byte[] file) {
            this.json = json;
            this.file = file;
        }
    }

    public final StandInServer server;
    public final Map<String, Integer> latestVersions = new ConcurrentHashMap<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public volatile int maxUploadBytes = 1 << 20;

    public DkStandIn(StandInServer server) {
        this.server = server;
        server.route("/dk/float", this::floatPage);
        server.route("/dk/anti", this::antiPage);
        server.route("/dk/upload", this::upload);
        server.route("/sdkapi/sdkapkup/upgrade", this::upgrade);
    }

    private void floatPage(HttpExchange ex) throws IOException {
        String upload = "http://" + ex.getRequestHeaders().getFirst("Host") + "/dk/upload";
        StandInServer.send(ex, 200, "text/html; charset=UTF-8", "<html><body><h3>悬浮平台</h3>"
                + "<button onclick=\"BaiDuMobileGameJsBridge.uploadImage('" + upload + "','{}')\">上传图片</button>"
                + "<button onclick=\"BaiDuMobileGameJsBridge.closeFloatView()\">关闭</button></body></html>");
    }

    private void antiPage(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String enter = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("enter=")) {
                enter = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        StandInServer.send(ex, 200, "text/html; charset=UTF-8", "<html><body><h3>防沉迷提示</h3><p>" + enter + "</p>"
                + "<button onclick=\"BaiDuMobileGameJsBridge.guestToFullMember()\">升级账号</button>"
                + "<button onclick=\"BaiDuMobileGameJsBridge.exitApp()\">退出游戏</button>"
                + "<button onclick=\"BaiDuMobileGameJsBridge.closeFloatView()\">关闭</button></body></html>");
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char per byte, so the file part comes back unchanged
        String body = new String(StandInServer.readBody(ex), StandardCharsets.ISO_8859_1);
        String json = part(body, boundary, "name=\"json\"");
        String file = part(body, boundary, "name=\"Filedata\"");
        String reply = "{}";
        if (json == null || file == null) {
            reply = "{\"error\":\"缺少图片\"}";
        } else if (file.length() > maxUploadBytes) {
            reply = "{\"error\":\"图片过大\"}";
        } else {
            uploads.add(new Upload(new String(json.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    file.getBytes(StandardCharsets.ISO_8859_1)));
        }
        StandInServer.send(ex, 200, "application/json", reply);
    }

    private static String part(String body, String boundary, String name) {
        int at = body.indexOf(name);
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        return body.substring(start, body.indexOf("\r\n" + boundary, start));
    }

    private void upgrade(HttpExchange ex) throws IOException {
        try {
            JSONObject device = new JSONObject(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8))
                    .getJSONObject("deviceInfo");
            Integer latest = latestVersions.get(device.optString("packageName"));
            int flag = latest != null && device.optInt("versionCode") < latest ? 1 : 0;
            StandInServer.send(ex, 200, "application/json", "{\"updateFlag\":" + flag + "}");
        } catch (JSONException e) {
            StandInServer.send(ex, 400, "text/plain", e.toString());
        }
    }
}
