// Part of the backend stand-in (see BackendServer): the mall API (goods, cart, addresses, orders, wallet
// payment, delivery, after-sales, reviews, messages, favourites), answered from per-user state; goods,
// banners, notices and the shop's settings come from seed-mall.json. Goods pages are served as web pages
// whose buttons use the app's JS bridge (reqUserInfo for the token, jumpCart) and Cart/addCart.html.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.State.User;

final class MallEndpoints {
    private MallEndpoints() {
    }

    static final class Goods {
        int goods_id, cat_id, store_count, is_new, is_hot;
        String goods_name, spec_key_name, shop_price, market_price, original_img;
    }

    /** A goods row of the cart or of an order (CartListBean). */
    static final class Row {
        int id, goods_id, goods_num, store_count, selected = 1;
        String goods_name, spec_key_name, goods_price, market_price, original_img, goods_url;
        String goods_total_amount, price_total_amount;
    }

    /** ShippingAddressDto. */
    static final class Address {
        Integer address_id;
        String consignee, mobile, province, city, district, address, address_area = "", pcd_address;
        int is_default;
    }

    static final class Info {
        final String title, value;

        Info(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /** OrderListDto and OrderDetailDto. */
    static final class Order {
        String order_id, order_sn, statusStr, consignee, mobile, address, goods_price, shipping_price, total_amount;
        String return_id = "";
        int order_status;
        long remainingtime;
        List<Row> order_goods;
        List<Info> info;
        transient String uid, mark, payWay = "", reason, describe;
        transient long added, paid, received, returned;
        transient List<String> imgs = new ArrayList<>();
        transient Map<String, Object> comment;
        transient boolean deleted;
    }

    /** MallMessageDto. */
    static final class Msg {
        int id, type, is_see;
        String title, message_title, send_time_text, icon_url, order_id, link = "";
    }

    static final class Mine {
        final List<Row> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
        final Set<Integer> favs = new LinkedHashSet<>();
    }

    static final String[] STATUS = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消", "售后中"};

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal dec(String s) {
        return new BigDecimal(s);
    }

    static void register(BackendServer s) throws IOException {
        State st = s.state;
        JsonObject seed = BackendServer.seed("seed-mall.json");
        List<Goods> goods = BackendServer.GSON.fromJson(seed.get("goods"), new TypeToken<List<Goods>>() {
        }.getType());
        Map<String, Mine> mine = new HashMap<>();
        List<Order> orders = new ArrayList<>();
        int[] ids = {1000};
        // A new account's wallet gets the shop's opening credit.
        st.welcome = dec(seed.get("welcome_money").getAsString());

        class Helpers {
            Mine me(User u) {
                return mine.computeIfAbsent(u.id, k -> {
                    // The shop's notices are listed among a new shopper's messages, as discount messages (type 1).
                    Mine m = new Mine();
                    for (JsonElement e : seed.getAsJsonArray("notices")) {
                        JsonObject n = e.getAsJsonObject();
                        Msg x = new Msg();
                        x.id = ++ids[0];
                        x.type = 1;
                        x.title = n.get("message_title").getAsString();
                        x.message_title = n.get("message_content").getAsString();
                        x.send_time_text = n.get("send_time_text").getAsString();
                        x.icon_url = seed.get("msg_icon").getAsString();
                        m.msgs.add(x);
                    }
                    return m;
                });
            }

            Goods goods(int id) {
                for (Goods g : goods) if (g.goods_id == id) return g;
                throw new Fail("0", "商品不存在");
            }

            Map<String, Object> bean(Goods g, Req r) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("goods_id", g.goods_id);
                m.put("goods_name", g.goods_name);
                m.put("shop_price", g.shop_price);
                m.put("market_price", g.market_price);
                m.put("original_img", g.original_img);
                m.put("is_new", g.is_new);
                m.put("is_hot", g.is_hot);
                m.put("link", link(g, r));
                m.put("goods_link", link(g, r));
                return m;
            }

            String link(Goods g, Req r) {
                return r.baseUrl + "/api/Goods/detail.html?id=" + g.goods_id;
            }

            List<Object> beans(List<Goods> list, Req r) {
                List<Object> out = new ArrayList<>();
                for (Goods g : list) out.add(bean(g, r));
                return out;
            }

            Row fill(Row row, Req r) {
                Goods g = goods(row.goods_id);
                row.goods_name = g.goods_name;
                row.spec_key_name = g.spec_key_name;
                row.goods_price = g.shop_price;
                row.market_price = g.market_price;
                row.original_img = g.original_img;
                row.store_count = g.store_count;
                row.goods_url = link(g, r);
                row.goods_total_amount = money(dec(g.shop_price).multiply(BigDecimal.valueOf(row.goods_num)));
                row.price_total_amount = money(dec(g.market_price).multiply(BigDecimal.valueOf(row.goods_num)));
                return row;
            }

            List<Row> selected(Mine m, Req r) {
                List<Row> out = new ArrayList<>();
                for (Row row : m.cart) if (row.selected == 1) out.add(fill(row, r));
                return out;
            }

            BigDecimal sum(List<Row> rows) {
                BigDecimal t = BigDecimal.ZERO;
                for (Row row : rows) t = t.add(dec(row.goods_total_amount));
                return t;
            }

            BigDecimal freight(BigDecimal goodsTotal) {
                return goodsTotal.compareTo(dec(seed.get("free_freight_from").getAsString())) >= 0
                        ? BigDecimal.ZERO : dec(seed.get("freight").getAsString());
            }

            Address address(Mine m, String id) {
                for (Address a : m.addresses) if (String.valueOf(a.address_id).equals(id)) return a;
                return null;
            }

            Address defaultAddress(Mine m) {
                for (Address a : m.addresses) if (a.is_default == 1) return a;
                return m.addresses.isEmpty() ? null : m.addresses.get(0);
            }

            /** The user's order, brought up to date: an unpaid order past its time limit is cancelled. */
            Order order(Req r) {
                User u = st.user(r);
                for (Order o : orders) {
                    if (o.order_id.equals(r.get("order_id")) && o.uid.equals(u.id) && !o.deleted) return touch(o);
                }
                throw new Fail("0", "订单不存在");
            }

            Order touch(Order o) {
                long left = o.added + seed.get("pay_timeout").getAsLong() * 1000 - System.currentTimeMillis();
                if (o.order_status == 1 && left <= 0) cancel(o);
                o.remainingtime = o.order_status == 1 ? left / 1000 : 0;
                o.statusStr = STATUS[o.order_status];
                o.info = new ArrayList<>();
                o.info.add(new Info("订单编号", o.order_sn));
                o.info.add(new Info("下单时间", fmt(o.added)));
                if (o.paid > 0) o.info.add(new Info("支付方式", o.payWay));
                if (o.paid > 0) o.info.add(new Info("支付时间", fmt(o.paid)));
                if (o.received > 0) o.info.add(new Info("收货时间", fmt(o.received)));
                if (!o.mark.isEmpty()) o.info.add(new Info("订单备注", o.mark));
                return o;
            }

            void cancel(Order o) {
                o.order_status = 6;
                for (Row row : o.order_goods) goods(row.goods_id).store_count += row.goods_num;
            }

            void need(Order o, String message, int... statuses) {
                for (int x : statuses) if (o.order_status == x) return;
                throw new Fail("0", message);
            }

            void message(Order o, int type, String title, String text) {
                Msg m = new Msg();
                m.id = ++ids[0];
                m.type = type;
                m.title = title;
                m.message_title = text;
                m.send_time_text = fmt(System.currentTimeMillis());
                m.icon_url = seed.get("msg_icon").getAsString();
                m.order_id = o.order_id;
                mine.get(o.uid).msgs.add(0, m);
            }

            String invoice(Order o) {
                return "SF" + (8800000000L + Long.parseLong(o.order_id));
            }
        }
        Helpers h = new Helpers();

        s.on("mall", "Index/lists.html", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("goods", h.beans(goods, r));
            d.put("banner", seed.get("banner"));
            return d;
        });
        s.on("mall", "Index/timely.html", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("keyword", seed.get("keyword").getAsString());
            int cart = 0, msg = 0;
            if (st.tokens.containsKey(r.get("token"))) {
                Mine m = h.me(st.user(r));
                for (Row row : m.cart) cart += row.goods_num;
                for (Msg x : m.msgs) if (x.is_see == 0) msg++;
            }
            d.put("cart_num", cart);
            d.put("msg_num", msg);
            return d;
        });
        s.on("mall", "Index/kefu.html", r -> {
            // The service desk is an account of its own (made on first ask), so a chat with it has a profile.
            JsonObject k = seed.getAsJsonObject("kefu");
            User desk = st.byMobile(k.get("kefu_mobile").getAsString());
            if (desk == null) {
                desk = st.newUser(k.get("kefu_mobile").getAsString());
                desk.nick_name = k.get("nick_name").getAsString();
            }
            Map<String, String> d = new LinkedHashMap<>();
            d.put("kefu_id", desk.id);
            d.put("kefu_mobile", desk.mobile);
            return d;
        });
        s.on("mall", "Goods/search.html", r -> {
            String q = r.get("q").trim();
            List<Goods> found = new ArrayList<>();
            for (Goods g : goods) {
                String cat = "";
                for (com.google.gson.JsonElement c : seed.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("id").getAsInt() == g.cat_id) cat = c.getAsJsonObject().get("name").getAsString();
                }
                if (!q.isEmpty() && (g.goods_name.contains(q) || cat.contains(q))) found.add(g);
            }
            return java.util.Collections.singletonMap("goods_list", h.beans(found, r));
        });
        s.on("mall", "Goods/detail.html", r -> {
            Goods g = h.goods(r.num("id", 0));
            return new BackendServer.Page("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                    + "<meta name='viewport' content='width=device-width'><title>" + g.goods_name + "</title></head><body>"
                    + "<img src='" + g.original_img + "' style='width:100%'><h3>" + g.goods_name + "</h3>"
                    + "<p>¥" + g.shop_price + " <s>¥" + g.market_price + "</s> " + g.spec_key_name + " 库存 " + g.store_count + "</p>"
                    + "<button onclick=\"go('Cart/addCart.html',true)\">加入购物车</button> "
                    + "<button onclick=\"go('Goods/collect.html',false)\">收藏</button>"
                    + "<script>var act;function callApp(o){window.android.callApp(JSON.stringify(o));}"
                    + "function go(path,cart){act=[path,cart];callApp({cmd:'reqUserInfo',data:{}});}"
                    + "function callJs(s){var d=JSON.parse(s).data,x=new XMLHttpRequest();"
                    + "x.open('POST','/api/'+act[0]);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                    + "x.onload=function(){var a=JSON.parse(x.responseText);window.android.showToast(a.message);"
                    + "if(a.status==200&&act[1])callApp({cmd:'jumpCart',data:{}});};"
                    + "x.send('token='+encodeURIComponent(d.token)+'&id=" + g.goods_id + "&goods_id=" + g.goods_id + "&goods_num=1');}"
                    + "</script></body></html>");
        });
        s.on("mall", "Goods/collect.html", r -> {
            h.me(st.user(r)).favs.add(h.goods(r.num("id", 0)).goods_id);
            return null;
        });
        s.on("mall", "Goods/collectlist.html", r -> {
            List<Goods> list = new ArrayList<>();
            for (int id : h.me(st.user(r)).favs) list.add(h.goods(id));
            return h.beans(list, r);
        });
        s.on("mall", "Goods/notcollect.html", r -> {
            if (!h.me(st.user(r)).favs.remove(r.num("id", 0))) throw new Fail("0", "未收藏该商品");
            return null;
        });

        s.on("mall", "Cart/addCart.html", r -> {
            Mine m = h.me(st.user(r));
            Goods g = h.goods(r.num("goods_id", 0));
            int num = Math.max(1, r.num("goods_num", 1));
            Row row = null;
            for (Row x : m.cart) if (x.goods_id == g.goods_id) row = x;
            if (row == null) {
                row = new Row();
                row.id = ++ids[0];
                row.goods_id = g.goods_id;
                m.cart.add(row);
            }
            if (row.goods_num + num > g.store_count) throw new Fail("0", "库存不足");
            row.goods_num += num;
            return null;
        });
        s.on("mall", "cart/getCart.html", r -> {
            Mine m = h.me(st.user(r));
            for (Row row : m.cart) h.fill(row, r);
            List<Goods> hot = new ArrayList<>();
            for (Goods g : goods) if (g.is_hot == 1) hot.add(g);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("cartList", m.cart);
            d.put("hot_goods", h.beans(hot, r));
            return d;
        });
        s.on("mall", "cart/saveCart.html", r -> {
            Mine m = h.me(st.user(r));
            Row[] sent = BackendServer.GSON.fromJson(r.get("list").isEmpty() ? "[]" : r.get("list"), Row[].class);
            List<Row> kept = new ArrayList<>();
            for (Row x : sent) {
                for (Row row : m.cart) {
                    // The app's rows carry no ids back: they are known by the goods page they link to.
                    if (x.id != 0 ? row.id == x.id : x.goods_id != 0 ? row.goods_id == x.goods_id
                            : row.goods_url != null && row.goods_url.equals(x.goods_url)) {
                        row.goods_num = Math.max(1, Math.min(x.goods_num, h.goods(row.goods_id).store_count));
                        row.selected = x.selected == 1 ? 1 : 0;
                        if (!kept.contains(row)) kept.add(row);
                    }
                }
            }
            m.cart.clear();
            m.cart.addAll(kept);
            return null;
        });
        s.on("mall", "cart/Cart2.html", r -> {
            Mine m = h.me(st.user(r));
            List<Row> rows = h.selected(m, r);
            if (rows.isEmpty()) throw new Fail("0", "请选择要结算的商品");
            Address a = h.address(m, r.get("address_id"));
            BigDecimal total = h.sum(rows), freight = h.freight(total);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("cartlist", rows);
            d.put("goodstoalprice", money(total));
            d.put("freight", money(freight));
            d.put("totalprice", money(total.add(freight)));
            d.put("address", a != null ? a : h.defaultAddress(m));
            return d;
        });
        s.on("mall", "cart/submitOrder.html", r -> {
            User u = st.user(r);
            Mine m = h.me(u);
            Address a = h.address(m, r.get("address_id"));
            if (a == null) throw new Fail("0", "请选择收货地址");
            List<Row> rows = h.selected(m, r);
            if (rows.isEmpty()) throw new Fail("0", "请选择要结算的商品");
            for (Row row : rows) {
                if (row.goods_num > h.goods(row.goods_id).store_count) throw new Fail("0", row.goods_name + " 库存不足");
            }
            Order o = new Order();
            o.order_id = String.valueOf(++ids[0]);
            o.added = System.currentTimeMillis();
            o.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.added)) + o.order_id;
            o.uid = u.id;
            o.mark = r.get("mark");
            o.order_status = 1;
            o.consignee = a.consignee;
            o.mobile = a.mobile;
            o.address = a.pcd_address + " " + a.address;
            BigDecimal total = h.sum(rows), freight = h.freight(total);
            o.goods_price = money(total);
            o.shipping_price = money(freight);
            o.total_amount = money(total.add(freight));
            o.order_goods = rows;
            for (Row row : rows) h.goods(row.goods_id).store_count -= row.goods_num;
            m.cart.removeAll(rows);
            orders.add(0, o);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("order_sn", o.order_sn);
            d.put("order_id", o.order_id);
            return d;
        });

        s.on("mall", "address/lists.html", r -> java.util.Collections.singletonMap("list", h.me(st.user(r)).addresses));
        s.on("mall", "address/Save.html", r -> {
            Mine m = h.me(st.user(r));
            if (r.get("consignee").trim().isEmpty()) throw new Fail("0", "请填写收货人");
            if (r.get("mobile").length() != 11) throw new Fail("0", "请输入正确的手机号");
            if (r.get("province").isEmpty() || r.get("address").trim().isEmpty()) throw new Fail("0", "请填写完整地址");
            Address a = r.get("address_id").isEmpty() ? null : h.address(m, r.get("address_id"));
            if (a == null && !r.get("address_id").isEmpty()) throw new Fail("0", "地址不存在");
            if (a == null) {
                if (m.addresses.size() >= 20) throw new Fail("0", "最多保存20个地址");
                a = new Address();
                a.address_id = ++ids[0];
                a.is_default = m.addresses.isEmpty() ? 1 : 0;
                m.addresses.add(a);
            }
            a.consignee = r.get("consignee").trim();
            a.mobile = r.get("mobile");
            a.province = r.get("province");
            a.city = r.get("city");
            a.district = r.get("district");
            a.address = r.get("address").trim();
            a.pcd_address = a.province + a.city + a.district;
            return a;
        });
        s.on("mall", "address/del.html", r -> {
            Mine m = h.me(st.user(r));
            Address a = h.address(m, r.get("id"));
            if (a == null) throw new Fail("0", "地址不存在");
            m.addresses.remove(a);
            if (a.is_default == 1 && !m.addresses.isEmpty()) m.addresses.get(0).is_default = 1;
            return null;
        });
        s.on("mall", "address/set_default.html", r -> {
            Mine m = h.me(st.user(r));
            Address a = h.address(m, r.get("id"));
            if (a == null) throw new Fail("0", "地址不存在");
            for (Address x : m.addresses) x.is_default = x == a ? 1 : 0;
            return null;
        });

        s.on("mall", "Order/lists.html", r -> {
            User u = st.user(r);
            int tab = r.num("status", 0);
            int[][] tabs = {{}, {1}, {2, 3}, {4}, {5}};
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (!o.uid.equals(u.id) || o.deleted) continue;
                h.touch(o);
                boolean in = tab <= 0 || tab >= tabs.length;
                for (int x : in ? new int[0] : tabs[tab]) in |= o.order_status == x;
                if (in) list.add(o);
            }
            return State.page(list, Math.max(1, r.num("p", 1)), 10);
        });
        s.on("mall", "Order/detail.html", r -> h.order(r));
        s.on("mall", "Order/cancel_order.html", r -> {
            Order o = h.order(r);
            h.need(o, "订单已支付，不能取消", 1);
            h.cancel(o);
            r.message = "订单已取消";
            return null;
        });
        s.on("mall", "Order/order_confirm.html", r -> {
            Order o = h.order(r);
            h.need(o, "订单未发货", 2, 3);
            o.order_status = 4;
            o.received = System.currentTimeMillis();
            h.message(o, 2, "订单已签收", "订单 " + o.order_sn + " 已确认收货，欢迎评价");
            r.message = "已确认收货";
            return null;
        });
        s.on("mall", "Order/del_order.html", r -> {
            Order o = h.order(r);
            h.need(o, "订单进行中，不能删除", 4, 5, 6, 7);
            o.deleted = true;
            r.message = "订单已删除";
            return null;
        });
        s.on("mall", "Order/express.html", r -> {
            Order o = h.order(r);
            List<Map<String, String>> info = new ArrayList<>();
            if (o.received > 0) info.add(step("已签收", "您的快件已签收，感谢使用" + seed.get("shipping_name").getAsString(), o.received));
            if (o.paid > 0) {
                info.add(step("已发货", "商家已发货，运单号 " + h.invoice(o), o.paid));
                info.add(step("已付款", "订单已付款，仓库正在备货", o.paid));
            }
            Map<String, Object> delivery = new LinkedHashMap<>();
            delivery.put("invoice_no", o.paid > 0 ? h.invoice(o) : "");
            delivery.put("shipping_name", seed.get("shipping_name").getAsString());
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("desc", java.util.Collections.singletonMap("info", info));
            d.put("delivery", delivery);
            d.put("order_goods", o.order_goods);
            return d;
        });
        s.on("mall", "Order/get_reason.html", r -> {
            Order o = h.order(r);
            h.need(o, "该订单不能申请售后", 4, 5);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("order_goods", o.order_goods);
            d.put("reason", seed.get("reasons"));
            return d;
        });
        s.on("mall", "Order/submit_return.html", r -> {
            Order o = h.order(r);
            h.need(o, "该订单不能申请售后", 4, 5);
            if (r.get("reason").isEmpty()) throw new Fail("0", "请选择售后原因");
            if (r.get("describe").trim().isEmpty()) throw new Fail("0", "请描述遇到的问题");
            o.reason = r.get("reason");
            o.describe = r.get("describe").trim();
            for (String img : r.get("imgs").split(",")) if (!img.trim().isEmpty()) o.imgs.add(img.trim());
            o.returned = System.currentTimeMillis();
            o.return_id = "R" + o.order_id;
            o.order_status = 7;
            h.message(o, 3, "售后申请已提交", "订单 " + o.order_sn + " 的售后申请已提交，客服将尽快处理");
            r.message = "申请已提交";
            return null;
        });
        s.on("mall", "Order/return_goods_info.html", r -> {
            Order o = h.order(r);
            if (o.returned == 0) throw new Fail("0", "该订单没有售后申请");
            List<Info> info = new ArrayList<>();
            info.add(new Info("售后编号", o.return_id));
            info.add(new Info("售后原因", o.reason));
            info.add(new Info("问题描述", o.describe));
            info.add(new Info("退款金额", "¥" + o.total_amount));
            info.add(new Info("凭证图片", o.imgs.size() + "张"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("state", "售后处理中");
            d.put("refund_time", fmt(o.returned));
            d.put("info", info);
            d.put("goods", o.order_goods);
            return d;
        });
        s.on("mall", "Order/add_comment.html", r -> {
            Order o = h.order(r);
            h.need(o, "该订单不能评价", 4);
            if (r.get("content").trim().isEmpty()) throw new Fail("0", "请填写评价内容");
            Map<String, Object> c = new LinkedHashMap<>();
            for (String k : new String[]{"goods_rank", "service_rank", "deliver_rank"}) {
                c.put(k, Math.max(1, Math.min(5, r.num(k, 5))));
            }
            c.put("content", r.get("content").trim());
            c.put("hide_username", r.num("hide_username", 0));
            c.put("comment_img_file", r.get("comment_img_file"));
            c.put("time", fmt(System.currentTimeMillis()));
            o.comment = c;
            o.order_status = 5;
            r.message = "评价成功";
            return null;
        });

        s.on("mall", "Payment/paypost.html", r -> {
            User u = st.user(r);
            Order o = h.order(r);
            h.need(o, "订单状态已改变，无需支付", 1);
            if ("alipay".equals(r.get("pay_type"))) {
                // No payment provider here: the order stays unpaid (the Alipay stand-in answers unpaid).
                return java.util.Collections.singletonMap("sign", "out_trade_no=" + o.order_sn + "&total_amount=" + o.total_amount);
            }
            if (!"finance".equals(r.get("pay_type"))) throw new Fail("0", "不支持的支付方式");
            if (u.pay_pwd.isEmpty()) throw new Fail("0", "请先设置支付密码");
            if (!u.pay_pwd.equals(r.get("pay_pwd"))) throw new Fail("0", "支付密码错误");
            BigDecimal left = dec(u.money).subtract(dec(o.total_amount));
            if (left.signum() < 0) throw new Fail("0", "余额不足");
            u.money = money(left);
            State.deal(u, "订单支付", dec(o.total_amount).negate(), "订单 " + o.order_sn);
            o.paid = System.currentTimeMillis();
            o.payWay = "余额支付";
            o.order_status = 3;
            h.message(o, 2, "订单已发货", "订单 " + o.order_sn + " 已发货，运单号 " + h.invoice(o));
            r.message = "支付成功";
            return null;
        });
        s.on("mall", "Payment/pay_success.html", r -> {
            Order o = h.order(r);
            if (o.paid == 0) throw new Fail("0", "订单未支付");
            List<Info> info = new ArrayList<>();
            info.add(new Info("订单编号", o.order_sn));
            info.add(new Info("支付方式", o.payWay));
            info.add(new Info("支付时间", fmt(o.paid)));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("shop_title", seed.get("shop_title").getAsString());
            d.put("pay_price", o.total_amount);
            d.put("info", info);
            return d;
        });

        s.on("mall", "Message/lists.html", r -> {
            List<Msg> out = new ArrayList<>();
            for (Msg m : h.me(st.user(r)).msgs) {
                Msg copy = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(m), Msg.class);
                out.add(copy);
                m.is_see = 1;
            }
            return out;
        });
        s.on("mall", "Message/detail.html", r -> seed.get("notices"));
    }

    static Map<String, String> step(String status, String context, long time) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("context", context);
        m.put("ftime", fmt(time));
        return m;
    }
}
