// Part of the backend stand-in (see BackendServer): the server's state, kept in memory.
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public class State {
    /** An account, under the field names the app reads (UserDto). */
    public static final class User {
        public String id, mobile, account, nick_name, avatar_url = "", sex = "0", intro = "", mail = "";
        public String wechat = "", qq = "", pro = "", city = "", sig;
        public String ban_login_sms = "0", is_frezze = "0", is_im = "1", is_cert = "0", is_pay_pwd = "0";
        public String bind_wechat = "0", bind_qq = "0", bind_weibo = "0";
        public int integra, fans, pub, follow;
        public String money = "0.00";
        transient String pwd = "", pay_pwd = "", realname = "", id_card = "";
        transient final Map<String, String> third = new HashMap<>();
        /** The wallet's deal log, red packets received and sent, points log, newest first. */
        public transient final List<Deal> deals = new ArrayList<>();
        public transient final List<Red> reds = new ArrayList<>();
        public transient final List<Point> points = new ArrayList<>();
        /** Ids of the posts this user saved; open-platform apps this user granted; last withdrawal account. */
        public transient final Set<String> collects = new LinkedHashSet<>();
        transient final Set<String> apps = new HashSet<>();
        transient final Map<String, String> payout = new HashMap<>();
    }

    /** A wallet deal (TransactionRecordDto): volume is signed, "+5.00" income, "-5.00" expense. */
    public static final class Deal {
        public String type, create_time, volume, explain;
    }

    /** A red packet record (RedPacketRecordDto.ListBean). */
    public static final class Red {
        public String remark, money, create_time;
        public transient boolean received;
    }

    /** A points record (IntegralDto): is_add is the signed change the row shows. */
    public static final class Point {
        public String id, num, is_add, type, create_time;
    }

    /** Posts live in SocialEndpoints, which sets these: a post as the user sees it (RecommendedDto
     *  fields, isCollection from User.collects) or null when gone; an author's posts, newest first. */
    public static BiFunction<User, String, Object> postById = (u, id) -> null;
    public static BiFunction<User, String, List<?>> postsBy = (u, id) -> new ArrayList<>();
    /** Groups live in SocialEndpoints, which sets this: whether a group with that id exists. */
    public static Predicate<String> groupExists = id -> false;

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Logs a wallet deal; the caller changes u.money itself. amount is signed (negative: expense). */
    public static void deal(User u, String type, BigDecimal amount, String explain) {
        Deal d = new Deal();
        d.type = type;
        d.create_time = now();
        d.volume = (amount.signum() >= 0 ? "+" : "") + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        d.explain = explain;
        u.deals.add(0, d);
    }

    /** Logs a red packet the user received (or sent); the caller moves the money and logs the deal. */
    public static void red(User u, boolean received, BigDecimal money, String remark) {
        Red x = new Red();
        x.received = received;
        x.money = money.setScale(2, RoundingMode.HALF_UP).toPlainString();
        x.remark = remark;
        x.create_time = now();
        u.reds.add(0, x);
    }

    /** Adds (or, negative, takes) points and logs them. */
    public static void point(User u, int num, String type) {
        Point p = new Point();
        p.id = String.valueOf(u.points.size() + 1);
        p.num = String.valueOf(Math.abs(num));
        p.is_add = (num >= 0 ? "+" : "") + num;
        p.type = type;
        p.create_time = now();
        u.integra += num;
        u.points.add(0, p);
    }

    public final JsonObject seed;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Random random = new Random();
    /** Credited to each new account's wallet (MallEndpoints sets it from the mall seed's welcome_money). */
    public BigDecimal welcome = BigDecimal.ZERO;
    /** The social area's state (posts, follows, tags, groups, red packets, system messages). */
    public SocialEndpoints.Social social;
    private int nextId = 10001;

    State(JsonObject seed) {
        this.seed = seed;
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    public User byThird(String type, String openid) {
        for (User u : users.values()) if (openid.equals(u.third.get(type))) return u;
        return null;
    }

    public User newUser(String mobile) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.mobile = mobile;
        u.account = "ml" + u.id;
        u.nick_name = "用户" + u.id;
        u.sig = "sig-" + u.id;
        if (welcome.signum() > 0) {
            u.money = welcome.setScale(2, RoundingMode.HALF_UP).toPlainString();
            deal(u, "新人礼金", welcome, "已到账");
        }
        users.put(u.id, u);
        return u;
    }

    public String login(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, u.id);
        return token;
    }

    /** The user whose token the request carries, or a failure the app shows. */
    public User user(BackendServer.Req r) {
        String id = tokens.get(r.get("token"));
        if (id == null) throw new BackendServer.Fail("40001", "请先登录");
        return users.get(id);
    }

    /** Sends an SMS code: there is no gateway, so the code is logged. */
    public void sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        BackendServer.log("SMS to " + mobile + ": code " + code);
    }

    public void checkSms(String mobile, String code) {
        String want = smsCodes.get(mobile);
        if (want == null || !want.equals(code)) throw new BackendServer.Fail("0", "验证码错误");
        smsCodes.remove(mobile);
    }

    public static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 0) return all;
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }
}
