// Part of the backend stand-in (see BackendServer): the social API of FriendApi and HomeApi (posts and feeds,
// topics, follows and friends, remarks, tags, blocks and privacy switches, groups, red packets, system messages),
// answered from the state kept here (State.social). Banners, the first topics, operator notices and a few other
// users with posts come from seed-social.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.State.User;

final class SocialEndpoints {
    private SocialEndpoints() {
    }

    /** What one user keeps about another: remark, chat pin, the two moment switches, block. */
    static final class Rel {
        String remark = "";
        int top, notTa, tanot, shield;
    }

    /** A moment, or an operator article. type: 1 public, 2 private, 3 only users/tags, 4 all but users/tags. */
    static final class Post {
        int id, type = 1;
        String uid, content, location = "";
        boolean article;
        long time;
        final List<String> images = new ArrayList<>(), videos = new ArrayList<>(), topics = new ArrayList<>();
        final List<String> at = new ArrayList<>(), users = new ArrayList<>(), tags = new ArrayList<>();
    }

    static final class Tag {
        String id, uid, name;
        final Set<String> members = new LinkedHashSet<>();
    }

    /** TopicDto. */
    static final class Topic {
        String id, name;
    }

    static final class Group {
        String id, owner, name, face;
        final List<String> members = new ArrayList<>();
        /** Per member: is_msg_disturb, is_msg_top. */
        final Map<String, int[]> flags = new HashMap<>();
    }

    static final class Red {
        String id, uid, to, msg, total;
        int num, status;
        long time;
        List<Long> parts;
        final List<String[]> claims = new ArrayList<>();
    }

    /** SystemMessageDto. type: 1 notice, 2 interaction, 3 group join request (answered through Group/bindGroup). */
    static final class Msg {
        String id, type_text = "", title = "", content = "", confirm_msg = "", icon = "", images = "", link = "";
        String create_time, fuid = "", nick_name = "", avatar_url = "";
        int type, is_read, jump_type, is_group;
        transient String group, from;
        transient List<String> invitees;
    }

    /** The social state. */
    static final class Social {
        final List<Post> posts = new ArrayList<>();
        final Map<String, Set<String>> follows = new HashMap<>();
        final Map<String, Rel> rels = new HashMap<>();
        final List<Tag> tags = new ArrayList<>();
        final List<Topic> topics = new ArrayList<>();
        final List<Group> groups = new ArrayList<>();
        final Map<String, Red> reds = new HashMap<>();
        final Map<String, List<Msg>> msgs = new HashMap<>();
        int ids = 100;

        Set<String> following(String uid) {
            return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        }

        boolean follows(String a, String b) {
            return following(a).contains(b);
        }

        Rel rel(String a, String b) {
            return rels.computeIfAbsent(a + ">" + b, k -> new Rel());
        }

        List<String> fans(String uid) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
            return out;
        }
    }

    static final int PAGE = 10;

    static void register(BackendServer s) throws IOException {
        State st = s.state;
        JsonObject seed = BackendServer.seed("seed-social.json");
        Social so = new Social();
        st.social = so;

        class Helpers {
            String id() {
                return String.valueOf(++so.ids);
            }

            User user(String id) {
                User u = st.users.get(id);
                if (u == null) throw new Fail("0", "用户不存在");
                return u;
            }

            String seedStr(String k) {
                return seed.get(k).getAsString();
            }

            /** The values of a list field, sent as repeated name[] pairs. */
            List<String> list(Req r, String k) {
                List<String> out = new ArrayList<>();
                for (String v : r.get(k + "[]").split("\u0001")) if (!v.trim().isEmpty()) out.add(v.trim());
                return out;
            }

            Map<String, Object> listDto(List<?> list, int count) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("list", list);
                m.put("count", count);
                return m;
            }

            String name(String viewer, User u) {
                String remark = so.rel(viewer, u.id).remark;
                return remark.isEmpty() ? u.nick_name : remark;
            }

            boolean friends(String a, String b) {
                return so.follows(a, b) && so.follows(b, a);
            }

            /** 1 mutual, 2 they follow me, 3 I follow them, 0 neither. */
            int relation(String me, String other) {
                boolean mine = so.follows(me, other), theirs = so.follows(other, me);
                return mine && theirs ? 1 : theirs ? 2 : mine ? 3 : 0;
            }

            /** Who-can-see rules: blocks and the two switches both ways, then the post's own range. */
            boolean sees(Post p, String me) {
                if (p.uid.equals(me)) return true;
                if (so.rel(p.uid, me).shield == 1 || so.rel(me, p.uid).shield == 1) return false;
                if (so.rel(p.uid, me).tanot == 1 || so.rel(me, p.uid).notTa == 1) return false;
                if (p.article || p.type == 1) return true;
                if (p.type == 2) return false;
                boolean listed = p.users.contains(me);
                for (Tag t : so.tags) if (t.uid.equals(p.uid) && p.tags.contains(t.id) && t.members.contains(me)) listed = true;
                return p.type == 3 ? listed : !listed;
            }

            /** The posts the user may see that pass the filter, newest first. */
            List<Post> visible(String me, Predicate<Post> f) {
                List<Post> out = new ArrayList<>();
                for (int i = so.posts.size() - 1; i >= 0; i--) {
                    Post p = so.posts.get(i);
                    if (sees(p, me) && f.test(p)) out.add(p);
                }
                return out;
            }

            /** Cursor paging: the posts after the one whose id is lastId (ids grow with time). */
            List<Post> after(List<Post> all, String lastId) {
                List<Post> out = new ArrayList<>();
                for (Post p : all) if (lastId.isEmpty() || p.id < Integer.parseInt(lastId)) out.add(p);
                return out.subList(0, Math.min(PAGE, out.size()));
            }

            Topic topic(String idOrName) {
                for (Topic t : so.topics) if (t.id.equals(idOrName) || t.name.equals(idOrName)) return t;
                return null;
            }

            Topic addTopic(String name) {
                Topic t = topic(name);
                if (t != null) return t;
                t = new Topic();
                t.id = id();
                t.name = name;
                so.topics.add(t);
                return t;
            }

            /** RecommendedDto, as seen by the given user. */
            Map<String, Object> view(Post p, String me, Req r) {
                User a = st.users.get(p.uid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(p.id));
                m.put("author_id", a.id);
                m.put("author_name", name(me, a));
                m.put("author_avatar_url", a.avatar_url);
                m.put("content", p.content);
                m.put("link", r.baseUrl + "/moment/view?id=" + p.id);
                m.put("location", p.location);
                m.put("create_time", p.time / 1000);
                m.put("praise_num", 0);
                m.put("comment_num", 0);
                m.put("relatetion", relation(me, a.id));
                List<String> topics = new ArrayList<>(), at = new ArrayList<>();
                List<Map<String, String>> videos = new ArrayList<>();
                for (String t : p.topics) if (topic(t) != null) topics.add("#" + topic(t).name + "#");
                for (String u : p.at) at.add("@" + name(me, st.users.get(u)));
                for (String v : p.videos) {
                    Map<String, String> video = new LinkedHashMap<>();
                    video.put("video_id", v);
                    video.put("cover", seedStr("video_cover"));
                    videos.add(video);
                }
                m.put("topic_str", topics);
                m.put("at_fuid", at);
                m.put("at_fuids", p.at);
                m.put("images", p.images);
                m.put("videos", videos);
                return m;
            }

            List<Object> views(List<Post> list, String me, Req r) {
                List<Object> out = new ArrayList<>();
                for (Post p : list) out.add(view(p, me, r));
                return out;
            }

            Post post(User u, Req r, boolean article) {
                Post p = new Post();
                p.id = Integer.parseInt(id());
                p.uid = u.id;
                p.article = article;
                p.content = r.get("content").trim();
                p.time = System.currentTimeMillis();
                p.images.addAll(list(r, "images"));
                p.videos.addAll(list(r, "videos"));
                if (p.content.isEmpty()) throw new Fail("0", "请输入内容");
                List<String> topics = list(r, "topic_arr");
                if (topics.size() > 3) throw new Fail("0", "最多选择3个话题");
                for (String t : topics) {
                    if (topic(t) == null) throw new Fail("0", "话题不存在");
                    p.topics.add(topic(t).id);
                }
                return p;
            }

            void publish(User u, Post p, Req r) {
                so.posts.add(p);
                u.pub++;
                for (String f : p.at) {
                    if (sees(p, f)) interact(f, u, "在动态中提到了你", 1, u.id, 0, r.baseUrl + "/moment/view?id=" + p.id);
                }
            }

            /** FriendListDto. */
            Map<String, Object> friend(String me, User u) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("fuid", u.id);
                m.put("remark", name(me, u));
                m.put("avatar_url", u.avatar_url);
                m.put("intro", u.intro);
                return m;
            }

            List<Msg> box(String uid) {
                return so.msgs.computeIfAbsent(uid, k -> {
                    List<Msg> box = new ArrayList<>();
                    for (JsonElement e : seed.getAsJsonArray("notices")) {
                        JsonObject n = e.getAsJsonObject();
                        Msg m = msg(1, n.get("title").getAsString(), n.get("content").getAsString());
                        m.images = n.get("images").getAsString();
                        m.link = n.get("link").getAsString();
                        box.add(m);
                    }
                    return box;
                });
            }

            Msg msg(int type, String title, String content) {
                Msg m = new Msg();
                m.id = id();
                m.type = type;
                m.title = title;
                m.content = content;
                m.icon = seedStr("notice_icon");
                m.create_time = MallEndpoints.fmt(System.currentTimeMillis());
                return m;
            }

            void notice(String to, String title, String content) {
                box(to).add(0, msg(1, title, content));
            }

            /** An interaction row: jump_type 1 opens the post's page, 2 the user, 3 the chat (a group when isGroup). */
            void interact(String to, User from, String what, int jump, String fuid, int isGroup, String link) {
                Msg m = msg(2, what, what);
                m.type_text = from.nick_name;
                m.icon = from.avatar_url;
                m.nick_name = from.nick_name;
                m.avatar_url = from.avatar_url;
                m.jump_type = jump;
                m.fuid = fuid;
                m.is_group = isGroup;
                m.link = link == null ? "" : link;
                box(to).add(0, m);
            }

            Group group(Req r) {
                for (Group g : so.groups) {
                    if (g.id.equals(r.get("group_id")) && g.members.contains(st.user(r).id)) return g;
                }
                throw new Fail("30003", "群聊不存在或你已不在群聊中");
            }

            Group owned(Req r) {
                Group g = group(r);
                if (!g.owner.equals(st.user(r).id)) throw new Fail("0", "只有群主可以操作");
                return g;
            }

            /** GroupDto, as seen by the given member: member_list leaves that member out. */
            Map<String, Object> groupDto(Group g, String me) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("group_id", g.id);
                m.put("name", g.name);
                m.put("face_url", g.face);
                m.put("owner_id", g.owner);
                int[] f = g.flags.computeIfAbsent(me, k -> new int[2]);
                m.put("is_msg_disturb", f[0]);
                m.put("is_msg_top", f[1]);
                List<Object> members = new ArrayList<>();
                for (String u : g.members) if (!u.equals(me)) members.add(friend(me, st.users.get(u)));
                m.put("member_list", members);
                return m;
            }

            void join(Group g, User by, List<String> uids) {
                for (String u : uids) {
                    user(u);
                    if (g.members.contains(u)) continue;
                    g.members.add(u);
                    interact(u, by, "邀请你加入了群聊 " + g.name, 3, g.id, 1, null);
                }
            }

            String names(List<String> uids, String viewer) {
                StringBuilder b = new StringBuilder();
                for (String u : uids) b.append(b.length() > 0 ? "、" : "").append(name(viewer, user(u)));
                return b.toString();
            }

            Red red(Req r) {
                Red red = so.reds.get(r.get("red_id"));
                if (red == null) throw new Fail("0", "红包不存在");
                if (red.status == 1 && System.currentTimeMillis() > red.time + seed.get("red_expire").getAsLong() * 1000) {
                    long left = 0;
                    for (long c : red.parts) left += c;
                    red.parts.clear();
                    red.status = 3;
                    User from = st.users.get(red.uid);
                    from.money = money(cents(from.money) + left);
                    State.deal(from, "红包退款", BigDecimal.valueOf(left, 2), "已到账");
                    notice(red.uid, "红包退款", "你的红包已过期，未领取的 " + money(left) + " 元已退回余额");
                }
                return red;
            }

            /** 0 may claim, 1 claimed by me, 2 nothing to claim (finished, expired, or not for me). */
            int receive(Red red, String me) {
                for (String[] c : red.claims) if (c[0].equals(me)) return 1;
                if (red.status != 1) return 2;
                if (!red.to.isEmpty()) return red.to.equals(me) ? 0 : 2;
                return red.num == 1 && red.uid.equals(me) ? 2 : 0;
            }
        }
        Helpers h = new Helpers();
        State.postById = (u, id) -> {
            for (Post p : so.posts) {
                if (!String.valueOf(p.id).equals(id) || !h.sees(p, u.id)) continue;
                Req base = new Req();
                base.baseUrl = s.url();
                Map<String, Object> m = h.view(p, u.id, base);
                m.put("isCollection", u.collects.contains(id));
                return m;
            }
            return null;
        };
        State.postsBy = (u, author) -> {
            Req base = new Req();
            base.baseUrl = s.url();
            return h.views(h.visible(u.id, p -> p.uid.equals(author)), u.id, base);
        };
        State.groupExists = id -> {
            for (Group g : so.groups) if (g.id.equals(id)) return true;
            return false;
        };

        // Seeded other users with their posts and follows, so a fresh run has something to see.
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = st.newUser(o.get("mobile").getAsString());
            u.nick_name = o.get("nick_name").getAsString();
            u.avatar_url = o.get("avatar_url").getAsString();
            u.sex = o.get("sex").getAsString();
            u.intro = o.get("intro").getAsString();
            u.city = o.get("city").getAsString();
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) h.addTopic(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = st.byMobile(o.get("mobile").getAsString());
            for (JsonElement f : o.getAsJsonArray("follows")) {
                User other = st.byMobile(f.getAsString());
                so.following(u.id).add(other.id);
                u.follow++;
                other.fans++;
            }
            for (JsonElement pe : o.getAsJsonArray("posts")) {
                JsonObject po = pe.getAsJsonObject();
                Post p = new Post();
                p.id = Integer.parseInt(h.id());
                p.uid = u.id;
                p.article = po.has("article");
                p.content = po.get("content").getAsString();
                p.location = po.has("location") ? po.get("location").getAsString() : "";
                p.time = System.currentTimeMillis() - po.get("hours_ago").getAsLong() * 3600000;
                for (JsonElement x : po.getAsJsonArray("images")) p.images.add(x.getAsString());
                for (JsonElement x : po.getAsJsonArray("topics")) p.topics.add(h.topic(x.getAsString()).id);
                h.publish(u, p, null);
            }
        }

        // Home: banners, feeds, search, topics, publishing.
        s.on("main", "Index/carouselList", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("banners")) list.add(e);
            return h.listDto(list, list.size());
        });
        s.on("main", "Index/getInfoList", r -> {
            User u = st.user(r);
            List<Post> all = h.visible(u.id, p -> p.article || p.type == 1);
            return h.listDto(h.views(State.page(all, Math.max(1, r.num("page", 1)), PAGE), u.id, r), all.size());
        });
        s.on("main", "Index/getMomentList", r -> {
            User u = st.user(r);
            List<Post> all = h.visible(u.id, p -> !p.article && (p.uid.equals(u.id) || so.follows(u.id, p.uid)));
            return h.listDto(h.views(h.after(all, r.get("last_id")), u.id, r), all.size());
        });
        s.on("main", "Friend/circle", r -> {
            User u = st.user(r);
            User a = h.user(r.get("fuid"));
            List<Post> all = h.visible(u.id, p -> p.uid.equals(a.id));
            return h.listDto(h.views(h.after(all, r.get("last_id")), u.id, r), all.size());
        });
        s.on("main", "Index/searchTopic", r -> {
            User u = st.user(r);
            Topic t = h.topic(r.get("topic_str").replace("#", "").trim());
            List<Post> all = h.visible(u.id, p -> t != null && p.topics.contains(t.id));
            return h.listDto(h.views(State.page(all, Math.max(1, r.num("page", 1)), PAGE), u.id, r), all.size());
        });
        s.on("main", "Index/searchMomentList", r -> {
            User u = st.user(r);
            String q = r.get("keyword").trim();
            List<Post> all = h.visible(u.id, p -> !q.isEmpty() && (p.content.contains(q) || st.users.get(p.uid).nick_name.contains(q)));
            return h.listDto(h.views(all, u.id, r), all.size());
        });
        s.on("game", "moment/view", r -> {
            Post p = null;
            for (Post x : so.posts) if (String.valueOf(x.id).equals(r.get("id"))) p = x;
            if (p == null || !(p.article || p.type == 1)) return new BackendServer.Page("<html><body><p>内容不存在或仅部分人可见</p></body></html>");
            StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>动态</title></head><body>");
            b.append("<h3>").append(st.users.get(p.uid).nick_name).append("</h3><p>").append(p.content).append("</p>");
            for (String img : p.images) b.append("<img src='").append(img).append("' style='width:100%'>");
            return new BackendServer.Page(b.append("<p>").append(p.location).append("</p></body></html>").toString());
        });
        s.on("main", "Topic/getTopicList", r -> h.listDto(so.topics, so.topics.size()));
        s.on("main", "Topic/addTopic", r -> {
            st.user(r);
            String name = r.get("name").replace("#", "").trim();
            if (name.isEmpty()) throw new Fail("0", "请输入话题");
            return h.addTopic(name);
        });
        s.on("main", "Aliyun/getProfile", r -> {
            st.user(r);
            int n = r.num("number", 0);
            if (n < 1 || n > 5) throw new Fail("0", "上传凭证个数为1到5");
            List<Map<String, String>> out = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("videoId", "vod" + h.id());
                m.put("uploadAuth", Long.toHexString(st.random.nextLong()));
                m.put("uploadAddress", Long.toHexString(st.random.nextLong()));
                out.add(m);
            }
            return out;
        });
        s.on("main", "Publish/addMoment", r -> {
            User u = st.user(r);
            Post p = h.post(u, r, false);
            String type = r.get("moment_type");
            p.type = type.isEmpty() || type.equals("0") ? 1 : Integer.parseInt(type);
            if (p.type < 1 || p.type > 4) throw new Fail("0", "公开范围错误");
            if (p.type >= 3) {
                p.users.addAll(h.list(r, "fuid_arr"));
                p.tags.addAll(h.list(r, "friend_tag_arr"));
                if (p.users.isEmpty() && p.tags.isEmpty()) throw new Fail("0", "请选择标签或联系人");
            }
            for (String f : h.list(r, "at_fuid_arr")) p.at.add(h.user(f).id);
            p.location = r.get("location");
            h.publish(u, p, r);
            r.message = "发布成功";
            return null;
        });
        s.on("main", "Publish/addArticles", r -> {
            User u = st.user(r);
            if (!"1".equals(st.seed.getAsJsonObject("appConfig").get("is_operator").getAsString())) {
                throw new Fail("0", "暂未开放");
            }
            h.publish(u, h.post(u, r, true), r);
            r.message = "发布成功";
            return null;
        });
        s.on("main", "Friend/delMoment", r -> {
            User u = st.user(r);
            for (Post p : so.posts) {
                if (String.valueOf(p.id).equals(r.get("moment_id")) && p.uid.equals(u.id)) {
                    so.posts.remove(p);
                    u.pub--;
                    r.message = "删除成功";
                    return null;
                }
            }
            throw new Fail("0", "动态不存在");
        });

        // Relationships.
        s.on("main", "Friend/search", r -> {
            User u = st.user(r);
            String q = r.get("ml_account").trim();
            if (q.isEmpty()) throw new Fail("0", "请输入搜索内容");
            List<Map<String, String>> out = new ArrayList<>();
            for (User x : st.users.values()) {
                if (x == u || !(q.equals(x.account) || q.equals(x.mobile) || x.nick_name.contains(q))) continue;
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", x.id);
                m.put("nick_name", x.nick_name);
                m.put("avatar_url", x.avatar_url);
                out.add(m);
            }
            return h.listDto(out, out.size());
        });
        s.on("main", "Friend/getUserInfo", r -> {
            User u = st.user(r);
            User x = h.user(r.get("fuid"));
            Rel rel = so.rel(u.id, x.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Long.parseLong(x.id));
            m.put("nick_name", x.nick_name);
            m.put("avatar_url", x.avatar_url);
            m.put("remark", rel.remark);
            m.put("sex", Integer.parseInt(x.sex));
            m.put("account", x.account);
            m.put("intro", x.intro);
            m.put("pro", x.pro);
            m.put("city", x.city);
            m.put("pub", x.pub);
            m.put("fans", x.fans);
            m.put("praise_num", 0);
            m.put("is_friend", h.friends(u.id, x.id) ? 1 : 0);
            m.put("is_attention", so.follows(u.id, x.id) ? 1 : 0);
            m.put("is_msg_top", rel.top);
            m.put("is_notTa", rel.notTa);
            m.put("is_Tanot", rel.tanot);
            m.put("is_shield", rel.shield);
            return Collections.singletonMap("userInfo", m);
        });
        s.on("main", "Friend/attention", r -> {
            User u = st.user(r);
            User x = h.user(r.get("fuid"));
            if (x == u) throw new Fail("0", "不能关注自己");
            if (so.rel(x.id, u.id).shield == 1) throw new Fail("0", "对方已将你拉黑");
            if (so.following(u.id).add(x.id)) {
                u.follow++;
                x.fans++;
                h.interact(x.id, u, "关注了你", 2, u.id, 0, null);
            }
            r.message = "关注成功";
            return null;
        });
        s.on("main", "Friend/cancelAttention", r -> {
            User u = st.user(r);
            User x = h.user(r.get("fuid"));
            if (so.following(u.id).remove(x.id)) {
                u.follow--;
                x.fans--;
            }
            r.message = "已取消关注";
            return null;
        });
        s.on("main", "Friend/setRemark", r -> {
            so.rel(st.user(r).id, h.user(r.get("fuid")).id).remark = r.get("remark").trim();
            return null;
        });
        s.on("main", "Friend/setMsgTop", r -> {
            so.rel(st.user(r).id, h.user(r.get("fuid")).id).top = r.num("is_msg_top", 0) == 1 ? 1 : 0;
            return null;
        });
        s.on("main", "Friend/notTa", r -> {
            so.rel(st.user(r).id, h.user(r.get("fuid")).id).notTa = r.num("is_black", 0) == 1 ? 1 : 0;
            return null;
        });
        s.on("main", "Friend/Tanot", r -> {
            so.rel(st.user(r).id, h.user(r.get("fuid")).id).tanot = r.num("is_black", 0) == 1 ? 1 : 0;
            return null;
        });
        s.on("main", "Friend/setblack", r -> {
            User u = st.user(r);
            User x = h.user(r.get("fuid"));
            if (x == u) throw new Fail("0", "不能拉黑自己");
            so.rel(u.id, x.id).shield = r.num("is_shield", 0) == 1 ? 1 : 0;
            return null;
        });
        s.on("main", "Friend/getFriendList", r -> {
            User u = st.user(r);
            List<Object> out = new ArrayList<>();
            for (String f : so.following(u.id)) if (so.follows(f, u.id)) out.add(h.friend(u.id, st.users.get(f)));
            return h.listDto(out, out.size());
        });

        for (boolean fans : new boolean[]{false, true}) {
            s.on("main", fans ? "Friend/getFansList" : "Friend/getAttentionList", r -> {
                User u = st.user(r);
                List<Map<String, Object>> out = new ArrayList<>();
                for (String f : fans ? so.fans(u.id) : new ArrayList<>(so.following(u.id))) {
                    User x = st.users.get(f);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", x.id);
                    m.put("nick_name", h.name(u.id, x));
                    m.put("avatar_url", x.avatar_url);
                    m.put("intro", x.intro);
                    m.put("is_each_attention", h.friends(u.id, x.id) ? 1 : 0);
                    out.add(m);
                }
                return h.listDto(out, out.size());
            });
        }

        // Tags.
        class Tags {
            Tag mine(Req r) {
                for (Tag t : so.tags) if (t.id.equals(r.get("tag_id")) && t.uid.equals(st.user(r).id)) return t;
                throw new Fail("0", "标签不存在");
            }

            String name(Req r, Tag self) {
                String name = r.get("tag_name").trim();
                if (name.isEmpty()) throw new Fail("0", "请输入标签名称");
                for (Tag t : so.tags) {
                    if (t != self && t.uid.equals(st.user(r).id) && t.name.equals(name)) throw new Fail("0", "标签名称已存在");
                }
                return name;
            }

            void members(Tag t, Req r) {
                t.members.clear();
                for (String f : h.list(r, "fuid_arr")) t.members.add(h.user(f).id);
            }
        }
        Tags tags = new Tags();
        s.on("main", "Friend/getTagList", r -> {
            User u = st.user(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Tag t : so.tags) {
                if (!t.uid.equals(u.id)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.id);
                m.put("name", t.name);
                m.put("num", String.valueOf(t.members.size()));
                m.put("member_str", h.names(new ArrayList<>(t.members), u.id));
                m.put("is_tag", t.members.contains(r.get("fuid")) ? 1 : 0);
                out.add(m);
            }
            return h.listDto(out, out.size());
        });
        s.on("main", "Friend/getTagInfo", r -> {
            User u = st.user(r);
            Tag t = tags.mine(r);
            List<Object> list = new ArrayList<>();
            for (String f : t.members) list.add(h.friend(u.id, st.users.get(f)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tag_id", t.id);
            m.put("tag_name", t.name);
            m.put("list", list);
            return m;
        });
        s.on("main", "Friend/addTag", r -> {
            Tag t = new Tag();
            t.uid = st.user(r).id;
            t.name = tags.name(r, null);
            tags.members(t, r);
            t.id = h.id();
            so.tags.add(t);
            return Collections.singletonMap("tag_id", t.id);
        });
        s.on("main", "Friend/editTag", r -> {
            Tag t = tags.mine(r);
            t.name = tags.name(r, t);
            tags.members(t, r);
            return null;
        });
        s.on("main", "Friend/delTag", r -> {
            so.tags.remove(tags.mine(r));
            return null;
        });
        s.on("main", "Friend/setPersonTag", r -> {
            User u = st.user(r);
            User x = h.user(r.get("fuid"));
            List<String> ids = h.list(r, "tag_arr_id");
            for (Tag t : so.tags) {
                if (!t.uid.equals(u.id)) continue;
                if (ids.contains(t.id)) t.members.add(x.id);
                else t.members.remove(x.id);
            }
            return null;
        });

        // Groups.
        s.on("main", "Group/createGroup", r -> {
            User u = st.user(r);
            List<String> fuids = h.list(r, "fuid_arr");
            fuids.remove(u.id);
            if (fuids.isEmpty()) throw new Fail("0", "请至少选择一位好友");
            Group g = new Group();
            g.id = String.valueOf(60000 + Integer.parseInt(h.id()));
            g.owner = u.id;
            g.face = seed.get("group_face").getAsString();
            g.members.add(u.id);
            StringBuilder name = new StringBuilder(u.nick_name);
            for (String f : fuids.subList(0, Math.min(2, fuids.size()))) name.append("、").append(h.user(f).nick_name);
            g.name = name.toString();
            h.join(g, u, fuids);
            so.groups.add(g);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("group_id", g.id);
            m.put("name", g.name);
            m.put("face_url", g.face);
            return m;
        });
        s.on("main", "Group/getGroupList", r -> {
            User u = st.user(r);
            List<Object> out = new ArrayList<>();
            for (Group g : so.groups) if (g.members.contains(u.id)) out.add(h.groupDto(g, u.id));
            return h.listDto(out, out.size());
        });
        s.on("main", "Group/getGroupInfo", r -> h.groupDto(h.group(r), st.user(r).id));
        s.on("main", "Group/addMember", r -> {
            User u = st.user(r);
            Group g = h.group(r);
            List<String> fuids = h.list(r, "fuid_arr");
            fuids.removeAll(g.members);
            if (fuids.isEmpty()) throw new Fail("0", "请选择要邀请的好友");
            if (g.owner.equals(u.id)) {
                h.join(g, u, fuids);
                r.message = "邀请成功";
                return null;
            }
            // A member's invitation waits for the owner's answer (Group/bindGroup).
            Msg m = h.msg(3, u.nick_name + " 邀请 " + h.names(fuids, g.owner) + " 加入群聊", "");
            m.type_text = "群聊邀请";
            m.confirm_msg = u.nick_name + " 想邀请 " + h.names(fuids, g.owner) + " 加入群聊「" + g.name + "」，是否同意？";
            m.group = g.id;
            m.from = u.id;
            m.invitees = fuids;
            h.box(g.owner).add(0, m);
            r.message = "已发送邀请，等待群主确认";
            return null;
        });
        s.on("main", "Group/bindGroup", r -> {
            User u = st.user(r);
            Msg m = null;
            for (Msg x : h.box(u.id)) if (x.type == 3 && x.id.equals(r.get("msg_id"))) m = x;
            if (m == null) throw new Fail("0", "消息不存在");
            if (m.is_read == 1) throw new Fail("0", "该邀请已处理");
            Group g = null;
            for (Group x : so.groups) if (x.id.equals(m.group)) g = x;
            if (g == null) throw new Fail("0", "群聊已解散");
            m.is_read = 1;
            boolean yes = r.num("is_confirm", 0) == 1;
            if (yes) h.join(g, st.users.get(m.from), m.invitees);
            h.notice(m.from, "群聊邀请", "你邀请 " + h.names(m.invitees, m.from) + " 加入群聊「" + g.name + "」" + (yes ? "已通过" : "被拒绝"));
            r.message = yes ? "已同意" : "已拒绝";
            return null;
        });
        s.on("main", "Group/delMember", r -> {
            Group g = h.owned(r);
            List<String> fuids = h.list(r, "fuid_arr");
            fuids.remove(g.owner);
            if (fuids.isEmpty()) throw new Fail("0", "请选择要移除的成员");
            for (String f : fuids) {
                if (g.members.remove(f)) h.notice(f, "群聊通知", "你已被移出群聊「" + g.name + "」");
            }
            return null;
        });
        s.on("main", "Group/setGroup", r -> {
            Group g = h.owned(r);
            if (r.get("group_name").trim().isEmpty()) throw new Fail("0", "请输入群名称");
            g.name = r.get("group_name").trim();
            if (!r.get("group_face_url").isEmpty()) g.face = r.get("group_face_url");
            r.message = "修改成功";
            return null;
        });
        s.on("main", "Group/setUserGroup", r -> {
            Group g = h.group(r);
            g.flags.put(st.user(r).id, new int[]{r.num("is_msg_disturb", 0) == 1 ? 1 : 0, r.num("is_msg_top", 0) == 1 ? 1 : 0});
            return null;
        });
        s.on("main", "Group/delGroup", r -> {
            Group g = h.owned(r);
            so.groups.remove(g);
            for (String m : g.members) if (!m.equals(g.owner)) h.notice(m, "群聊通知", "群聊「" + g.name + "」已被群主解散");
            r.message = "群聊已解散";
            return null;
        });
        s.on("main", "Group/outGroup", r -> {
            Group g = h.group(r);
            if (g.owner.equals(st.user(r).id)) throw new Fail("0", "群主不能退出，请解散群聊");
            g.members.remove(st.user(r).id);
            r.message = "已退出群聊";
            return null;
        });
        s.on("main", "Qrcode/groupQrcode", r -> {
            Group g = h.group(r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", MyEndpoints.qrPng(s, "group:" + g.id));
            m.put("name", g.name);
            m.put("face_url", g.face);
            return m;
        });

        // Red packets: created unpaid, paid from the balance, claimed in parts split at payment.
        s.on("main", "chat/createRedPacket", r -> {
            User u = st.user(r);
            Red red = new Red();
            red.uid = u.id;
            red.msg = r.get("leave_msg");
            red.to = "";
            long cents;
            try {
                cents = cents(r.get("red_money"));
            } catch (RuntimeException e) {
                throw new Fail("0", "请输入正确的金额");
            }
            String max = st.seed.getAsJsonObject("appConfig").getAsJsonObject("red").get("single_max").getAsString();
            if (cents <= 0) throw new Fail("0", "请输入金额");
            if (cents > cents(max)) throw new Fail("0", "单个红包金额不能超过" + max + "元");
            red.num = "1".equals(r.get("red_type")) ? 1 : r.num("red_num", 0);
            if (red.num < 1 || red.num > 100) throw new Fail("0", "红包个数为1到100个");
            if (cents < red.num) throw new Fail("0", "单个红包不能少于0.01元");
            if (!r.get("to_account").isEmpty()) {
                User to = null;
                for (User x : st.users.values()) if (r.get("to_account").equals(x.account) || r.get("to_account").equals(x.id)) to = x;
                if (to == null || to == u) throw new Fail("0", "收款人不存在");
                red.to = to.id;
            }
            red.total = money(cents);
            red.id = h.id();
            so.reds.put(red.id, red);
            return Collections.singletonMap("red_id", red.id);
        });
        s.on("main", "finance/checkRedPay", r -> {
            User u = st.user(r);
            Red red = h.red(r);
            if (!red.uid.equals(u.id)) throw new Fail("0", "红包不存在");
            if (red.status != 0) throw new Fail("0", "红包已支付");
            if (u.pay_pwd.isEmpty()) throw new Fail("0", "请先设置支付密码");
            if (!u.pay_pwd.equals(r.get("pay_pwd"))) throw new Fail("0", "支付密码错误");
            long left = cents(u.money) - cents(red.total);
            if (left < 0) throw new Fail("0", "余额不足");
            u.money = money(left);
            State.deal(u, "发红包", new BigDecimal(red.total).negate(), "已支付");
            State.red(u, false, new BigDecimal(red.total), red.msg);
            red.parts = split(cents(red.total), red.num, st);
            red.status = 1;
            red.time = System.currentTimeMillis();
            r.message = "支付成功";
            return Collections.singletonMap("red_id", red.id);
        });
        s.on("main", "finance/redRecharge", r -> {
            User u = st.user(r);
            Red red = h.red(r);
            if (!red.uid.equals(u.id) || red.status != 0) throw new Fail("0", "红包不存在或已支付");
            // No payment provider here: the packet stays unpaid (the Alipay stand-in answers unpaid).
            return Collections.singletonMap("alipay", "out_trade_no=RED" + red.id + "&total_amount=" + red.total);
        });
        s.on("main", "chat/isGetRedPacket", r -> {
            Red red = h.red(r);
            if (red.status == 0) throw new Fail("0", "红包未支付");
            return Collections.singletonMap("is_receive", h.receive(red, st.user(r).id));
        });
        s.on("main", "chat/getRedPacket", r -> {
            User u = st.user(r);
            Red red = h.red(r);
            if (red.status == 0) throw new Fail("0", "红包未支付");
            int state = h.receive(red, u.id);
            if (state == 1) throw new Fail("0", "你已领取过该红包");
            if (red.status != 1) throw new Fail("30002", red.status == 3 ? "红包已过期" : "红包已领完");
            if (state == 2) throw new Fail("0", "该红包不能由你领取");
            long c = red.parts.remove(0);
            u.money = money(cents(u.money) + c);
            State.deal(u, "领红包", BigDecimal.valueOf(c, 2), "已到账");
            State.red(u, true, BigDecimal.valueOf(c, 2), h.name(u.id, st.users.get(red.uid)));
            red.claims.add(new String[]{u.id, money(c), MallEndpoints.fmt(System.currentTimeMillis())});
            if (red.parts.isEmpty()) red.status = 2;
            if (!red.uid.equals(u.id)) h.interact(red.uid, u, "领取了你的红包", 2, u.id, 0, null);
            r.message = "领取成功，" + money(c) + "元已存入余额";
            return null;
        });
        s.on("main", "chat/getRedPacketDetail", r -> {
            User u = st.user(r);
            Red red = h.red(r);
            String mine = "0.00";
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] c : red.claims) {
                User x = st.users.get(c[0]);
                if (x == u) mine = c[1];
                Map<String, String> m = new LinkedHashMap<>();
                m.put("nick_name", h.name(u.id, x));
                m.put("avatar_url", x.avatar_url);
                m.put("receive_money", c[1]);
                m.put("receive_time", c[2]);
                list.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", red.status);
            m.put("red_money", red.total);
            m.put("receive_money", mine);
            m.put("red_num", String.valueOf(red.num));
            m.put("list", list);
            return m;
        });

        // System messages: notices, interactions and join requests, marked read when their list is fetched.
        s.on("main", "chat/getSysMsgNum", r -> {
            int n = 0;
            for (Msg m : h.box(st.user(r).id)) n += m.is_read == 0 ? 1 : 0;
            return Collections.singletonMap("num", n);
        });
        s.on("main", "chat/getSysTypeList", r -> {
            List<Msg> box = h.box(st.user(r).id), out = new ArrayList<>();
            if (r.num("page", 1) > 1) return out;
            String[] names = {"", "系统通知", "互动消息"};
            for (int type = 1; type <= 2; type++) {
                Msg row = h.msg(type, "暂无消息", "");
                row.type_text = names[type];
                row.is_read = 1;
                row.icon = seed.get(type == 1 ? "notice_icon" : "interact_icon").getAsString();
                for (Msg m : box) {
                    if (m.type != type) continue;
                    if (row.title.equals("暂无消息")) {
                        row.title = type == 2 ? m.nick_name + " " + m.title : m.title;
                        row.create_time = m.create_time;
                    }
                    if (m.is_read == 0) row.is_read = 0;
                }
                out.add(row);
            }
            for (Msg m : box) if (m.type == 3) out.add(m);
            return out;
        });
        for (int type = 1; type <= 2; type++) {
            int kind = type;
            s.on("main", type == 1 ? "chat/getSysNoticeList" : "chat/getSysInteracList", r -> {
                List<Msg> all = new ArrayList<>(), out = new ArrayList<>();
                for (Msg m : h.box(st.user(r).id)) if (m.type == kind) all.add(m);
                for (Msg m : State.page(all, Math.max(1, r.num("page", 1)), PAGE)) {
                    out.add(BackendServer.GSON.fromJson(BackendServer.GSON.toJson(m), Msg.class));
                    m.is_read = 1;
                }
                return out;
            });
        }
    }

    static long cents(String money) {
        BigDecimal d = new BigDecimal(money.trim());
        if (d.scale() > 2) throw new NumberFormatException(money);
        return d.movePointRight(2).longValueExact();
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Splits a packet at random into parts of at least one cent, each at most twice the average left. */
    static List<Long> split(long cents, int n, State st) {
        List<Long> parts = new ArrayList<>();
        long left = cents;
        for (int i = 0; i < n - 1; i++) {
            long bound = Math.max(1, Math.min(left - (n - 1 - i), 2 * left / (n - i)));
            long c = 1 + (long) (st.random.nextDouble() * (bound - 1));
            parts.add(c);
            left -= c;
        }
        parts.add(left);
        Collections.shuffle(parts, st.random);
        return parts;
    }
}
