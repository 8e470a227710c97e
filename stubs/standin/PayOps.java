/*
 * Stand-in for the platform's pay server: the pay op handlers on PlatformStandIn's router (channel
 * config, balance / vouchers / kudian, cash orders, bank cards with SMS confirm, order pages and
 * order status). Not part of the SDK. State lives in memory; every order stays unpaid (status 0)
 * until a test calls markPaid. A balance payment takes its BankAmount off the wallet; a card
 * payment needs a card number and password that prepaidCards issued. The channel config is the
 * plain file stubs/pay_channels.json that this class serves.
 *
 *   PayOps pay = new PayOps(platformStandIn);
 *   pay.wallet(account).balance = 1230;   // fen
 *   pay.prepaidCards.put("1234567890123456", "1234567890123456");
 *   pay.markPaid(cashOrderSerial);
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.PlatformStandIn.fail;
import static standin.PlatformStandIn.ok;

public final class PayOps {

    /** The wrong SMS code (RequestStarter.PAY_CHANNEL_ID). */
    public static final int ERROR_SMS_CODE = 360101;

    public static final class Order {
        public final String serial;
        public final String uid;
        public final String cooperatorSerial;
        public final String itemName;
        public final String payId;
        public final long total;
        public final long bank;
        public final long time = System.currentTimeMillis();
        public volatile int status;
        volatile String bankSerial;
        volatile String bindId;
        volatile String phone;

        Order(String serial, String uid, JSONObject body) {
            this.serial = serial;
            this.uid = uid;
            this.cooperatorSerial = body.optString("CooperatorOrderSerial");
            this.itemName = body.optString("MerchandiseName");
            this.payId = body.optString("PayID");
            this.total = Long.parseLong(body.optString("TotalAmount", "0"));
            this.bank = Long.parseLong(body.optString("BankAmount", "0"));
        }
    }

    public static final class Wallet {
        public volatile long balance;
        public final JSONArray vouchers = new JSONArray();
        public final JSONArray kudian = new JSONArray();
        public volatile int passwordSet;
    }

    public static final class Card {
        public final String bindId;
        public final String cardNo;
        public final String cardName;
        public final String phone;

        public Card(String bindId, String cardNo, String cardName, String phone) {
            this.bindId = bindId;
            this.cardNo = cardNo;
            this.cardName = cardName;
            this.phone = phone;
        }
    }

    private final PlatformStandIn p;
    public volatile JSONObject channels;
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    public final Map<String, List<Card>> cards = new ConcurrentHashMap<>();
    /** The game / recharge cards issued, card number to password; a card pays once. */
    public final Map<String, String> prepaidCards = new ConcurrentHashMap<>();

    public PayOps(PlatformStandIn p) throws Exception {
        this.p = p;
        channels = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/pay_channels.json")),
                StandardCharsets.UTF_8));
        p.op(300, call -> ok(channels)).op(400, call -> ok(channels));
        for (int op : new int[] {301, 401}) {
            p.op(op, this::balance);
        }
        for (int op : new int[] {350, 365, 366, 368, 376}) {
            p.op(op, this::balancePay);
        }
        p.op(369, call -> ok(serial(order(call))));
        for (int op : new int[] {351, 352, 353, 354, 356, 367, 370, 403}) {
            p.op(op, this::parameterOrder);
        }
        for (int op : new int[] {386, 402}) {
            p.op(op, this::weixinOrder);
        }
        p.op(355, call -> {
            Order o = order(call);
            return ok(serial(o).put("JumpURL", p.server.url("/pay/wap?serial=" + o.serial)));
        });
        for (int op : new int[] {361, 362}) {
            p.op(op, call -> {
                need(call, "BankId");
                if (!prepaidCards.remove(need(call, "CardNo"), need(call, "CardPwd"))) {
                    return fail(call.op * 1000 + 1, "卡号或密码错误");
                }
                return ok(serial(order(call)));
            });
        }
        for (int op : new int[] {387, 388}) {
            p.op(op, this::payStatus);
        }
        for (int op : new int[] {357, 378}) {
            p.op(op, this::cardList);
        }
        for (int op : new int[] {358, 379}) {
            p.op(op, this::newCardPay);
        }
        for (int op : new int[] {359, 380}) {
            p.op(op, this::boundCardPay);
        }
        for (int op : new int[] {360, 381}) {
            p.op(op, this::validateSms);
        }
        for (int op : new int[] {363, 382}) {
            p.op(op, call -> {
                Order o = pending(call);
                sendCode(o);
                return ok(new JSONObject());
            });
        }
        for (int op : new int[] {364, 383}) {
            p.op(op, this::unbind);
        }
        for (int op : new int[] {372, 373, 377}) {
            p.op(op, call -> {
                call.user();
                need(call, "Account");
                return ok(new JSONObject());
            });
        }
        p.op(302, call -> page(call, true));
        p.op(303, call -> page(call, false));
        p.op(304, call -> status(call, find(call, "CashOrderSerial", true)));
        p.op(305, call -> status(call, find(call, "CooperatorOrderSerial", false)));
        p.server.route("/pay/wap", this::wapPage);
    }

    public Wallet wallet(PlatformStandIn.Account a) {
        return wallets.computeIfAbsent(a.uid, k -> new Wallet());
    }

    public void markPaid(String serial) {
        for (Order o : orders) {
            if (o.serial.equals(serial)) {
                o.status = 1;
            }
        }
    }

    /**
     * The web pay page (/pay/wap?serial=…): shows the order and links to the result URL the SDK
     * reads; Result 1 (success) once markPaid was called for the order, else 0 (unpaid).
     */
    private void wapPage(HttpExchange exchange) throws IOException {
        String serial = exchange.getRequestURI().getQuery().substring("serial=".length());
        for (Order o : orders) {
            if (o.serial.equals(serial)) {
                boolean paid = o.status == 1;
                String result = "/pay/wap/done?BDP_91_SDK_ACTION=BDPPayResult&Result=" + (paid ? 1 : 0)
                        + "&Message=" + URLEncoder.encode(paid ? "支付成功" : "订单未支付", "UTF-8");
                StandInServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><p>" + o.itemName
                        + " " + yuan(o.bank) + "元</p><a href=\"" + result + "\">完成</a></body></html>");
                return;
            }
        }
        StandInServer.send(exchange, 404, "text/plain", "no order " + serial);
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static String need(PlatformStandIn.Call call, String key) throws PlatformStandIn.Failure {
        String v = call.body.optString(key);
        if (v.isEmpty()) {
            throw new PlatformStandIn.Failure(fail(PlatformStandIn.ERROR_FORMAT, key + " absent"));
        }
        return v;
    }

    private Order order(PlatformStandIn.Call call) throws Exception {
        PlatformStandIn.Account a = call.user();
        need(call, "CooperatorOrderSerial");
        Order o = new Order("C" + p.next(), a.uid, call.body);
        orders.add(o);
        return o;
    }

    private static JSONObject serial(Order o) throws Exception {
        return new JSONObject().put("CashOrderSerial", o.serial);
    }

    private PlatformStandIn.Reply parameterOrder(PlatformStandIn.Call call) throws Exception {
        Order o = order(call);
        return ok(serial(o).put("Parameter", "serial=" + o.serial + "&amount=" + o.bank));
    }

    /**
     * WeChat wallet orders (402 in cloud games). A PayID that the config's WeixinWallet group does
     * not list is unusable (386102). The request's empty key holds, last written, the WeChat
     * version (402: the cloud token): without WeChat the helper app must be installed first
     * (386101, with where to get it).
     */
    private PlatformStandIn.Reply weixinOrder(PlatformStandIn.Call call) throws Exception {
        call.user();
        boolean listed = false;
        JSONArray groups = channels.getJSONArray("PaymentChannel");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray list = groups.getJSONObject(i).getJSONArray("Channel");
            for (int j = 0; j < list.length(); j++) {
                listed |= "WeixinWallet".equals(groups.getJSONObject(i).optString("ID"))
                        && list.getJSONObject(j).optString("PayID").equals(call.body.optString("PayID"));
            }
        }
        if (!listed) {
            return fail(386102, "微信支付暂不可用，请选择其他支付方式");
        }
        if (call.op == 386 && call.body.optInt("", 0) == 0) {
            return fail(386101, "请先安装微信支付插件", new JSONObject()
                    .put("UpgradeUrl", p.server.url("/wxpay/bdpwxpayplugin.apk")).put("UpgradeVersion", 1));
        }
        return parameterOrder(call);
    }

    private PlatformStandIn.Reply balance(PlatformStandIn.Call call) throws Exception {
        Wallet w = wallet(call.user());
        JSONObject body = new JSONObject().put("AccountMoney", yuan(w.balance))
                .put("PayPasswordSet", String.valueOf(w.passwordSet));
        int type = Integer.parseInt(call.body.optString("BalanceType", "1"));
        if (type == 0) {
            body.put("VouchersList", w.vouchers).put("VoucherIsSupFloat", w.vouchers.length() > 0 ? 0 : 1);
        } else if (type == 2) {
            body.put("KudianList", w.kudian).put("KudianSupFloat", w.kudian.length() > 0 ? 0 : 1);
        }
        return ok(body);
    }

    private PlatformStandIn.Reply balancePay(PlatformStandIn.Call call) throws Exception {
        Wallet w = wallet(call.user());
        if (call.op == 368) {
            need(call, "PayPassword");
        }
        long bank = Long.parseLong(call.body.optString("BankAmount", "0"));
        if (bank > w.balance) {
            return fail(call.op * 1000 + 1, "余额不足");
        }
        Order o = order(call);
        w.balance -= bank;
        return ok(serial(o).put("AccountMoney", yuan(w.balance)));
    }

    private PlatformStandIn.Reply payStatus(PlatformStandIn.Call call) throws Exception {
        Order o = find(call, "CooperatorOrderSerial", false);
        return ok(new JSONObject().put("Status", o.status).put("CashOrderSerial", o.serial)
                .put("JumpInfo", ""));
    }

    private Order find(PlatformStandIn.Call call, String key, boolean cashSerial) throws Exception {
        String uid = call.user().uid;
        String value = need(call, key);
        Order found = null;
        for (Order o : orders) {
            if (o.uid.equals(uid) && value.equals(cashSerial ? o.serial : o.cooperatorSerial)) {
                found = o;
            }
        }
        if (found == null) {
            throw new PlatformStandIn.Failure(fail(call.op * 1000 + 1, "订单不存在"));
        }
        return found;
    }

    private static String stateMsg(int status) {
        return status == 1 ? "支付成功" : status == 2 ? "支付失败" : "处理中";
    }

    private PlatformStandIn.Reply status(PlatformStandIn.Call call, Order o) throws Exception {
        return ok(new JSONObject().put("CashOrderSerial", o.serial).put("CooperatorOrderSerial", o.cooperatorSerial)
                .put("OrderMoney", yuan(o.total)).put("OrderStatus", String.valueOf(o.status))
                .put("StatusMsg", stateMsg(o.status)));
    }

    private PlatformStandIn.Reply page(PlatformStandIn.Call call, boolean bean) throws Exception {
        String uid = call.user().uid;
        String month = need(call, "OrderTime");
        int size = call.body.optInt("PageSize", 20);
        int index = call.body.optInt("PageIndex", 1);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid.equals(uid) && new SimpleDateFormat("yyyyMM").format(new Date(o.time)).equals(month)) {
                mine.add(0, o);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(index * size, mine.size()); i++) {
            Order o = mine.get(i);
            String time = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date(o.time));
            String payName = o.payId.isEmpty() ? "余额" : o.payId;
            list.put(bean
                    ? new JSONObject().put("OrderType", 2).put("OrderSerial", o.serial).put("Amount", yuan(o.bank))
                            .put("StartDateTime", time).put("Channel", payName).put("OrderMoney", yuan(o.total))
                            .put("ItemName", o.itemName)
                    : new JSONObject().put("AppName", "游戏").put("OrderType", call.body.optString("OrderType"))
                            .put("CashOrderSerial", o.serial).put("ItemName", o.itemName).put("Amount", yuan(o.total))
                            .put("StartDateTime", time).put("OrderStatus", String.valueOf(o.status))
                            .put("StateMsg", stateMsg(o.status)).put("PayName", payName)
                            .put("VoucherOutMoney", yuan(o.total - o.bank)));
        }
        return ok(new JSONObject().put("TotalPage", (mine.size() + size - 1) / size).put("OrderList", list));
    }

    private List<Card> cardsOf(PlatformStandIn.Call call) throws Exception {
        return cards.computeIfAbsent(call.user().uid, k -> new CopyOnWriteArrayList<>());
    }

    private PlatformStandIn.Reply cardList(PlatformStandIn.Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (Card c : cardsOf(call)) {
            list.put(new JSONObject().put("BindId", c.bindId).put("CardLast", c.cardNo.substring(c.cardNo.length() - 4))
                    .put("CardName", c.cardName));
        }
        return ok(new JSONObject().put("CardList", list));
    }

    /** The SMS code goes to p.codes under the card's phone number. */
    private void sendCode(Order o) {
        p.codes.put(o.phone, String.format("%06d", Integer.parseInt(p.next()) * 7919 % 1000000));
    }

    private JSONObject smsOrder(Order o, Card card) throws Exception {
        o.bankSerial = "B" + p.next();
        o.bindId = card.bindId;
        o.phone = card.phone;
        sendCode(o);
        return serial(o).put("SmsConfirm", "1").put("BankOrderSerial", o.bankSerial);
    }

    private PlatformStandIn.Reply newCardPay(PlatformStandIn.Call call) throws Exception {
        String cardNo = need(call, "CardNo");
        String phone = need(call, "MobilePhone");
        if (call.op == 379) {
            need(call, "IdCard");
            need(call, "RealName");
        } else {
            need(call, "ValidThru");
            need(call, "Cvv2");
        }
        Card card = new Card("K" + p.next(), cardNo, "银行卡", phone);
        Order o = order(call);
        JSONObject body = smsOrder(o, card);
        pendingCards.put(card.bindId, card);
        return ok(body);
    }

    private final Map<String, Card> pendingCards = new ConcurrentHashMap<>();

    private Card card(PlatformStandIn.Call call) throws Exception {
        String bindId = need(call, "BindId");
        for (Card c : cardsOf(call)) {
            if (c.bindId.equals(bindId)) {
                return c;
            }
        }
        throw new PlatformStandIn.Failure(fail(call.op * 1000 + 1, "BindId invalid"));
    }

    private PlatformStandIn.Reply boundCardPay(PlatformStandIn.Call call) throws Exception {
        Card card = card(call);
        return ok(smsOrder(order(call), card));
    }

    private Order pending(PlatformStandIn.Call call) throws Exception {
        String uid = call.user().uid;
        String bankSerial = need(call, "BankOrderSerial");
        for (Order o : orders) {
            if (o.uid.equals(uid) && bankSerial.equals(o.bankSerial)) {
                return o;
            }
        }
        throw new PlatformStandIn.Failure(fail(call.op * 1000 + 2, "BankOrderSerial invalid"));
    }

    private PlatformStandIn.Reply validateSms(PlatformStandIn.Call call) throws Exception {
        Order o = pending(call);
        if (!need(call, "ValidateCode").equals(p.codes.get(o.phone))) {
            return fail(ERROR_SMS_CODE, "verify code fail");
        }
        p.codes.remove(o.phone);
        Card card = pendingCards.remove(o.bindId);
        if (card != null) {
            cardsOf(call).add(card);
        }
        return ok(new JSONObject());
    }

    private PlatformStandIn.Reply unbind(PlatformStandIn.Call call) throws Exception {
        cardsOf(call).remove(card(call));
        return ok(new JSONObject());
    }
}
