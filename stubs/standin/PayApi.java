/*
 * Stand-in for the 7723 pay API (the real server can't be had): pay channels, 7723 coins ("ttb", 10 to the yuan),
 * 奇豆 ("beans", 100 to the yuan), pay passwords, vouchers and orders, kept per account in memory. Every account
 * starts with no coins, no beans, no pay password and no vouchers; an order is paid only when the account's coins,
 * beans or a voucher cover it, or when a caller of credit, creditBeans, addVoucher or markPaid (a run or a test,
 * as the 7723 user centre or a payment would) says so. What an operator sets (the game's discount, whether
 * vouchers combine with it, the savings card) holds for every account.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
        /** the fen still due, and the beans that pay the rest */
        int fen;
        int beans;
        Voucher voucher;
        boolean paid;
    }

    private final StandInServer server;
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int nextVoucher = 1;
    int discountId;
    float discountRate;
    String discountTips;
    boolean voucherWithDiscount = true;
    boolean savingsCard;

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

    /** A pay channel's icon: 28 pixels square (the size payItemIcon shows it at), one colour per channel. */
    static byte[] icon(String key) {
        Map<String, Integer> colours = Map.of("ttb", 0xFFAC1E, "wxh5", 0x07C160, "alipayh5", 0x1677FF,
                "nowpay_union", 0xE60012, "cashier", 0x7E57C2);
        return Sdk7723Api.png(28, 28, colours.getOrDefault(key, 0x999999));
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

    /** The charge centre's offers for this amount (yuan): the savings card, and the game's discount worked out. */
    JsonObject offers(int amount) {
        JsonObject offers = Sdk7723Api.object("sqkurl", savingsCard ? server.baseUrl() + "pages/shengqianka/index" : "",
                "is_voucher", voucherWithDiscount ? 1 : 0, "isbeans", 1, "discount_id", discountId);
        if (discountId != 0) {
            BigDecimal discounted = discounted(BigDecimal.valueOf(amount));
            offers.addProperty("discount_rate", String.valueOf(discountRate));
            offers.addProperty("amount", discounted.floatValue());
            offers.addProperty("amount_fen", String.valueOf(discounted.movePointRight(2).floatValue()));
            offers.addProperty("amount_ttb", discounted.multiply(BigDecimal.valueOf(TTB_RATE)).floatValue());
            offers.addProperty("discount_amount",
                    String.valueOf(BigDecimal.valueOf(amount).subtract(discounted).floatValue()));
            offers.addProperty("discount_tips", discountTips);
        }
        return offers;
    }

    /** The amount after the game's discount, to the fen. */
    private BigDecimal discounted(BigDecimal yuan) {
        return yuan.multiply(new BigDecimal(Float.toString(discountRate))).setScale(2, RoundingMode.HALF_UP);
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
     * Makes the order: the voucher (code) comes off the amount, then the game's discount (discount_id), then the
     * account's beans (isbeans=1); coins pay at once with the pay password set, other channels get the page or the
     * signed request that pays them. An order with nothing due is paid by its beans or voucher, or refused.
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
        int voucherMoney = order.voucher == null ? 0 : order.voucher.money;
        BigDecimal due = new BigDecimal(p.get("amount")).subtract(BigDecimal.valueOf(voucherMoney)).max(BigDecimal.ZERO);
        if (p.containsKey("discount_id")) {
            if (discountId == 0 || !String.valueOf(discountId).equals(p.get("discount_id"))) {
                throw new Sdk7723Api.Failure(40024, "优惠活动已结束");
            }
            due = discounted(due);
        }
        order.fen = due.movePointRight(2).intValue();
        if ("1".equals(p.get("isbeans"))) {
            order.beans = Math.min(user.beans, order.fen);
            order.fen -= order.beans;
        }
        String orderid = p.get("orderid");
        String data;
        if (order.fen == 0) {
            if (order.beans == 0 && order.voucher == null) {
                throw new Sdk7723Api.Failure(40025, "充值金额必须大于0");
            }
            pay(order);
            data = order.beans > 0 ? "beanspay" : "voucherpay";
        } else if ("ttb".equals(order.payType)) {
            if (user.payPassword.isEmpty()) {
                throw new Sdk7723Api.Failure(40022, "请先设置支付密码");
            }
            float coins = order.fen * TTB_RATE / 100f;
            if (user.ttb < coins) {
                throw new Sdk7723Api.Failure(40023, "奇币不足");
            }
            user.ttb -= coins;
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
        order.user.beans -= order.beans;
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
            return "<p>订单 " + p.get("orderid") + "</p><p id=\"due\">应付 ¥" + order.fen / 100f + "</p><p>请选择支付方式</p>";
        }
        String app = order.payType.startsWith("alipay") ? "alipays://platformapi/startapp?orderid="
                : "weixin://wap/pay?orderid=";
        return "<p>正在打开支付…</p><script>location.href='" + app + p.get("orderid") + "'</script>";
    }
}
