// Part of the backend stand-in (see BackendServer): the "My" area of the main API (profile, passwords,
// real name, security switches, third-party bindings, wallet and its records, red-packet and points
// records, saved posts, QR card, uploads, update check), QR-code scanning and the open platform
// (Third_app/*), answered from per-user state; the wallet's texts, the app's current version and the
// open platform's app registry come from seed-my.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.State.User;

final class MyEndpoints {
    private MyEndpoints() {
    }

    static final String[] THIRD = {"wechat", "qq", "weibo"};

    static void register(BackendServer s) throws IOException {
        State st = s.state;
        JsonObject seed = BackendServer.seed("seed-my.json");

        s.on("main", "Setting/setInfo", r -> {
            User u = st.user(r);
            if (r.get("nick_name").trim().isEmpty()) throw new Fail("0", "请输入昵称");
            if (!r.get("sex").matches("[012]?")) throw new Fail("0", "性别错误");
            u.nick_name = r.get("nick_name").trim();
            u.avatar_url = r.get("avatar_url");
            u.sex = r.get("sex").isEmpty() ? "0" : r.get("sex");
            u.intro = r.get("intro").trim();
            u.wechat = r.get("wechat").trim();
            u.qq = r.get("qq").trim();
            u.mail = r.get("mail");
            u.pro = r.get("pro");
            u.city = r.get("city");
            r.message = "保存成功";
            return null;
        });
        s.on("main", "Setting/setPwd", r -> {
            User u = st.user(r);
            own(u, r);
            if (r.get("pwd").length() < 6) throw new Fail("0", "密码至少6位");
            if (!r.get("pwd").equals(r.get("repwd"))) throw new Fail("0", "两次密码不一致");
            st.checkSms(r.get("mobile"), r.get("sms"));
            u.pwd = r.get("pwd");
            r.message = "密码已修改，请重新登录";
            return null;
        });
        s.on("main", "Setting/setPayPwd", r -> {
            User u = st.user(r);
            own(u, r);
            if (!r.get("pay_pwd").matches("\\d{6}")) throw new Fail("0", "支付密码为6位数字");
            if (!r.get("pay_pwd").equals(r.get("repay_pwd"))) throw new Fail("0", "两次密码不一致");
            st.checkSms(r.get("mobile"), r.get("sms"));
            u.pay_pwd = r.get("pay_pwd");
            u.is_pay_pwd = "1";
            r.message = "支付密码已设置";
            return null;
        });
        s.on("main", "User/setCert", r -> {
            User u = st.user(r);
            if ("1".equals(u.is_cert)) throw new Fail("0", "已完成实名认证");
            if (r.get("realname").trim().isEmpty()) throw new Fail("0", "请输入真实姓名");
            if (!r.get("id_card").trim().matches("\\d{17}[\\dXx]")) throw new Fail("0", "身份证号格式错误");
            u.realname = r.get("realname").trim();
            u.id_card = r.get("id_card").trim().toUpperCase();
            u.is_cert = "1";
            State.point(u, seed.get("cert_points").getAsInt(), "实名认证奖励");
            r.message = "认证成功";
            return null;
        });
        s.on("main", "Setting/setLoginSMS", r -> {
            User u = st.user(r);
            if (!r.get("ban_login_sms").matches("[01]")) throw new Fail("0", "参数错误");
            u.ban_login_sms = r.get("ban_login_sms");
            return null;
        });
        s.on("main", "Setting/setFreeze", r -> {
            User u = st.user(r);
            if (!r.get("is_freeze").matches("[01]")) throw new Fail("0", "参数错误");
            if ("1".equals(r.get("is_freeze")) && "1".equals(u.ban_login_sms)) throw new Fail("0", "请先开启验证码登录");
            u.is_frezze = r.get("is_freeze");
            r.message = "1".equals(u.is_frezze) ? "账号已冻结" : "账号已解冻";
            return null;
        });
        s.on("main", "Setting/bindWechat", r -> bind(st, st.user(r), THIRD[0], r.get("app_token")));
        s.on("main", "Setting/bindQq", r -> bind(st, st.user(r), THIRD[1], r.get("openid")));
        s.on("main", "Setting/bindWeibo", r -> bind(st, st.user(r), THIRD[2], r.get("openid")));
        s.on("main", "Setting/relieveThird", r -> {
            User u = st.user(r);
            int i = java.util.Arrays.asList(THIRD).indexOf(r.get("third_type"));
            if (i < 0) throw new Fail("0", "参数错误");
            u.third.remove(THIRD[i]);
            if (i == 0) u.bind_wechat = "0";
            if (i == 1) u.bind_qq = "0";
            if (i == 2) u.bind_weibo = "0";
            r.message = "已解除绑定";
            return null;
        });

        s.on("main", "finance/accountInfo", r -> {
            User u = st.user(r);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("money", u.money);
            d.put("realname", u.realname);
            d.put("id_card", u.id_card);
            d.put("withdrawal_info", seed.get("withdrawal_info").getAsString());
            return d;
        });
        s.on("main", "finance/wdinfo", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("trade_type", seed.get("withdraw_trade_type").getAsInt());
            for (String k : new String[]{"pay_name", "pay_account", "mobile", "weixin_account"}) {
                d.put(k, st.user(r).payout.getOrDefault(k, ""));
            }
            return d;
        });
        s.on("main", "finance/withdrawal", r -> {
            User u = st.user(r);
            if ("1".equals(u.is_frezze)) throw new Fail("0", "账号已冻结");
            if (r.get("pay_account").trim().isEmpty()) throw new Fail("0", "请输入支付宝账号");
            if (r.get("pay_name").trim().isEmpty()) throw new Fail("0", "请输入真实姓名");
            if (seed.get("withdraw_trade_type").getAsInt() == 1
                    && (r.get("mobile").trim().isEmpty() || r.get("weixin_account").trim().isEmpty())) {
                throw new Fail("0", "请输入手机号和微信号");
            }
            BigDecimal amount = amount(r);
            if (amount.compareTo(MallEndpoints.dec(seed.get("withdraw_min").getAsString())) < 0) {
                throw new Fail("0", "单笔最低提现" + seed.get("withdraw_min").getAsString() + "元");
            }
            payPwd(u, r);
            BigDecimal left = MallEndpoints.dec(u.money).subtract(amount);
            if (left.signum() < 0) throw new Fail("0", "余额不足");
            u.money = MallEndpoints.money(left);
            for (String k : new String[]{"pay_name", "pay_account", "mobile", "weixin_account"}) u.payout.put(k, r.get(k).trim());
            State.deal(u, "提现", amount.negate(), "处理中");
            r.message = "提现申请已提交";
            return null;
        });
        s.on("main", "finance/recharge", r -> {
            st.user(r);
            BigDecimal amount = amount(r);
            // No payment provider here: the order stays unpaid (the Alipay stand-in answers unpaid),
            // so the balance changes only on a payment that never comes.
            String sn = "RC" + System.currentTimeMillis();
            return Collections.singletonMap("alipay", "out_trade_no=" + sn + "&total_amount="
                    + MallEndpoints.money(amount) + "&subject=余额充值");
        });
        s.on("main", "finance/getDealLogList", r -> {
            int type = r.num("deal_type", 0);
            List<State.Deal> list = new ArrayList<>();
            for (State.Deal d : st.user(r).deals) {
                if (type == 0 || (type == 1) == !d.volume.startsWith("-")) list.add(d);
            }
            return listDto(list, r.num("page", 1), 10);
        });
        s.on("main", "User/getRedLogList", r -> {
            boolean received = !"2".equals(r.get("is_income"));
            List<State.Red> list = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (State.Red x : st.user(r).reds) {
                if (x.received != received) continue;
                list.add(x);
                sum = sum.add(MallEndpoints.dec(x.money));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sum", MallEndpoints.money(sum));
            d.put("count", list.size());
            d.put("list", State.page(list, Math.max(1, r.num("page", 1)), 10));
            return d;
        });
        s.on("main", "User/getIntegraList", r -> listDto(st.user(r).points, r.num("page", 1), Math.max(1, r.num("listNum", 20))));

        s.on("main", "Collect/articleCollect", r -> {
            User u = st.user(r);
            String id = r.get("relation_id");
            if ("1".equals(r.get("is_collect"))) {
                if (State.postById.apply(u, id) == null) throw new Fail("0", "内容不存在或已删除");
                u.collects.add(id);
                r.message = "收藏成功";
            } else {
                u.collects.remove(id);
                r.message = "已取消收藏";
            }
            return new HashMap<>();
        });
        s.on("main", "Collect/myArticleCollectList", r -> {
            User u = st.user(r);
            List<Object> list = new ArrayList<>();
            for (String id : u.collects) {
                Object post = State.postById.apply(u, id);
                if (post != null) list.add(0, post);
            }
            return listDto(list, r.num("page", 1), 10);
        });
        s.on("main", "Publish/getMyMomentList", r -> {
            User u = st.user(r);
            return listDto(new ArrayList<Object>(State.postsBy.apply(u, u.id)), r.num("page", 1), 10);
        });

        s.on("main", "Qrcode/personQrcode", r -> {
            User u = st.user(r);
            return urlDto(1, qrPng(s, "user:" + u.id), 0, u.id, "", u.nick_name, u.avatar_url);
        });
        s.on("main", "Scan_qrcode/parseQrcode", r -> {
            String text = r.get("url").trim();
            st.user(r);
            if (text.startsWith("user:") && st.users.containsKey(text.substring(5))) {
                User x = st.users.get(text.substring(5));
                return urlDto(1, "", 0, x.id, "", x.nick_name, x.avatar_url);
            }
            if (text.startsWith("group:") && State.groupExists.test(text.substring(6))) {
                return urlDto(2, "", 0, "", text.substring(6), "", "");
            }
            if (text.matches("(?i)https?://\\S+")) return urlDto(3, text, 1, "", "", "", "");
            throw new Fail("0", "无法识别的二维码");
        });
        s.on("main", "Upload/image", r -> {
            st.user(r);
            return Collections.singletonMap("url", s.keep(r, "image"));
        });
        s.on("main", "Common/checkAppInfo", r -> {
            JsonObject d = seed.getAsJsonObject("app").deepCopy();
            int update = d.get("VersionCode").getAsInt() > r.num("version_number", 0) ? 1 : 0;
            d.addProperty("Code", 0);
            d.addProperty("Msg", "");
            d.addProperty("UpdateStatus", update);
            d.addProperty("is_update", update);
            return d;
        });

        s.on("main", "Third_app/getAppInfo", r -> appInfo(st.user(r), app(seed, r, false), false));
        s.on("main", "Third_app/getCode", r -> appInfo(st.user(r), app(seed, r, false), true));
        s.on("main", "Third_app/getH5AppInfo", r -> appInfo(st.user(r), app(seed, r, true), false));
        s.on("main", "Third_app/getH5Code", r -> appInfo(st.user(r), app(seed, r, true), true));
    }

    /** The SMS code must go to the signed-in user's own phone. */
    static void own(User u, Req r) {
        if (!u.mobile.equals(r.get("mobile"))) throw new Fail("0", "手机号与账号不符");
    }

    static void payPwd(User u, Req r) {
        if (u.pay_pwd.isEmpty()) throw new Fail("0", "请先设置支付密码");
        if (!u.pay_pwd.equals(r.get("pay_pwd"))) throw new Fail("0", "支付密码错误");
    }

    static BigDecimal amount(Req r) {
        try {
            BigDecimal a = new BigDecimal(r.get("money").trim());
            if (a.signum() > 0 && a.scale() <= 2) return a;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("0", "请输入正确的金额");
    }

    static Object bind(State st, User u, String type, String openid) {
        if (openid.trim().isEmpty()) throw new Fail("0", "授权失败");
        User other = st.byThird(type, openid);
        if (other != null && other != u) throw new Fail("0", "该账号已绑定其他用户");
        Endpoints.bindThird(u, type, openid);
        return null;
    }

    static Map<String, Object> listDto(List<?> all, int page, int size) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", State.page(all, Math.max(1, page), size));
        d.put("count", all.size());
        return d;
    }

    /** UrlDto: type 1 a user's code, 2 a group's code, 3 a link (is_open 1: open it). */
    static Map<String, Object> urlDto(int type, String url, int isOpen, String uid, String groupId, String name, String face) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", url);
        d.put("type", type);
        d.put("is_open", isOpen);
        d.put("uid", uid);
        d.put("group_Id", groupId);
        d.put("name", name);
        d.put("face_url", face);
        return d;
    }

    /** The registered open-platform app the request names: a native app must match its package and
     *  signature, a web (H5) app its verify key. Codes are numeric: the app passes them on as numbers. */
    static JsonObject app(JsonObject seed, Req r, boolean h5) {
        for (JsonElement e : seed.getAsJsonArray("open_apps")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("appid").getAsString().equals(r.get("appid"))) continue;
            if (h5 ? !a.has("verify") || !a.get("verify").getAsString().equals(r.get("verify"))
                    : !a.has("package_name") || !a.get("package_name").getAsString().equals(r.get("package_name"))
                    || !sha1(a.get("android_sha1").getAsString()).equals(sha1(r.get("android_sha1")))) {
                throw new Fail("40302", "应用校验失败");
            }
            return a;
        }
        throw new Fail("40301", "应用不存在");
    }

    static String sha1(String s) {
        return s.replace(":", "").toUpperCase();
    }

    /** OtherAppInfoDto: the code is filled once the user has granted the app (getCode grants it). */
    static Map<String, Object> appInfo(User u, JsonObject app, boolean grant) {
        String id = app.get("appid").getAsString();
        if (grant) u.apps.add(id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("app_name", app.get("app_name").getAsString());
        d.put("icon", app.get("icon").getAsString());
        d.put("code", u.apps.contains(id) ? Long.toHexString(new java.util.Random().nextLong()) + Long.toHexString(System.nanoTime()) : "");
        return d;
    }

    /** A QR code (zxing) of the text "user:<id>" or "group:<id>", which Scan_qrcode/parseQrcode reads. Answers its URL. */
    static String qrPng(BackendServer s, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 290, 290);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return s.save("qr_" + text.replace(':', '_') + ".png", out.toByteArray());
    }
}
