// Part of the backend stand-in (see BackendServer): the server's state, kept in memory.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {
    /** An account, under the field names the app reads (UserDto). */
    public static final class User {
        public String id, mobile, account, nick_name, avatar_url = "", sex = "0", intro = "", mail = "";
        public String wechat = "", qq = "", pro = "", city = "", sig;
        public String ban_login_sms = "0", is_frezze = "0", is_im = "1", is_cert = "0", is_pay_pwd = "0";
        public String bind_wechat = "0", bind_qq = "0", bind_weibo = "0";
        public int integra, fans, pub, follow;
        public String money = "0.00";
        transient String pwd = "", pay_pwd = "";
        transient final Map<String, String> third = new HashMap<>();
    }

    public final JsonObject seed;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Random random = new Random();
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
