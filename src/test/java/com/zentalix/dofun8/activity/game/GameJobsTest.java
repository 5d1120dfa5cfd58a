/*
 * Tests the game plaza through the real screens: the ranking head, the full rankings, categories,
 * the recently played list, keyword search, and the two history stores, including per-account
 * separation and their size and order rules. Before each test, the utility library's activity list
 * and application are reset, together with both history singletons. Each test therefore starts as
 * a fresh process would, and stores are bound to the uid that is current when first used. plaza
 * sets the shared driver field that the helpers read. assertPlayed checks one play in three
 * places: the history's head entry, the web view's loaded URL, and the play count the backend
 * serves for that game.
 */
package com.zentalix.dofun8.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;
import com.zentalix.dofun8.model.GameDto;
import com.zentalix.dofun8.utils.GameRecordUtils;
import com.zentalix.dofun8.utils.GameSearchRecordUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends AppTest {
    private AppDriver d;

    /**
     * What a new process would not keep: the history stores (bound to the uid at first use) and the
     * activities of earlier tests (ActivityUtils.getTopActivity starts the game page from the top one).
     */
    @Before
    public void newProcess() throws Exception {
        // Empties the library's activity list and nulls its application before re-initialising it
        // with Robolectric's. Without this, getTopActivity could return an activity left by an
        // earlier test and start the game page from it.
        java.lang.reflect.Field a = com.blankj.utilcode.util.Utils.class.getDeclaredField("ACTIVITIES");
        a.setAccessible(true);
        ((List<?>) a.get(null)).clear();
        java.lang.reflect.Field app = com.blankj.utilcode.util.Utils.class.getDeclaredField("sApp");
        app.setAccessible(true);
        app.set(null, null);
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Nulling each singleton's instance field makes the next getInstance build a new store for
        // the current user.
        for (Class<?> c : new Class<?>[]{GameRecordUtils.class, GameSearchRecordUtils.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private void plaza(String phone) {
        storedLogin(phone);
        d = new AppDriver().launch();
        // The 5 s wait covers the splash handover before the game tab is tapped.
        d.waitFor(5000);
        d.tap("tab_game", 0, false);
        d.waitFor(1500);
    }

    private String text(String id, int n) {
        return ((TextView) d.view(id, n)).getText().toString();
    }

    /** Taps row n of the k-th list on screen (the pages of a pager are all on screen here). */
    private void row(int k, int n) {
        // k counts lists in the driver's find order. An unbound position returns a null holder and
        // fails here.
        RecyclerView rv = (RecyclerView) d.find("gameList_recycler").get(k);
        rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        d.waitFor(500);
    }

    private static List<GameDto> history() {
        return GameRecordUtils.getInstance().getBrowseRecords();
    }

    private static int clicks(String gid) throws Exception {
        try (InputStream in = new URL(BackendServer.get().url() + "/Games/play?gid=" + gid).openStream()) {
            // The "\A" delimiter reads the whole page as one token. The regex then takes the
            // number from the play-count text.
            Matcher m = Pattern.compile("已玩 (\\d+) 次").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        }
    }

    /** The game just played: its page asked for in the web view, its play counted, first in history. */
    private void assertPlayed(String title) throws Exception {
        assertPlayed(title, 1);
    }

    /** plays: the plays of it since its list was loaded. */
    private void assertPlayed(String title, int plays) throws Exception {
        // g is the entry saved when the game was played, so its click value is the count from when
        // its list was loaded. For example, c4 plays the second-ranked game twice from entries of
        // the same plaza load, so the server count must be that value plus 2.
        d.waitFor(1000);
        GameDto g = history().get(0);
        int clicksBefore = Integer.parseInt(g.getClick());
        assertEquals(title, g.getTitle());
        assertEquals(g.getGames_link(), web(d).getLastLoadedUrl());
        assertTrue(g.getGames_link().endsWith("/Games/play?gid=" + g.getId()));
        assertEquals(clicksBefore + plays, clicks(g.getId()));
    }

    @Test
    public void c1PlaysTheTopRankedGameFromThePlaza() throws Exception {
        plaza("13800180001");
        // The search box shows the plaza's default keyword, which the search test later expects as
        // the hint and as the fallback query.
        assertEquals("消除", text("gamePlaza_search", 0));
        String first = text("gamePlazaHead_rankingListOneName", 0);
        d.tap("gamePlazaHead_rankingListOneImg", 0, false);
        assertEquals("WebViewStandardActivity", d.top().getClass().getSimpleName());
        assertEquals("星际跑酷", first);
        assertPlayed(first);
    }

    @Test
    public void c2RankingsShowHotSelectedAndNewAndPlayFromThem() throws Exception {
        plaza("13800180002");
        d.tap("gamePlazaHead_rankingListMore", 0, false);
        d.waitFor(1500);
        // The rankings page puts three lists on screen. The first three click counts shown must
        // not increase from row to row.
        assertEquals(3, d.find("gameList_recycler").size());
        int last = Integer.MAX_VALUE;
        for (View v : d.find("itemGameList_clicks").subList(0, 3)) {
            int c = Integer.parseInt(((TextView) v).getText().toString());
            assertTrue(c <= last);
            last = c;
        }
        String second = text("itemGameList_name", 1);
        row(0, 1);
        assertPlayed(second);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (View v : d.find("itemGameList_name")) out.add(((TextView) v).getText().toString());
        return out;
    }

    @Test
    public void c3CategoriesListTheGamesOfASubCategory() throws Exception {
        plaza("13800180003");
        d.tap("gamePlazaHead_sortMore", 0, false);
        d.waitFor(1500);
        assertEquals("消除", text("gameType_typeOne", 0));
        d.tap("gameType_typeThree", 0, false);
        assertEquals("GameTypeActivity", d.top().getClass().getSimpleName());
        d.tap("gameType_typeOne", 0, false);
        d.waitFor(1500);
        assertEquals("消除", text("title_title", 0));
        // The chosen sub-category lists exactly these two games, in this order, and row 1 is the
        // second one.
        assertEquals(java.util.Arrays.asList("水果消消乐", "宝石消除"), names());
        row(0, 1);
        assertPlayed("宝石消除");
    }

    @Test
    public void c4RecentlyPlayedListsMyGamesNewestFirst() throws Exception {
        plaza("13800180004");
        String two = text("gamePlazaHead_rankingListTwoName", 0);
        String three = text("gamePlazaHead_rankingListThreeName", 0);
        d.tap("gamePlazaHead_rankingListTwoImg", 0, false);
        d.back();
        d.tap("gamePlazaHead_rankingListThreeName", 0, false);
        d.back();
        d.tap("gamePlaza_footprint", 0, false);
        d.waitFor(500);
        assertEquals("Recently played", text("title_title", 0));
        // Two games are played, second then third ranked, and the recent list shows them newest
        // first. Row 1 is therefore the first game played, now played a second time.
        assertEquals(java.util.Arrays.asList(three, two), names());
        row(0, 1);
        assertPlayed(two, 2);
    }

    @Test
    public void c5SearchesByHotKeywordPlaysAndKeepsMySearchHistory() throws Exception {
        plaza("13800180005");
        d.tap("gamePlaza_search", 0, false);
        d.waitFor(1000);
        EditText box = (EditText) d.view("mallSearch_search", 0);
        assertEquals("消除", box.getHint().toString());
        // Tapping hot keyword 1 fills the box and runs the search, giving exactly one result.
        d.tap("mallSearch_hit", 1, false);
        d.waitFor(1000);
        assertEquals("赛车", text("mallSearch_search", 0));
        assertEquals(java.util.Collections.singletonList("极速赛车"), names());
        d.tap("gameSearch_recycler", 0, false);
        assertPlayed("极速赛车");
        d.back();
        d.type("mallSearch_search", 0, "zzz");
        d.waitFor(1000);
        assertTrue(d.find("gameSearch_recycler").isEmpty());
        // A query with no results still shows the search history, whose first record is the game
        // just played from search.
        assertEquals("极速赛车", text("searchRecord_txt", 0));
        box.setText("赛车");
        box.setText("");
        d.waitFor(1000);
        assertTrue(d.find("gameSearch_recycler").isEmpty());
        // After the box is cleared, a search action with empty text falls back to the hint keyword
        // and lists its two games.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(1000);
        assertEquals("消除", text("mallSearch_search", 0));
        assertEquals(java.util.Arrays.asList("水果消消乐", "宝石消除"), names());
    }

    @Test
    public void c4c5AnotherAccountSignedInHasItsOwnHistories() throws Exception {
        plaza("13800180007");
        d.tap("gamePlaza_search", 0, false);
        d.waitFor(1000);
        d.tap("mallSearch_hit", 1, false);
        d.waitFor(1000);
        d.tap("gameSearch_recycler", 0, false);
        d.back();
        d.tap("gameSearch_back", 0, false);
        d.tap("tab_my", 0, false);
        d.waitFor(1500);
        d.tap("my_setting", 0, false);
        d.tap("setting_confirm", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(1500);
        d.type("login_phone", 0, "13800180008");
        d.tap("login_getCode", 0, false);
        d.waitFor(500);
        d.type("login_code", 0, server().smsCodes.get("13800180008"));
        d.tap("login_login", 0, false);
        d.waitFor(4000);
        d.tap("tab_game", 0, false);
        d.tap("gamePlaza_footprint", 0, false);
        d.waitFor(500);
        // After logout and login as a second account in the same process, neither the recent list
        // nor the search records may show the first account's game.
        assertTrue(names().isEmpty());
        d.back();
        d.tap("gamePlaza_search", 0, false);
        assertEquals(0, ((RecyclerView) d.view("mallSearch_record", 0)).getAdapter().getItemCount());
    }

    @Test
    public void historiesKeepTheNewestFirstWithoutRepeatsUpToTwenty() throws Exception {
        storedLogin("13800180006");
        // Twenty-two distinct entries are added, and then r5 again. Resetting the singletons makes
        // the reads come back from stored data, not from memory.
        for (int i = 1; i <= 22; i++) {
            GameDto g = new GameDto();
            g.setId("r" + i);
            GameRecordUtils.getInstance().addRecord(g);
            GameSearchRecordUtils.getInstance().addRecord("link" + i, "", "t" + i);
        }
        GameDto again = new GameDto();
        again.setId("r5");
        GameRecordUtils.getInstance().addRecord(again);
        GameSearchRecordUtils.getInstance().addRecord("link5", "", "t5");
        for (Class<?> c : new Class<?>[]{GameRecordUtils.class, GameSearchRecordUtils.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        for (List<GameDto> h : java.util.Arrays.asList(history(), GameSearchRecordUtils.getInstance().getBrowseRecords())) {
            List<String> keys = new ArrayList<>();
            // Search records are matched by title, with "t" turned into "r". The expected order is
            // r5 moved to the front, then r22 down to r3, for 20 entries. r1 and r2 are dropped
            // and r5 appears only once.
            for (GameDto g : h) keys.add(g.getId() != null ? g.getId() : g.getTitle().replace("t", "r"));
            assertEquals(20, keys.size());
            assertEquals(java.util.Arrays.asList("r5", "r22", "r21"), keys.subList(0, 3));
            assertEquals("r3", keys.get(19));
            assertEquals(keys.indexOf("r5"), keys.lastIndexOf("r5"));
        }
    }
}
