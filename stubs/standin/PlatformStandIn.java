/*
 * Stand-in for the platform's request server (accounts and pay): not part of the SDK. It runs on a
 * StandInServer, keeps its state in memory and computes every answer from the request.
 *
 * Envelope, as com.baidu.platformsdk.net.AsyncRequest writes it, plain JSON, POST to
 * <sdk.server>/platform:
 *   request {"OpCode":n, "CryptType":n, "CompressType":n, "Common":{"AccessToken":".."}, "Body":{..}}
 *   reply   {"ResultCode":n, "ResultMsg":"..", "Body":{..}, "BasicConfigVer":".."}
 *
 * Router API:
 *   PlatformStandIn p = new PlatformStandIn();  // own StandInServer, account ops registered,
 *                                                 // SdkConfig pointed at it; p.stop() at the end
 *   p.op(350, call -> PlatformStandIn.ok(new JSONObject().put("Key", "v")));
 *   // a handler gets a Call (op, body, common; user() = the account of body/common "AccessToken",
 *   // or a 10001 failure) and returns ok(body) or fail(code, msg[, body]).
 *   p.account(name) / p.userByToken(token) / p.accounts: the shared accounts; p.codes: the SMS and
 *   e-mail codes issued, by phone number or address; p.sessions: sign-in tickets (BDUSS); p.config:
 *   the basic config; p.announcements; p.server: for other routes.
 */
package standin;

import com.baidu.platformsdk.net.SdkConfig;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformStandIn {

    /** Result codes of the stand-in itself. */
    public static final int ERROR_TOKEN = 10001, ERROR_OP = 10002, ERROR_FORMAT = 10003;

    public interface Op {
        Reply handle(Call call) throws Exception;
    }

    public static final class Reply {
        final int code;
        final String msg;
        final JSONObject body;

        Reply(int code, String msg, JSONObject body) {
            this.code = code;
            this.msg = msg;
            this.body = body;
        }
    }

    public static final class Call {
        public final int op;
        public final JSONObject body;
        public final JSONObject common;
        private final PlatformStandIn owner;

        Call(PlatformStandIn owner, int op, JSONObject body, JSONObject common) {
            this.owner = owner;
            this.op = op;
            this.body = body;
            this.common = common;
        }

        /** The account of the request's AccessToken (body first, then common). */
        public Account user() throws Failure {
            String token = body.optString("AccessToken", common.optString("AccessToken"));
            Account a = owner.userByToken(token);
            if (a == null) {
                throw new Failure(fail(ERROR_TOKEN, "AccessToken invalid"));
            }
            return a;
        }
    }

    /** Thrown by a handler to answer with a failure reply. */
    public static final class Failure extends Exception {
        final Reply reply;

        public Failure(Reply reply) {
            super(reply.msg);
            this.reply = reply;
        }
    }

    public static final class Account {
        public final String uid;
        public final String accountId;
        public volatile boolean guest;
        public volatile String userName;
        public volatile String password;
        public volatile String displayName;
        public volatile String phone;
        public volatile String email;
        public volatile String autoLoginSign;
        public volatile int accountType;
        public final java.util.List<Long> logins = new java.util.concurrent.CopyOnWriteArrayList<>();

        Account(String uid, String userName, boolean guest) {
            this.uid = uid;
            this.accountId = "A" + uid;
            this.userName = userName;
            this.displayName = userName;
            this.guest = guest;
        }
    }

    public final StandInServer server;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, Long> codeTimes = new ConcurrentHashMap<>();
    /** Sign-in sessions (BDUSS or Baidu access token) of the sign-in service, by ticket. */
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();
    public final org.json.JSONArray announcements = new org.json.JSONArray();
    public volatile int gameVersionCode;
    public volatile String gameDownloadUrl = "";
    public final JSONObject config = new JSONObject();
    public volatile String configVersion = "1";
    private final Map<Integer, Op> ops = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger(1000);

    public PlatformStandIn() throws IOException {
        server = new StandInServer();
        server.route(SdkConfig.PLATFORM_PATH, this::serve);
        SdkConfig.load();
        AccountOps.register(this);
    }

    public PlatformStandIn op(int op, Op handler) {
        ops.put(op, handler);
        return this;
    }

    public void stop() {
        server.stop();
    }

    public static Reply ok(JSONObject body) {
        return new Reply(0, "ok", body);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, new JSONObject());
    }

    public static Reply fail(int code, String msg, JSONObject body) {
        return new Reply(code, msg, body);
    }

    /** A number unique within this stand-in. */
    public String next() {
        return String.valueOf(serial.incrementAndGet());
    }

    public Account account(String userName) {
        return accounts.get(userName);
    }

    public Account userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Creates an account (a guest when guest is true) and keys it by its user name. */
    public Account addAccount(String userName, String password, boolean guest) {
        String uid = next();
        Account a = new Account(uid, userName == null ? "guest" + uid : userName, guest);
        a.password = password;
        accounts.put(a.userName, a);
        return a;
    }

    /** Issues a new access token for the account. */
    public String issueToken(Account a) {
        String token = "T" + next();
        tokens.put(token, a);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            JSONObject req = new JSONObject(new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8));
            int op = req.getInt("OpCode");
            Op handler = ops.get(op);
            Call call = new Call(this, op, req.optJSONObject("Body") != null ? req.optJSONObject("Body") : new JSONObject(),
                    req.optJSONObject("Common") != null ? req.optJSONObject("Common") : new JSONObject());
            reply = handler == null ? fail(ERROR_OP, "unknown op " + op) : handler.handle(call);
        } catch (Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            reply = fail(ERROR_FORMAT, "bad request: " + e.getMessage());
        }
        try {
            JSONObject out = new JSONObject().put("ResultCode", reply.code).put("ResultMsg", reply.msg)
                    .put("Body", reply.body).put("BasicConfigVer", configVersion);
            StandInServer.send(exchange, 200, "application/json; charset=utf-8", out.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
