/*
 * Stand-in for the 7723 SDK API (the real server can't be had): accounts, passwords, SMS codes,
 * login tokens, small accounts, real-name and the captcha, kept in memory and computed from each request;
 * paying is PayApi's.
 * SMS codes are not sent anywhere: smsCode(mobile) reads the last one back, as a user reads the phone.
 * The 7723 app's authorised login hands the game an openid: openid(account) is the one it hands for that account.
 * It also holds what a run or a test sets: the announcement, a newer version of the game with its apk;
 * and the play time of each account (a guest, without real-name, may play GUEST_SECONDS, then must real-name).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Sdk7723Api {
    static final List<String> PAGES = Arrays.asList("captcha", "realname", "wappay", "cashier");
    static final List<String> FILES = Arrays.asList("notice.png", "update.apk");
    /** The play time (seconds) of a guest's trial. */
    static final int GUEST_SECONDS = 3600;

    /** A failure answer: its code goes in public_response, its message is the sub_msg. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int uid;
        String username;
        String password;
        String mobile = "";
        String token;
        String birthday = "";
        boolean unreadMsg = true;
        long playSeconds;
        final List<Small> smalls = new ArrayList<Small>();
        float ttb;
        int beans;
        String payPassword = "";
        final List<PayApi.Voucher> vouchers = new ArrayList<PayApi.Voucher>();
    }

    static class Small {
        String gid;
        String nickname;
        String sign;
        long logintime;
        String lastUsed = "";
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Set<String> captchaTokens = new HashSet<String>();
    private final Map<String, User> openids = new HashMap<String, User>();
    /** gid -> the sign and login time issued at its last small-account login */
    private final Map<String, String[]> issued = new HashMap<String, String[]>();
    private int nextUid = 10000;
    private int nextGid = 500000;
    private String noticeTitle;
    private String noticeText;
    private int version;
    private String versionName;
    private String[] updateMsg;
    private byte[] updateFile;
    private int dropAfter = -1;
    /** call name -> the message its next answer fails with (failNext) */
    private final Map<String, String> failing = new HashMap<String, String>();
    final PayApi pay;

    Sdk7723Api(StandInServer server) {
        this.server = server;
        pay = new PayApi(server);
    }

    /** The last SMS code sent to this mobile number. */
    public synchronized String smsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** The openid the 7723 app hands a game once the user signed in there (username or mobile) allows the login. */
    public synchronized String openid(String account) {
        User user = account(account);
        for (Map.Entry<String, User> entry : openids.entrySet()) {
            if (entry.getValue() == user) {
                return entry.getKey();
            }
        }
        String openid = token();
        openids.put(openid, user);
        return openid;
    }

    /** The announcement the SDK shows at init; a null text takes it down. */
    public synchronized void notice(String title, String text) {
        noticeTitle = title;
        noticeText = text;
    }

    /** A newer version of the game (its versionCode and name, what is new) and its apk; a null file withdraws it. */
    public synchronized void offerUpdate(int version, String versionName, byte[] file, String... msg) {
        this.version = version;
        this.versionName = versionName;
        this.updateFile = file;
        this.updateMsg = msg;
    }

    /** The next call of this name fails with this message, as the server answers when it can't serve it. */
    public synchronized void failNext(String name, String msg) {
        failing.put(name, msg);
    }

    /** The network drops the next ranged download of the apk once this many of its bytes are through. */
    public synchronized void dropDownloadAfter(int bytes) {
        dropAfter = bytes;
    }

    synchronized int takeDropAfter() {
        int bytes = dropAfter;
        dropAfter = -1;
        return bytes;
    }

    /** The notice's image, or the apk on offer. */
    synchronized byte[] file(String name) {
        if ("notice.png".equals(name)) {
            return png(300, 120, 0x000000);
        }
        if (updateFile == null) {
            throw new IllegalArgumentException("no update on offer");
        }
        return updateFile;
    }

    /** A PNG of this size in one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** Credits 7723 coins to the account (a username or mobile), as a top-up in the 7723 app does. */
    public synchronized void credit(String account, float ttb) {
        account(account).ttb += ttb;
    }

    /** Credits 奇豆 (100 to the yuan) to the account (a username or mobile), as a 7723 event does. */
    public synchronized void creditBeans(String account, int beans) {
        account(account).beans += beans;
    }

    /**
     * Sets the game's discount: its id (0 takes it down), the rate paid (0.8: 20% off), its tips, and whether
     * vouchers combine with it.
     */
    public synchronized void discount(int id, float rate, String tips, boolean withVouchers) {
        pay.discountId = id;
        pay.discountRate = rate;
        pay.discountTips = tips;
        pay.voucherWithDiscount = withVouchers;
    }

    /** Offers the savings card (省钱卡): the charge centre shows its row, which opens its page. */
    public synchronized void offerSavingsCard(boolean offered) {
        pay.savingsCard = offered;
    }

    /** Sets the account's pay password, as the 7723 user centre does. */
    public synchronized void setPayPassword(String account, String password) {
        account(account).payPassword = password;
    }

    /** Gives the account a voucher of this many yuan, usable from limitPay yuan (0: any amount). */
    public synchronized void addVoucher(String account, int money, int limitPay) {
        pay.addVoucher(account(account), money, limitPay);
    }

    /** Marks the order paid, as the payment channel's notice does. */
    public synchronized void markPaid(String orderid) {
        pay.markPaid(orderid);
    }

    synchronized String payResult(String orderid) {
        return pay.result(orderid);
    }

    private User account(String account) {
        return users.containsKey(account) ? users.get(account) : byMobile(account);
    }

    synchronized boolean checkIssued(String gid, String sign, String logintime) {
        String[] last = issued.get(gid);
        return last != null && last[0].equals(sign) && last[1].equals(logintime);
    }

    synchronized JsonElement call(String name, Map<String, String> p) {
        if (failing.containsKey(name)) {
            throw new Failure(50000, failing.remove(name));
        }
        switch (name) {
            case "getIndexCal": {
                JsonObject index = object("is_open", "1");
                if (noticeText != null) {
                    index.addProperty("notice_title", noticeTitle);
                    index.addProperty("notice", noticeText);
                    index.addProperty("notice_img", server.baseUrl() + "notice.png");
                }
                if (updateFile != null) {
                    index.addProperty("version", version);
                    index.addProperty("version_name", versionName);
                    index.addProperty("down_url", server.baseUrl() + "update.apk");
                    JsonArray msg = new JsonArray();
                    for (String line : updateMsg) {
                        msg.add(line);
                    }
                    index.add("update_msg", msg);
                }
                return index;
            }
            case "getGameTTBText":
                return object("ttb_record", "0", "ttb_pwd", "支付密码为6位数字，可在7723个人中心设置", "version", 0);
            case "getGameMsg": {
                User user = byToken(p);
                return object("service_qq", "800007723", "service_tel", "400-000-7723", "hide_zxzx", 0,
                        "is_more_msg", user.unreadMsg ? "1" : "0");
            }
            case "postGameHws":
                byToken(p).unreadMsg = false;
                return new JsonObject();
            case "getGameVerificationCode":
                return sendSms(p);
            case "postGameUserLogin":
                return login(p);
            case "getGameUserName": {
                String username;
                do {
                    username = "bz" + (10000000 + random.nextInt(90000000));
                } while (users.containsKey(username));
                return object("username", username);
            }
            case "getMemberV":
                return object("code", Base64.getEncoder().encodeToString(
                        (server.baseUrl() + "captcha").getBytes(StandardCharsets.UTF_8)), "is_open", 1);
            case "postGameUserRegister":
                return register(p);
            case "postMemberFp": {
                User user = byMobile(p.get("mobile"));
                checkSms(p, p.get("mobile"), "2", p.get("code"));
                user.password = checkPassword(p.get("password"));
                return object("result", "1", "msg", "密码修改成功");
            }
            case "postMemberAl": {
                String loginType = p.getOrDefault("login_type", "");
                if ("0".equals(loginType)) {
                    User user = openids.get(p.get("openid"));
                    if (user == null) {
                        throw new Failure(40101, "授权已失效，请在7723盒子中重新授权");
                    }
                    return loginResult(user);
                }
                User user = users.get(mobileKey(p.get("mobile")));
                if (!(loginType.startsWith("1") || loginType.startsWith("2")) || user == null || user.token == null
                        || !user.token.equals(p.get("token"))) {
                    throw new Failure(40100, "登录已失效，请重新登录");
                }
                return loginResult(user);
            }
            case "postMemberOp": {
                String[] named = p.getOrDefault("token", "").split(":");
                if (named.length != 2 || !named[0].equals(p.get("carrier")) || !named[1].matches("1\\d{10}")) {
                    throw new Failure(40012, "本机号码校验失败，请使用其他方式登录");
                }
                return loginResult(mobileUser(named[1]));
            }
            case "getGameUserLogout": {
                User user = users.get(p.get("username"));
                if (user != null) {
                    user.token = null;
                }
                return object("msg", "已退出登录");
            }
            case "isGameBangdingPhone": {
                User user = byToken(p);
                if (users.containsKey(mobileKey(p.get("mobile")))) {
                    throw new Failure(40004, "该手机号已绑定其他账号");
                }
                checkSms(p, p.get("mobile"), "1", p.get("code"));
                user.mobile = p.get("mobile");
                users.put(mobileKey(user.mobile), user);
                return object("msg", "绑定成功");
            }
            case "getTrumpetTl": {
                User user = byToken(p);
                if (user.smalls.isEmpty()) {
                    addSmall(user, "小号1");
                }
                JsonArray list = new JsonArray();
                for (Small small : user.smalls) {
                    list.add(small(small));
                }
                return list;
            }
            case "postTrumpetTct":
                return smallLogin(byToken(p), p.get("gid"));
            case "postTrumpetAt": {
                User user = byToken(p);
                if (user.smalls.size() >= 10) {
                    throw new Failure(40010, "小号数量已达上限");
                }
                return small(addSmall(user, nickname(p)));
            }
            case "postTrumpetUn": {
                Small small = smallOf(byToken(p), p.get("gid"));
                small.nickname = nickname(p);
                return small(small);
            }
            case "getTrumpetGti":
                return object("introduce", "小号是同一账号下的多个游戏角色身份，最多10个，可随时切换，互不影响。");
            case "isGameRealName": {
                User user = p.containsKey("token") ? byToken(p) : account(p.get("username"));
                return object("is_auth", user.birthday.isEmpty() ? "1" : "0", "is_skip", isGuest(user) ? "1" : "0",
                        "web", server.baseUrl() + "realname" + (p.containsKey("flag") ? "?flag=" + p.get("flag") : ""),
                        "auth_text", "根据国家规定，游戏用户需完成实名认证后才能进入游戏。");
            }
            case "isUserRealName":
                return object("birthday", byToken(p).birthday);
            case "postUserScreenTime": {
                User user = byToken(p);
                user.playSeconds += Long.parseLong(p.getOrDefault("time", "0"));
                return object("is_auth", user.birthday.isEmpty() && !isGuest(user) ? "1" : "0", "is_skip", "0",
                        "web", server.baseUrl() + "realname?token=" + user.token,
                        "auth_text", "您的游客体验时间已用完，根据国家规定，需完成实名认证后才能继续游戏。");
            }
            case "getPayConfig":
                return pay.channels();
            case "getPayGd":
                return pay.offers(Integer.parseInt(p.get("amount")));
            case "getGameTTB": {
                User user = byToken(p);
                return object("ttb", user.ttb, "beans", user.beans);
            }
            case "postQibiPsd":
                return object("isset", byToken(p).payPassword.isEmpty() ? "0" : "1");
            case "postIsQibiPsd": {
                User user = byToken(p);
                return object("isright", !user.payPassword.isEmpty() && user.payPassword.equals(p.get("password")) ? "1" : "0");
            }
            case "getGameVoucher":
                return pay.vouchers(byToken(p), Float.parseFloat(p.get("money")));
            case "getGamePayOrder":
                return pay.order(byToken(p), p);
            default:
                throw new IllegalArgumentException("no such interface: " + name);
        }
    }

    /** A code for the number in the request's country (86 unless named): type 0 register, 1 bind, 2 reset, 3 login. */
    private JsonObject sendSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        String type = p.get("type");
        boolean china = "86".equals(p.getOrDefault("country_code", "86"));
        if (mobile == null || !mobile.matches(china ? "1\\d{10}" : "\\d{5,15}")) {
            throw new Failure(40005, "手机号格式不正确");
        }
        boolean registered = users.containsKey(mobileKey(mobile));
        if (("0".equals(type) || "1".equals(type)) && registered) {
            throw new Failure(40004, "该手机号已注册");
        }
        if ("2".equals(type) && !registered) {
            throw new Failure(40002, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(smsKey(p, mobile, type), code);
        lastSms.put(mobile, code);
        return object("msg", "验证码已发送");
    }

    private void checkSms(Map<String, String> p, String mobile, String type, String code) {
        if (code == null || !code.equals(smsCodes.get(smsKey(p, mobile, type)))) {
            throw new Failure(40003, "验证码错误");
        }
        smsCodes.remove(smsKey(p, mobile, type));
    }

    private static String smsKey(Map<String, String> p, String mobile, String type) {
        return "+" + p.getOrDefault("country_code", "86") + " " + mobile + ":" + type;
    }

    private JsonObject login(Map<String, String> p) {
        String username = p.get("username");
        if ("1".equals(p.get("is_mobile"))) {
            checkSms(p, username, "3", p.get("password"));
            return loginResult(mobileUser(username));
        }
        User user = users.containsKey(username) ? users.get(username) : users.get(mobileKey(username));
        if (user == null) {
            throw new Failure(40002, "用户不存在");
        }
        if (!user.password.equals(p.get("password"))) {
            throw new Failure(40001, "密码错误");
        }
        return loginResult(user);
    }

    private JsonObject register(Map<String, String> p) {
        User user = new User();
        if ("0".equals(p.get("type"))) {
            String mobile = p.get("mobile");
            if (users.containsKey(mobileKey(mobile))) {
                throw new Failure(40004, "该手机号已注册");
            }
            checkSms(p, mobile, "0", p.get("code"));
            user.username = mobile;
            user.mobile = mobile;
        } else {
            user.username = p.get("username");
            if (!user.username.matches("[A-Za-z0-9]{6,20}")) {
                throw new Failure(40006, "用户名为6到20位英文或数字");
            }
            if (users.containsKey(user.username)) {
                throw new Failure(40004, "用户名已存在");
            }
            if (!captchaTokens.remove(p.get("validate_data"))) {
                throw new Failure(40007, "请完成图形验证");
            }
        }
        user.password = checkPassword(p.get("password"));
        return loginResult(add(user));
    }

    private User add(User user) {
        user.uid = nextUid++;
        users.put(user.username, user);
        if (!user.mobile.isEmpty()) {
            users.put(mobileKey(user.mobile), user);
        }
        return user;
    }

    /** The account of this mobile number; a number not known yet gets one, with a password nobody knows. */
    private User mobileUser(String mobile) {
        if (users.containsKey(mobileKey(mobile))) {
            return users.get(mobileKey(mobile));
        }
        User user = new User();
        user.username = mobile;
        user.mobile = mobile;
        user.password = token();
        return add(user);
    }

    private static String checkPassword(String password) {
        if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
            throw new Failure(40008, "密码为6到16位英文或数字");
        }
        return password;
    }

    private JsonObject loginResult(User user) {
        user.token = token();
        long logintime = System.currentTimeMillis() / 1000;
        return object("uid", user.uid, "username", user.username, "mobile", user.mobile, "token", user.token,
                "birthday", user.birthday, "app_uid", String.valueOf(user.uid), "app_username", user.username,
                "app_sign", StandInServer.md5(user.uid + ":" + logintime + ":" + user.token),
                "app_logintime", logintime);
    }

    private JsonObject smallLogin(User user, String gid) {
        Small small = smallOf(user, gid);
        for (Small other : user.smalls) {
            other.lastUsed = "";
        }
        small.lastUsed = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        small.logintime = System.currentTimeMillis() / 1000;
        small.sign = token();
        issued.put(gid, new String[]{small.sign, String.valueOf(small.logintime)});
        JsonObject result = small(small);
        result.addProperty("sign", small.sign);
        result.addProperty("logintime", small.logintime);
        return result;
    }

    private Small addSmall(User user, String nickname) {
        Small small = new Small();
        small.gid = String.valueOf(nextGid++);
        small.nickname = nickname;
        user.smalls.add(small);
        return small;
    }

    private static Small smallOf(User user, String gid) {
        for (Small small : user.smalls) {
            if (small.gid.equals(gid)) {
                return small;
            }
        }
        throw new Failure(40011, "小号不存在");
    }

    private static JsonObject small(Small small) {
        return object("gid", small.gid, "nickname", small.nickname, "avatar", "", "login_time", small.lastUsed);
    }

    private static String nickname(Map<String, String> p) {
        String nickname = p.get("nickname");
        if (nickname == null || nickname.trim().isEmpty() || nickname.length() > 12) {
            throw new Failure(40009, "小号昵称为1到12个字");
        }
        return nickname.trim();
    }

    /** Without real-name and still within the trial: real-name may be skipped. */
    private static boolean isGuest(User user) {
        return user.birthday.isEmpty() && user.playSeconds < GUEST_SECONDS;
    }

    private User byToken(Map<String, String> p) {
        String token = p.get("token");
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        throw new Failure(40100, "登录已失效，请重新登录");
    }

    private User byMobile(String mobile) {
        User user = users.get(mobileKey(mobile));
        if (user == null) {
            throw new Failure(40002, "该手机号未注册");
        }
        return user;
    }

    private static String mobileKey(String mobile) {
        return "mobile:" + mobile;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                object.addProperty((String) pairs[i], (Number) value);
            } else {
                object.addProperty((String) pairs[i], (String) value);
            }
        }
        return object;
    }

    /**
     * The pages the SDK opens in a WebView: the register captcha, the real-name form (which, asked before a pay,
     * flag 2, goes on with the pay once done) and the H5 pages.
     */
    synchronized String page(String name, Map<String, String> p) {
        if ("wappay".equals(name) || "cashier".equals(name)) {
            return html(pay.page(name, p));
        }
        if (name.startsWith("pages/")) {
            // the H5 pages (user centre, service, vouchers...): a plain page; their scripts call the JS bridges
            return html("<h1>" + name + "</h1>");
        }
        if ("captcha".equals(name)) {
            String token = token();
            captchaTokens.add(token);
            return html("<p>请确认您不是机器人</p><button id=\"verify\" data-token=\"" + token
                    + "\" onclick=\"bz7723.getVerification(this.dataset.token)\">我不是机器人</button>"
                    + " <button onclick=\"bz7723.close()\">关闭</button>");
        }
        String token = p.get("token");
        String error = "";
        if (p.containsKey("idcard")) {
            User user = byToken(p);
            String birthday = birthday(p.get("idcard"));
            if (p.getOrDefault("name", "").matches("[\u4e00-\u9fa5·]{2,15}") && birthday != null) {
                user.birthday = birthday;
                if ("2".equals(p.get("flag"))) {
                    return html("<p id=\"result\">认证成功</p><script>bz7723.continuePay()</script>");
                }
                return html("<p id=\"result\">认证成功</p><script>bz7723.closeAuth('{\"birthday\":\"" + birthday
                        + "\"}')</script><button onclick=\"bz7723.goToGame()\">返回游戏</button>");
            }
            error = "<p id=\"error\">姓名或身份证号不正确</p>";
        }
        boolean guest = false;
        for (User user : users.values()) {
            guest |= user.token != null && user.token.equals(token) && isGuest(user);
        }
        return html(error + "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<p>姓名 <input name=\"name\"></p><p>身份证号 <input name=\"idcard\"></p>"
                + "<button type=\"submit\">提交认证</button></form>"
                + (guest ? "<button onclick=\"bz7723.closeActivity()\">跳过</button>" : ""));
    }

    /** The birthday (yyyy-MM-dd) of an 18-digit ID number whose check digit is right, else null. */
    static String birthday(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idcard.charAt(17))) {
            return null;
        }
        String date = idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            format.parse(date);
            return date;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static String html(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }
}
