/*
 * Stand-in for the 7723 pay API (the real server can't be had): pay channels, 7723 coins ("ttb", 10 to the yuan),
 * pay passwords, vouchers and orders, kept per account in memory. Every account starts with no coins, no pay
 * password and no vouchers; an order is paid only when the account's coins or a voucher cover it, or when a
 * caller of credit, addVoucher or markPaid (a run or a test, as the 7723 user centre or a payment would) says so.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PayApi {
    static final int TTB_RATE = 10;

    static class Voucher {
        String code;
        int money;
        int limitPay;
        boolean used;
    }

    static class Order {
        Sdk7723Api.User user;
        String payType;
        float due;
        Voucher voucher;
        boolean paid;
    }

    private final StandInServer server;
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int nextVoucher = 1;

    PayApi(StandInServer server) {
        this.server = server;
    }

    /** The channels of the charge centre: name, parent_key, key (the order's pay_type), H5 flag, result callback. */
    JsonObject channels() {
        String callback = server.baseUrl() + "payCallback";
        JsonArray list = new JsonArray();
        list.add(channel("奇币支付", "ttb", "ttb", "0", ""));
        list.add(channel("微信支付", "wxpay", "wxh5", "0", callback));
        list.add(channel("支付宝", "alipay", "alipayh5", "0", callback));
        list.add(channel("云闪付", "nowpay", "nowpay_union", "0", callback));
        list.add(channel("H5收银台", "h5", "cashier", "1", ""));
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private JsonObject channel(String name, String parentKey, String key, String clentFlag, String callbackurl) {
        return Sdk7723Api.object("name", name, "parent_key", parentKey, "key", key, "clent_flag", clentFlag,
                "callbackurl", callbackurl, "icon", server.baseUrl() + "icon?key=" + key);
    }

    void addVoucher(Sdk7723Api.User user, int money, int limitPay) {
        Voucher voucher = new Voucher();
        voucher.code = "V" + nextVoucher++;
        voucher.money = money;
        voucher.limitPay = limitPay;
        user.vouchers.add(voucher);
    }

    void markPaid(String orderid) {
        pay(orders.get(orderid));
    }

    /** The account's unused vouchers for this amount: the usable ones first. */
    JsonObject vouchers(Sdk7723Api.User user, float money) {
        List<JsonObject> usable = new ArrayList<JsonObject>();
        List<JsonObject> unusable = new ArrayList<JsonObject>();
        for (Voucher voucher : user.vouchers) {
            if (!voucher.used) {
                boolean ok = voucher.limitPay <= money;
                (ok ? usable : unusable).add(Sdk7723Api.object("is_usable", ok ? 1 : 0, "money", voucher.money,
                        "code", voucher.code, "limit_pay", voucher.limitPay, "is_split", "0",
                        "name", voucher.limitPay > 0 ? "满" + voucher.limitPay + "减" + voucher.money : "无门槛代金券",
                        "end_time", "2099-12-31", "instruc", "本游戏内充值可用"));
            }
        }
        JsonArray list = new JsonArray();
        usable.forEach(list::add);
        unusable.forEach(list::add);
        JsonObject result = Sdk7723Api.object("usable_num", usable.size(), "receive_num", 0);
        result.add("list", list);
        return result;
    }

    /**
     * Makes the order: the voucher (code) comes off the amount; coins pay at once with the pay password set,
     * other channels get the page or the signed request that pays them.
     */
    JsonObject order(Sdk7723Api.User user, Map<String, String> p) {
        Order order = new Order();
        order.user = user;
        order.payType = p.get("pay_type");
        float amount = Float.parseFloat(p.get("amount"));
        if (p.containsKey("code")) {
            for (Voucher voucher : user.vouchers) {
                if (voucher.code.equals(p.get("code")) && !voucher.used && voucher.limitPay <= amount) {
                    order.voucher = voucher;
                }
            }
            if (order.voucher == null) {
                throw new Sdk7723Api.Failure(40021, "代金券不可用");
            }
        }
        order.due = Math.max(0, amount - (order.voucher == null ? 0 : order.voucher.money));
        String orderid = p.get("orderid");
        String data;
        if (order.due == 0) {
            pay(order);
            data = "voucherpay";
        } else if ("ttb".equals(order.payType)) {
            if (user.payPassword.isEmpty()) {
                throw new Sdk7723Api.Failure(40022, "请先设置支付密码");
            }
            if (user.ttb < order.due * TTB_RATE) {
                throw new Sdk7723Api.Failure(40023, "奇币不足");
            }
            user.ttb -= order.due * TTB_RATE;
            pay(order);
            data = orderid;
        } else if (order.payType.startsWith("nowpay")) {
            String request = p.getOrDefault("md5signstr", "");
            data = request + "&mhtSignature=" + StandInServer.md5(request + "&" + orderid);
        } else {
            data = server.baseUrl() + ("cashier".equals(order.payType) ? "cashier" : "wappay") + "?orderid=" + orderid;
        }
        orders.put(orderid, order);
        return Sdk7723Api.object("data", data);
    }

    private static void pay(Order order) {
        order.paid = true;
        if (order.voucher != null) {
            order.voucher.used = true;
        }
    }

    /** The result callback: the order's state, asked with its orderid. */
    String result(String orderid) {
        Order order = orders.get(orderid);
        return order != null && order.paid ? "success" : "fail";
    }

    /** The pages an order opens: the wap pay page hands over to the WeChat or Alipay app, the cashier lists it. */
    String page(String name, Map<String, String> p) {
        Order order = orders.get(p.get("orderid"));
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + p.get("orderid"));
        }
        if ("cashier".equals(name)) {
            return "<p>订单 " + p.get("orderid") + "</p><p id=\"due\">应付 ¥" + order.due + "</p><p>请选择支付方式</p>";
        }
        String app = order.payType.startsWith("alipay") ? "alipays://platformapi/startapp?orderid="
                : "weixin://wap/pay?orderid=";
        return "<p>正在打开支付…</p><script>location.href='" + app + p.get("orderid") + "'</script>";
    }
}
