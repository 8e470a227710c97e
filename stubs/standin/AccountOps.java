/*
 * Stand-in for the platform's account server: the op handlers (basic config 1, the account ops
 * 2-81, announcements 371) that PlatformStandIn registers. Not part of the SDK; all state lives in
 * PlatformStandIn. Its own result codes are the constants below.
 */
package standin;

import static standin.PlatformStandIn.fail;
import static standin.PlatformStandIn.ok;

import org.json.JSONObject;

import java.util.Calendar;

final class AccountOps {

    /** ERROR_NAME_TAKEN 80011: the guest upgrade then offers to log in to that account. */
    static final int ERROR_PASSWORD = 10004, ERROR_NO_ACCOUNT = 10005, ERROR_CODE = 10006,
            ERROR_NAME_TAKEN = 80011, ERROR_SIGN = 10008, ERROR_ID_NUMBER = 10009, ERROR_NO_PHONE = 10010;

    /** Code already sent (PhoneRegView handles it). */
    static final int CODE_ALREADY_SENT = 113;

    private AccountOps() {
    }

    static void register(final PlatformStandIn p) {
        p.op(1, c -> ok(new JSONObject(p.config.toString())));
        p.op(371, c -> ok(new JSONObject().put("AnnouncementList", p.announcements)));

        // sign-in service sessions: BDUSS or a Baidu access token
        p.op(2, c -> login(p, session(p, c.body.optString("BDUSS"))));
        p.op(3, c -> login(p, session(p, c.body.optString("Baidu_AccessToken"))));
        p.op(45, c -> login(p, session(p, c.body.optString("BDUSS"))));
        p.op(50, c -> login(p, session(p, c.body.optString("BDUSS"))));
        p.op(68, c -> login(p, session(p, c.body.optString("BDUSS"))));

        // guest, auto login and the platform's own tokens
        p.op(4, c -> login(p, p.addAccount(null, null, true)));
        PlatformStandIn.Op auto = c -> {
            for (PlatformStandIn.Account a : p.accounts.values()) {
                if (a.accountId.equals(c.body.optString("AccountID"))
                        && c.body.optString("AutoLoginSign").equals(a.autoLoginSign)) {
                    return login(p, a);
                }
            }
            return fail(ERROR_SIGN, "自动登录已失效");
        };
        p.op(5, auto);
        p.op(6, auto);
        // a name not known yet registers, with the sign as its password (registerWithAccount)
        p.op(48, c -> {
            String name = c.body.optString("UserName");
            PlatformStandIn.Account a = p.account(name);
            if (a == null) {
                return login(p, p.addAccount(name, c.body.optString("UapAutoLoginSign"), false));
            }
            return c.body.optString("UapAutoLoginSign").equals(a.autoLoginSign) ? login(p, a)
                    : fail(ERROR_SIGN, "自动登录已失效");
        });
        p.op(51, c -> login(p, byToken(p, c.body.optString("Bridetra_AccessToken"))));
        p.op(81, c -> login(p, c.user()));

        // user name and password
        p.op(31, c -> login(p, password(p, c.body.optString("UserName"), c.body.optString("Password"))));
        p.op(44, c -> login(p, password(p, c.body.optString("UserName"), c.body.optString("Password"))));
        p.op(49, c -> login(p, password(p, c.body.optString("UserName"), c.body.optString("Password"))));
        p.op(65, c -> login(p, password(p, c.body.optString("userName"), c.body.optString("password"))));
        p.op(67, c -> login(p, password(p, c.body.optString("userName"), c.body.optString("password"))));
        p.op(75, c -> login(p, password(p, c.body.optString("userName"), c.body.optString("password"))));
        p.op(13, c -> {
            PlatformStandIn.Account a = c.user();
            if (!c.body.optString("OldPassword").equals(a.password)) {
                return fail(ERROR_PASSWORD, "原密码错误");
            }
            a.password = c.body.optString("NewPassword");
            return ok(new JSONObject());
        });

        // phone number and SMS code: logs in the phone's account, registering it on first use
        PlatformStandIn.Op phoneLogin = c -> {
            String phone = c.body.optString("mobileNo");
            checkCode(p, phone, c.body.optString("code"));
            PlatformStandIn.Account a = p.account(phone);
            if (a == null) {
                a = p.addAccount(phone, null, false);
                a.phone = phone;
            }
            return login(p, a);
        };
        p.op(71, phoneLogin);
        p.op(74, phoneLogin);
        p.op(66, c -> {
            String phone = c.body.optString("mobileNo");
            Long sent = p.codeTimes.get(phone);
            if (sent != null && System.currentTimeMillis() - sent < 60000) {
                return fail(CODE_ALREADY_SENT, "验证码已发送");
            }
            issueCode(p, phone);
            return ok(new JSONObject());
        });

        // third-party identities: one account per platform and identity
        p.op(47, c -> login(p, identity(p, c.body.optString("ThirdPlatformType"), c.body.optString("OAuthParams"))));
        p.op(76, c -> login(p, identity(p, "kk", c.body.optString("code"))));
        p.op(77, c -> login(p, identity(p, "weixin", c.body.optString("code"))));
        p.op(8, c -> login(p, identity(p, "qq", c.body.optString("OAuthToken"))));
        p.op(7, c -> ok(new JSONObject()
                .put("LoginUrl", p.server.url("/oauth/" + c.body.optString("ThirdPlatformType")))
                .put("CallbackUrl", p.server.url("/oauth/callback"))));

        // security info: bound e-mail (16) or phone (18), each sends a code there
        p.op(16, c -> {
            PlatformStandIn.Account a = c.user();
            if (a.email == null) {
                return ok(new JSONObject().put("SecurityInfo", ""));
            }
            issueCode(p, a.email);
            return ok(new JSONObject().put("SecurityInfo", a.email.replaceAll("(?<=^.).*(?=@)", "***")));
        });
        p.op(18, c -> {
            PlatformStandIn.Account a = c.user();
            if (a.phone == null) {
                return fail(ERROR_NO_PHONE, "未绑定手机");
            }
            issueCode(p, a.phone);
            return ok(new JSONObject().put("SecurityInfo", maskPhone(a.phone)));
        });
        p.op(17, c -> {
            checkCode(p, c.user().email, c.body.optString("SecurityCode"));
            return ok(new JSONObject());
        });
        p.op(19, c -> {
            checkCode(p, c.user().phone, c.body.optString("SecurityCode"));
            return ok(new JSONObject());
        });

        // binding a phone: code to the new phone (10), then bind (11); type 1 checks the e-mail
        // code, type 2 the old phone's code
        p.op(10, c -> {
            checkSecurity(p, c);
            issueCode(p, c.body.optString("PhoneNo"));
            return ok(new JSONObject());
        });
        p.op(11, c -> {
            PlatformStandIn.Account a = checkSecurity(p, c);
            checkCode(p, c.body.optString("PhoneNo"), c.body.optString("PhoneCode"));
            a.phone = c.body.optString("PhoneNo");
            return ok(new JSONObject());
        });
        p.op(12, c -> ok(new JSONObject().put("SMSNumber", "1069000").put("SMSContent", "BD" + c.user().uid)));

        // guest to formal account: code to the new name (38), then convert (22, 39)
        p.op(38, c -> {
            c.user();
            String name = c.body.optString("BindUserName");
            if (p.account(name) != null) {
                return fail(ERROR_NAME_TAKEN, "账号已存在");
            }
            issueCode(p, name);
            return ok(new JSONObject());
        });
        PlatformStandIn.Op convert = c -> {
            PlatformStandIn.Account a = c.user();
            String name = c.body.optString("BindUserName");
            checkCode(p, name, c.body.optString("BindCode"));
            p.accounts.remove(a.userName);
            a.userName = a.displayName = name;
            a.password = c.body.optString("PassWord");
            a.guest = false;
            p.accounts.put(name, a);
            return login(p, a);
        };
        p.op(22, convert);
        p.op(39, convert);
        p.op(21, c -> {
            c.user();
            if (p.userByToken(c.body.optString("BindUserName")) == null) {
                return fail(PlatformStandIn.ERROR_TOKEN, "AccessToken invalid");
            }
            return ok(new JSONObject());
        });

        // queries on the token's account
        p.op(9, c -> ok(new JSONObject().put("Uid", c.user().uid).put("IsGuest", c.user().guest ? "1" : "0")));
        p.op(14, c -> ok(new JSONObject().put("LogList", new org.json.JSONArray(c.user().logins))));
        p.op(15, c -> ok(new JSONObject().put("FriendList", new org.json.JSONArray())));

        // real name: an 18-character ID number; adult when 18 or older by its birth date
        PlatformStandIn.Op authenticate = c -> {
            String id = c.body.optString("IDNumber");
            if (!id.matches("\\d{17}[\\dXx]") || c.body.optString("RealName").isEmpty()) {
                return fail(ERROR_ID_NUMBER, "身份信息有误");
            }
            Calendar adult = Calendar.getInstance();
            adult.add(Calendar.YEAR, -18);
            String limit = String.format("%1$tY%1$tm%1$td", adult);
            return ok(new JSONObject().put("IsAdult", id.substring(6, 14).compareTo(limit) <= 0 ? "1" : "0"));
        };
        p.op(23, authenticate);
        p.op(24, c -> {
            c.user();
            return authenticate.handle(c);
        });
        p.op(25, c -> ok(c.body.optInt("VersionCode") < p.gameVersionCode
                ? new JSONObject().put("Version", String.valueOf(p.gameVersionCode)).put("DownloadUrl", p.gameDownloadUrl)
                : new JSONObject()));
    }

    /** The login reply for the account: a new access token and auto-login sign. */
    static PlatformStandIn.Reply login(PlatformStandIn p, PlatformStandIn.Account a) throws Exception {
        a.autoLoginSign = "S" + p.next();
        a.logins.add(System.currentTimeMillis());
        return ok(new JSONObject()
                .put("Uid", a.uid)
                .put("UserName", a.userName)
                .put("DisplayName", a.displayName)
                .put("HasPhoneNum", a.phone != null ? "1" : "0")
                .put("HasEmail_91", a.email != null ? "1" : "0")
                .put("IsGuest", a.guest ? "1" : "0")
                .put("AccessToken", p.issueToken(a))
                .put("AccountID", a.accountId)
                .put("AccountIDType", a.accountType)
                .put("AutoLoginSign", a.autoLoginSign));
    }

    private static PlatformStandIn.Account known(PlatformStandIn p, String name) throws PlatformStandIn.Failure {
        PlatformStandIn.Account a = p.account(name);
        if (a == null) {
            throw new PlatformStandIn.Failure(fail(ERROR_NO_ACCOUNT, "账号不存在"));
        }
        return a;
    }

    private static PlatformStandIn.Account password(PlatformStandIn p, String name, String password)
            throws PlatformStandIn.Failure {
        PlatformStandIn.Account a = known(p, name);
        if (a.password == null || !a.password.equals(password)) {
            throw new PlatformStandIn.Failure(fail(ERROR_PASSWORD, "密码错误"));
        }
        return a;
    }

    private static PlatformStandIn.Account session(PlatformStandIn p, String ticket) throws PlatformStandIn.Failure {
        PlatformStandIn.Account a = p.sessions.get(ticket);
        if (a == null) {
            throw new PlatformStandIn.Failure(fail(PlatformStandIn.ERROR_TOKEN, "BDUSS invalid"));
        }
        return a;
    }

    private static PlatformStandIn.Account byToken(PlatformStandIn p, String token) throws PlatformStandIn.Failure {
        PlatformStandIn.Account a = p.userByToken(token);
        if (a == null) {
            throw new PlatformStandIn.Failure(fail(PlatformStandIn.ERROR_TOKEN, "AccessToken invalid"));
        }
        return a;
    }

    private static PlatformStandIn.Account identity(PlatformStandIn p, String platform, String id) {
        String name = platform + "_" + id;
        PlatformStandIn.Account a = p.account(name);
        return a != null ? a : p.addAccount(name, null, false);
    }

    private static void issueCode(PlatformStandIn p, String target) {
        p.codes.put(target, String.format("%06d", Integer.parseInt(p.next()) % 1000000));
        p.codeTimes.put(target, System.currentTimeMillis());
    }

    private static void checkCode(PlatformStandIn p, String target, String code) throws PlatformStandIn.Failure {
        if (target == null || !code.equals(p.codes.get(target))) {
            throw new PlatformStandIn.Failure(fail(ERROR_CODE, "验证码错误"));
        }
    }

    /** The token's account, after the e-mail (type 1) or old phone (type 2) code checks. */
    private static PlatformStandIn.Account checkSecurity(PlatformStandIn p, PlatformStandIn.Call c) throws Exception {
        PlatformStandIn.Account a = c.user();
        String type = c.body.optString("SecurityType");
        if ("1".equals(type) || "2".equals(type)) {
            checkCode(p, "1".equals(type) ? a.email : a.phone, c.body.optString("SecurityCode"));
        }
        return a;
    }

    private static String maskPhone(String phone) {
        return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
