// Part of the backend stand-in (see BackendServer): the game API. Games, categories, banners and hot
// keywords come from seed-game.json; plays are counted by index/click and the rankings follow those counts.
// Each game's link is a small page served here (Games/play), which the app opens in its web view.
package server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

final class GameEndpoints {
    private GameEndpoints() {
    }

    static final class Game {
        String id, cate_id, title, description, thumbnail, add_time;
        int click, recommend;
    }

    static final class Type {
        String id, name, image;
        List<Type> childlist;
    }

    static void register(BackendServer s) throws IOException {
        JsonObject seed = BackendServer.seed("seed-game.json");
        List<Game> games = BackendServer.GSON.fromJson(seed.get("games"), new TypeToken<List<Game>>() {
        }.getType());
        List<Type> types = BackendServer.GSON.fromJson(seed.get("category"), new TypeToken<List<Type>>() {
        }.getType());

        class Helpers {
            /** GameDto: the game under the field names the app reads, its link served by this server. */
            Map<String, Object> dto(Game g, Req r) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("cate_id", g.cate_id);
                m.put("title", g.title);
                m.put("description", g.description);
                m.put("thumbnail", g.thumbnail);
                m.put("games_link", r.baseUrl + "/Games/play?gid=" + g.id);
                m.put("click", String.valueOf(g.click));
                return m;
            }

            List<Object> dtos(List<Game> list, Req r) {
                List<Object> out = new ArrayList<>();
                for (Game g : list) out.add(dto(g, r));
                return out;
            }

            /** type 1: most played; 2: selected (recommended), most played first; 3: newest. */
            List<Game> ranked(int type) {
                List<Game> list = new ArrayList<>();
                for (Game g : games) if (type != 2 || g.recommend == 1) list.add(g);
                Comparator<Game> byClicks = (a, b) -> b.click - a.click;
                list.sort(type == 3 ? (a, b) -> b.add_time.compareTo(a.add_time) : byClicks);
                return list;
            }

            Game game(String id) {
                for (Game g : games) if (g.id.equals(id)) return g;
                throw new Fail("0", "游戏不存在");
            }

            Map<String, Object> page(List<Game> list, Req r) {
                return Collections.singletonMap("list", dtos(State.page(list, Math.max(1, r.num("pageNumber", 1)), 10), r));
            }
        }
        Helpers h = new Helpers();

        s.on("game", "index/index", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("tip", seed.get("tip").getAsString());
            d.put("ad", seed.get("ad"));
            d.put("category", types);
            // The daily pick turns over once a day through the selected games.
            List<Game> picks = h.ranked(2);
            picks.sort(Comparator.comparing(g -> g.id));
            d.put("row", h.dto(picks.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % picks.size()), r));
            d.put("rank", h.dtos(h.ranked(1), r));
            d.put("recommend", h.dtos(h.ranked(2), r));
            // The app's model names this list newX; the key "new" is sent as well for a model that maps it.
            d.put("new", h.dtos(h.ranked(3), r));
            d.put("newX", d.get("new"));
            return d;
        });
        s.on("game", "index/click", r -> {
            Game g = h.game(r.get("gid"));
            g.click++;
            return null;
        });
        s.on("game", "Games/play", r -> {
            Game g = h.game(r.get("gid"));
            return new BackendServer.Page("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                    + "<meta name='viewport' content='width=device-width'><title>" + g.title + "</title></head><body>"
                    + "<img src='" + g.thumbnail + "' width='96'><h3>" + g.title + "</h3><p>" + g.description + "</p>"
                    + "<p>已玩 " + g.click + " 次</p></body></html>");
        });
        s.on("game", "Ranks/index", r -> h.page(h.ranked(r.num("type", 1)), r));
        s.on("game", "category/index", r -> types);
        s.on("game", "Category/detail", r -> {
            String id = r.get("cate_id");
            List<String> ids = new ArrayList<>(Collections.singletonList(id));
            for (Type t : types) {
                if (t.id.equals(id) && t.childlist != null) for (Type c : t.childlist) ids.add(c.id);
            }
            List<Game> list = new ArrayList<>();
            for (Game g : h.ranked(1)) if (ids.contains(g.cate_id)) list.add(g);
            return h.page(list, r);
        });
        s.on("game", "Search/hotkeyword", r -> {
            List<Object> out = new ArrayList<>();
            for (com.google.gson.JsonElement k : seed.getAsJsonArray("hotkeywords")) {
                out.add(Collections.singletonMap("title", k.getAsString()));
            }
            return out;
        });
        s.on("game", "Search/index", r -> {
            String q = r.get("searchText").trim();
            List<Game> found = new ArrayList<>();
            for (Game g : h.ranked(1)) {
                String words = g.title + " " + g.description;
                for (Type t : types) {
                    for (Type c : t.childlist) if (c.id.equals(g.cate_id)) words += " " + t.name + " " + c.name;
                }
                if (!q.isEmpty() && words.contains(q)) found.add(g);
            }
            return h.dtos(found, r);
        });
    }
}
