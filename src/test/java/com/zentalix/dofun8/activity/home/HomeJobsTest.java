/*
 * Robolectric tests of the home screen's jobs: feeds, following, topics, deleting, search,
 * publishing, who-may-see, mentions and scanning. Each test seeds server state through api() or
 * State, then starts the app through home(), which stores a login so launch lands on MainActivity.
 * It acts on views by id name and index through AppDriver, and checks both the screen and the
 * server's records through State.postsBy. The row and scrollEnd helpers force a measure and layout
 * pass so RecyclerView binds the rows the checks read. Each test logs in with its own number, so
 * the posts it reads back are only its own.
 */
package com.zentalix.dofun8.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.List;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {
    /**
     * Both numbers are looked up with server().byMobile without being created here, so the server
     * must already know them.
     */
    private static final String ALICE = "13900000001", BOB = "13900000002";

    /**
     * The login is stored before launch so the app skips the login screen. The assertion stops a
     * test early when launch ends anywhere but MainActivity.
     */
    private AppDriver home(String mobile) {
        storedLogin(mobile);
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        return d;
    }

    private static String at(AppDriver d) {
        return d.top().getClass().getSimpleName();
    }

    /**
     * The latest toast shown in the test so far is returned, whichever step raised it, so a check
     * right after an action sees an older toast if that action showed none.
     */
    private static String toast(AppDriver d) {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static String str(AppDriver d, int res) {
        return d.app().getString(res);
    }

    /**
     * n picks among the views sharing this id, e.g. index 1 of recommended_recycler is the list on
     * the pager's second page.
     */
    private static int rows(AppDriver d, String id, int n) {
        return ((RecyclerView) d.find(id).get(n)).getAdapter().getItemCount();
    }

    /** Lays the list out at its end, as a user scrolling down (the last row asks for the next page). */
    private static void scrollEnd(AppDriver d, String id, int n) {
        // The list is measured at its current size with EXACTLY specs and laid out again, because
        // scrollToPosition alone binds no rows until a layout pass runs. The wait gives the
        // next-page request time to answer.
        RecyclerView rv = (RecyclerView) d.find(id).get(n);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        d.waitFor(4000);
    }

    /** Row pos of the list, laid out as a user scrolling to it sees it. */
    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // Null when no holder is bound at pos after layout; callers skip such rows.
        return h == null ? null : h.itemView;
    }

    /** The post texts of every row of the list. */
    private static String posts(AppDriver d, String id, int n) {
        RecyclerView rv = (RecyclerView) d.find(id).get(n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // Rows with no holder or no content view add nothing, so the text can lack rows.
            TextView t = r == null ? null : r.findViewById(com.zentalix.dofun8.R.id.itemRecommend_content);
            if (t != null) sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    /** Taps the first #topic of the feed's posts. */
    private static void tapTopic(AppDriver d) {
        RecyclerView rv = (RecyclerView) d.find("recommended_recycler").get(0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            TextView tv = r == null ? null : r.findViewById(com.zentalix.dofun8.R.id.itemRecommend_content);
            if (tv == null || !(tv.getText() instanceof Spanned)) continue;
            Spanned s = (Spanned) tv.getText();
            for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
                // Only a clickable span whose covered text holds '#' counts, and onClick is called
                // on it directly. When no row has one, nothing is tapped and the caller's screen
                // check fails.
                if (s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString().contains("#")) {
                    c.onClick(tv);
                    d.settle();
                    return;
                }
            }
        }
    }

    private static void menu(AppDriver d, int row) {
        // Opens the top-right menu, then taps the given row of its list: row 0 leads to the
        // publish choices, row 2 to scanning, row 3 to the article choice.
        d.tap("main_more", 0, false);
        d.tap("addMenu_recycler", row, false);
    }

    private static List<?> postsOf(State.User u) {
        // postsBy takes the viewer first and the author id second, so this is u's own posts as u
        // sees them.
        return State.postsBy.apply(u, u.id);
    }

    private static File png(AppDriver d) throws Exception {
        // An 8 by 8 PNG written to the cache dir gives the picker result a real file to upload.
        File f = new File(d.app().getCacheDir(), "pick.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    @Test
    public void recommendedFeedShowsBannerAndHotPosts() throws Exception {
        // The post is added before launch so the feed's first load already holds it.
        api(storedLogin("13912000007").mobile, "Publish/addMoment", "content", "j7-hot", "moment_type", "1");
        AppDriver d = home("13912000007");
        String s = d.show();
        // Any one of the three fixed titles passes; the screen dump is the failure message.
        assertTrue(s, s.contains("春日摄影大赛") || s.contains("本周热门话题") || s.contains("新人指南"));
        assertTrue(posts(d, "recommended_recycler", 0).contains("j7-hot"));
    }

    @Test
    public void friendsFeedShowsFollowedAuthorsOnly() {
        AppDriver d = home(BOB);
        ((android.support.v4.view.ViewPager) d.view("main_pager", 0)).setCurrentItem(1);
        d.waitFor(4000);
        RecyclerView feed = (RecyclerView) d.find("recommended_recycler").get(1);
        assertTrue(rows(d, "recommended_recycler", 1) >= 4);
        View follow = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(com.zentalix.dofun8.R.id.itemRecommended_follow);
        // Row 1's follow button is hidden, since this feed shows authors Bob already follows.
        assertTrue(follow.getVisibility() != View.VISIBLE);
    }

    @Test
    public void followThenUnfollowAnAuthorFromTheFeed() {
        State.User me = storedLogin("13912000009");
        AppDriver d = home(me.mobile);
        // The first tap follows without a dialog; the second asks to confirm the unfollow.
        d.tap("itemRecommended_follow", 0, false);
        d.waitFor(4000);
        String after = d.show();
        d.tap("itemRecommended_follow", 0, false);
        assertEquals(str(d, com.zentalix.dofun8.R.string.cancel_attation_tips),
                ((TextView) d.view("normalDialog_content", 0)).getText().toString());
        d.tap("normalDialog_right", 0, false);
        d.waitFor(4000);
        // The snapshot taken while following must differ from the screen after unfollowing.
        assertFalse(after, after.equals(d.show()));
    }

    @Test
    public void topicSpanOpensThatTopicsPosts() throws Exception {
        // topic_arr[] tags the post, so its text shows a #topic span for tapTopic to find.
        api(storedLogin("13912000010").mobile, "Publish/addMoment", "content", "j10", "moment_type", "1", "topic_arr[]", "旅行");
        AppDriver d = home("13912000010");
        tapTopic(d);
        d.waitFor(4000);
        assertEquals("TopicActivity", at(d));
        assertTrue(rows(d, "topic_recycler", 0) >= 1);
    }

    @Test
    public void deletingMyOwnPostRemovesIt() throws Exception {
        State.User me = storedLogin("13912000011");
        api(me.mobile, "Publish/addMoment", "content", "mine-to-delete", "moment_type", "1");
        AppDriver d = home(me.mobile);
        assertTrue(posts(d, "recommended_recycler", 0).contains("mine-to-delete"));
        // Laying out row 1 binds its delete button, so the tap below on the first delete button
        // has a view to hit.
        row((RecyclerView) d.find("recommended_recycler").get(0), 1);
        d.tap("itemRecommended_delete", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(4000);
        assertFalse(posts(d, "recommended_recycler", 0).contains("mine-to-delete"));
        // The post is gone from the server too, not only from the list.
        assertTrue(postsOf(me).isEmpty());
    }

    @Test
    public void searchFindsPostsAndBlankSearchPrompts() {
        AppDriver d = home("13912000012");
        d.tap("main_search", 0, false);
        d.type("search_search", 0, "麻婆");
        d.waitFor(4000);
        assertTrue(d.show().contains("麻婆豆腐"));
        android.widget.EditText box = (android.widget.EditText) d.view("search_search", 0);
        // The box is set to other text first so that clearing it fires a change to empty, which
        // must clear the results.
        box.setText("豆腐");
        box.setText("");
        d.waitFor(2000);
        assertFalse(d.show().contains("麻婆豆腐"));
        // Spaces only count as blank: Enter gives the input_search_content toast instead of a
        // search.
        d.type("search_search", 0, "   ");
        d.view("search_search", 0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        d.settle();
        assertEquals(str(d, com.zentalix.dofun8.R.string.input_search_content), toast(d));
    }

    @Test
    public void publishAMomentWithAPictureAndATopic() throws Exception {
        State.User me = storedLogin("13912000013");
        AppDriver d = home(me.mobile);
        menu(d, 0);
        // Choice 0 of the publish menu opens IssueMoodActivity for a picture moment.
        d.tap("popupDialog_item", 0, false);
        assertEquals("IssueMoodActivity", at(d));
        d.type("issueMood_content", 0, "my first moment");
        // Tapping the first grid cell starts a picker; d.result answers it with the PNG's uri.
        d.tap("itemGridImage_image", 0, false);
        d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(d))));
        d.tap("issueMood_topic", 0, false);
        d.waitFor(3000);
        // Row 0 of the topic list is picked, and the check below expects that topic in the post.
        d.tap("topic_recycler", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(3000);
        assertEquals("MainActivity", at(d));
        Object p = postsOf(me).get(0);
        assertTrue(p.toString(), p.toString().contains("my first moment") && p.toString().contains("旅行"));
        // "/uploads/" in the stored post shows the picture reached the server as an upload.
        assertTrue(p.toString(), p.toString().contains("/uploads/"));
    }

    @Test
    public void publishAVideoThroughTheVodUpload() throws Exception {
        State.User me = storedLogin("13912000113");
        AppDriver d = home(me.mobile);
        menu(d, 0);
        // Choice 1 of the publish menu starts a video moment.
        d.tap("popupDialog_item", 1, false);
        d.type("issueMood_content", 0, "my clip");
        File clip = new File(d.app().getCacheDir(), "clip.mp4");
        // A 3000-byte file of zeros serves as the picked clip.
        Files.write(clip.toPath(), new byte[3000]);
        d.tap("itemGridImage_image", 0, false);
        d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        d.tap("title_right", 0, false);
        d.waitFor(3000);
        assertEquals("MainActivity", at(d));
        assertTrue(postsOf(me).get(0).toString(), postsOf(me).get(0).toString().contains("vod"));
        // The picked clip is also copied into the app's files dir.
        assertTrue(new File(d.app().getFilesDir(), "clip.mp4").isFile());
    }

    @Test
    public void operatorPublishesAnArticle() {
        State.User me = storedLogin("13912000014");
        AppDriver d = home(me.mobile);
        menu(d, 3);
        d.tap("popupDialog_item", 0, false);
        d.type("issueMood_content", 0, "hot article");
        d.tap("title_right", 0, false);
        d.waitFor(4000);
        assertEquals("MainActivity", at(d));
        assertTrue(postsOf(me).toString().contains("hot article"));
    }

    @Test
    public void partlyVisibleToATagReachesOnlyItsMembers() throws Exception {
        State.User me = storedLogin("13912000015");
        State.User bob = server().byMobile(BOB);
        // The tag "close" holds only Bob, created before launch so the who-see screen lists it.
        api(me.mobile, "Friend/addTag", "tag_name", "close", "fuid_arr[]", bob.id);
        AppDriver d = home(me.mobile);
        menu(d, 0);
        d.tap("popupDialog_item", 0, false);
        d.type("issueMood_content", 0, "tag only");
        d.tap("issueMood_see", 0, false);
        d.waitFor(3000);
        d.tap("whoSee_section", 0, false);
        d.tap("itemCikewhoseetaglist_check", 0, false);
        // The first title_right confirms the who-see choice, the second publishes.
        d.tap("title_right", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(4000);
        assertTrue(State.postsBy.apply(bob, me.id).toString().contains("tag only"));
        // Alice, outside the tag, sees none of this author's posts.
        assertTrue(State.postsBy.apply(server().byMobile(ALICE), me.id).isEmpty());
    }

    /** A new user, friends with Bob, on the new-moment screen with some text. */
    private AppDriver newMomentAsFriendOfBob(State.User me, String text) throws Exception {
        State.User bob = server().byMobile(BOB);
        // Both follow each other, so Bob shows up in the friend pickers used next.
        api(me.mobile, "Friend/attention", "fuid", bob.id);
        api(bob.mobile, "Friend/attention", "fuid", me.id);
        AppDriver d = home(me.mobile);
        menu(d, 0);
        d.tap("popupDialog_item", 0, false);
        d.type("issueMood_content", 0, text);
        return d;
    }

    @Test
    public void visibleToAPickedContactReachesOnlyThem() throws Exception {
        State.User me = storedLogin("13912000115");
        AppDriver d = newMomentAsFriendOfBob(me, "bob only");
        d.tap("issueMood_see", 0, false);
        d.waitFor(3000);
        d.tap("whoSee_section", 0, false);
        d.tap("whoSee_sectionContactsBtn", 0, false);
        d.waitFor(2000);
        d.tap("friendSelect_recycler", 0, false);
        // Three confirms in turn: the friend pick, the who-see screen, then the publish.
        d.tap("title_right", 0, false);
        d.tap("title_right", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(4000);
        assertTrue(State.postsBy.apply(server().byMobile(BOB), me.id).toString().contains("bob only"));
        assertTrue(State.postsBy.apply(server().byMobile(ALICE), me.id).isEmpty());
    }

    @Test
    public void mentioningAFriendSendsTheMention() throws Exception {
        State.User me = storedLogin("13912000213");
        AppDriver d = newMomentAsFriendOfBob(me, "hi bob");
        d.tap("issueMood_at", 0, false);
        d.waitFor(2000);
        d.tap("friendSelect_recycler", 0, false);
        d.tap("title_right", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(4000);
        String post = postsOf(me).get(0).toString();
        // The server's record holds the mention as a list with Bob's id alone.
        assertTrue(post, post.contains("at_fuids=[" + server().byMobile(BOB).id + "]"));
    }

    @Test
    public void creatingATopicReturnsItAndBlankIsRefused() {
        AppDriver d = home("13912000016");
        menu(d, 0);
        d.tap("popupDialog_item", 0, false);
        d.tap("issueMood_topic", 0, false);
        // A topic of spaces only is refused with the input_topic_tips toast and sends nothing.
        d.type("title_input", 0, "  ");
        d.tap("title_right", 0, false);
        assertEquals(str(d, com.zentalix.dofun8.R.string.input_topic_tips), toast(d));
        d.type("title_input", 0, "hiking");
        d.tap("title_right", 0, false);
        d.waitFor(4000);
        assertEquals("IssueMoodActivity", at(d));
        // The chosen topic comes back on the publish screen with a trailing space.
        assertEquals("hiking ", ((TextView) d.view("issueMood_topicTxt", 0)).getText().toString());
    }

    @Test
    public void scanningAUsersCodeOpensTheProfile() {
        AppDriver d = home("13912000017");
        // The system property sets what the scan reads. It is cleared in finally so no later test
        // scans it, even when a step throws.
        System.setProperty("zxing.codedContent", "user:" + server().byMobile(ALICE).id);
        try {
            menu(d, 2);
            d.waitFor(4000);
        } finally {
            System.clearProperty("zxing.codedContent");
        }
        assertEquals("UserInfoActivity", at(d));
    }

    // The rules the jobs rest on.

    @Test
    public void theRecommendedFeedLoadsItsNextPageAtTheEnd() throws Exception {
        State.User me = storedLogin("13912000021");
        // Eleven posts are added so the feed has another page to fetch at its end; the check needs
        // only the row count to grow.
        for (int i = 0; i < 11; i++) api(me.mobile, "Publish/addMoment", "content", "page" + i, "moment_type", "1");
        AppDriver d = home(me.mobile);
        int first = rows(d, "recommended_recycler", 0);
        scrollEnd(d, "recommended_recycler", 0);
        assertTrue(first + " then " + rows(d, "recommended_recycler", 0), rows(d, "recommended_recycler", 0) > first);
    }

    @Test
    public void publishChecks() throws Exception {
        AppDriver d = home("13912000022");
        menu(d, 0);
        d.tap("popupDialog_item", 0, false);
        d.tap("title_right", 0, false);
        // Publishing with neither text nor picture gives the issue_tips toast.
        assertEquals(str(d, com.zentalix.dofun8.R.string.issue_tips), toast(d));
        d.tap("itemGridImage_image", 0, false);
        d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(d))));
        d.tap("title_right", 0, false);
        d.waitFor(2000);
        // The topmost window is the activity's own, so no dialog is left open over it.
        assertEquals(d.top().getWindow().getDecorView(), d.topWindow());
        d.tap("issueMood_see", 0, false);
        d.waitFor(3000);
        d.tap("whoSee_noSee", 0, false);
        d.tap("title_right", 0, false);
        // Choosing "hide from" but picking no one is refused, and the screen stays open.
        assertEquals(str(d, com.zentalix.dofun8.R.string.whosee_selesttips), toast(d));
        assertEquals("WhoSeeActivity", at(d));
    }

    @Test
    public void scanningSomethingUnknownShowsTheServersError() {
        AppDriver d = home("13912000023");
        System.setProperty("zxing.codedContent", "not a code");
        try {
            menu(d, 2);
            d.waitFor(4000);
        } finally {
            System.clearProperty("zxing.codedContent");
        }
        assertEquals("MainActivity", at(d));
        // An unknown code leaves the home screen in place and shows the server's error text as a
        // toast.
        assertEquals("无法识别的二维码", toast(d));
    }
}
