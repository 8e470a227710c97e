/*
 * Stand-in for the SSO log server (not part of the SDK): POST /sso/p/1/r. The body is the 16-byte
 * key and then the AES-encrypted JSON array of records; the query's "c" is the device key hash,
 * encrypted with the same key and Base64-encoded. It keeps, in memory, the records whose device
 * key ("1") matches that check and answers {"response":1}; anything else gets {"response":0}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SsoUploadStandIn implements HttpHandler {

    /** The records stored so far. */
    public final List<JSONObject> records = new CopyOnWriteArrayList<>();

    public static SsoUploadStandIn on(StandInServer server) {
        SsoUploadStandIn standIn = new SsoUploadStandIn();
        server.route("/sso/p/1/r", standIn);
        return standIn;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int response = 0;
        try {
            byte[] body = StandInServer.readBody(exchange);
            byte[] key = Arrays.copyOf(body, 16);
            String query = exchange.getRequestURI().getRawQuery();
            String check = URLDecoder.decode(query.substring(query.indexOf("c=") + 2), "UTF-8");
            String deviceKey = new String(decrypt(key, Base64.getMimeDecoder().decode(check)), StandardCharsets.UTF_8);
            JSONArray batch = new JSONArray(new String(decrypt(key, Arrays.copyOfRange(body, 16, body.length)),
                    StandardCharsets.UTF_8));
            boolean all = batch.length() > 0;
            for (int i = 0; i < batch.length(); i++) {
                all &= deviceKey.equals(batch.getJSONObject(i).getString("1"));
            }
            if (all) {
                for (int i = 0; i < batch.length(); i++) {
                    records.add(batch.getJSONObject(i));
                }
                response = 1;
            }
        } catch (Exception e) {
            response = 0;
        }
        StandInServer.send(exchange, 200, "application/json", "{\"response\":" + response + "}");
    }

    private static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
