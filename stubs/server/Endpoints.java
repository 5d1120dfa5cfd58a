// Part of the backend stand-in (see BackendServer): the paths the app calls, answered from State.
package server;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer.Fail;
import server.State.User;

final class Endpoints {
    private Endpoints() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.on("main", "common/getConfig", r -> st.seed.get("loginConfig"));
        s.on("main", "Index/getConfig", r -> st.seed.get("appConfig"));
        s.on("main", "Common/sendSms", r -> {
            String mobile = r.get("mobile");
            if (mobile.length() != 11) throw new Fail("0", "手机号格式错误");
            st.sendSms(mobile);
            Map<String, Object> d = new HashMap<>();
            d.put("sms", "");
            d.put("expires", "300");
            return d;
        });
        s.on("main", "Common/mobileLogin", r -> {
            User u = st.byMobile(r.get("mobile"));
            if (u != null && "1".equals(u.ban_login_sms)) throw new Fail("0", "已关闭验证码登录");
            st.checkSms(r.get("mobile"), r.get("sms"));
            if (u == null) u = st.newUser(r.get("mobile"));
            return loginAnswer(st, u);
        });
        s.on("main", "Common/accountLogin", r -> {
            User u = st.byMobile(r.get("ml_account"));
            if (u == null) {
                for (User x : st.users.values()) if (x.account.equals(r.get("ml_account"))) u = x;
            }
            if (u == null || u.pwd.isEmpty() || !u.pwd.equals(r.get("pwd"))) throw new Fail("0", "账号或密码错误");
            return loginAnswer(st, u);
        });
        s.on("main", "Common/forgetPwd", r -> {
            User u = st.byMobile(r.get("mobile"));
            if (u == null) throw new Fail("0", "账号不存在");
            if (!r.get("pwd").equals(r.get("repwd"))) throw new Fail("0", "两次密码不一致");
            st.checkSms(r.get("mobile"), r.get("sms"));
            u.pwd = r.get("pwd");
            return null;
        });
        s.on("main", "Common/thirdLogin", r -> {
            String type = r.get("thirdLogin_type"), openid = r.get("openid").isEmpty() ? r.get("app_token") : r.get("openid");
            if (openid.isEmpty()) throw new Fail("0", "授权失败");
            User u = st.byThird(type, openid);
            if (u == null) {
                Map<String, Object> d = new HashMap<>();
                d.put("thrid_id", openid);
                d.put("type", type);
                d.put("nick_name", "");
                d.put("avatar_url", "");
                d.put("token", "");
                throw new Fail("30005", "请绑定手机号", d);
            }
            return loginAnswer(st, u);
        });
        s.on("main", "Common/bindMobile", r -> {
            st.checkSms(r.get("mobile"), r.get("sms"));
            User u = st.byMobile(r.get("mobile"));
            if (u == null) u = st.newUser(r.get("mobile"));
            bindThird(u, r.get("thirdLogin_type"), r.get("thrid_id"));
            return loginAnswer(st, u);
        });
        s.on("main", "User/Index", r -> st.user(r));
    }

    static void bindThird(User u, String type, String openid) {
        u.third.put(type, openid);
        if ("1".equals(type) || "wechat".equals(type)) u.bind_wechat = "1";
        if ("2".equals(type) || "qq".equals(type)) u.bind_qq = "1";
        if ("3".equals(type) || "weibo".equals(type)) u.bind_weibo = "1";
    }

    private static Map<String, Object> loginAnswer(State st, User u) {
        Map<String, Object> d = new HashMap<>();
        d.put("token", st.login(u));
        d.put("nick_name", u.nick_name);
        d.put("avatar_url", u.avatar_url);
        return d;
    }
}
