/*
 * Drives the contacts, profile, tag and group screens under Robolectric against the test backend.
 * Each test first sets up server state with api calls as one user or another, such as mutual
 * follows, groups and tags. It then taps through the real screens and checks the result twice: on
 * screen, and by querying the backend's JSON as text. friendOfAlice is the usual start and leaves
 * the driver on the main screen. profile and groupDetails walk from there to a user's profile or a
 * group's details screen.
 */
package com.zentalix.dofun8.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** The contacts, profile, tag and group jobs through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest extends AppTest {
    /**
     * Phones of the seeded users the tests expect to be named "Alice" and "Bob".
     */
    private static final String ALICE = "13900000001", BOB = "13900000002";

    /** A user of the given phone, friends with Alice, logged in on the chat tab. */
    private AppDriver friendOfAlice(String mobile) throws Exception {
        State.User me = storedLogin(mobile);
        // The nick name is "Me" plus the phone's last four digits. For example, "13710000019"
        // gives "Me0019".
        me.nick_name = "Me" + mobile.substring(7);
        // Each side follows the other. The tests treat that mutual follow as friendship, so Alice
        // then appears in the friend list.
        api(mobile, "Friend/attention", "fuid", server().byMobile(ALICE).id);
        api(ALICE, "Friend/attention", "fuid", me.id);
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        return d;
    }

    private static String id(String mobile) {
        return server().byMobile(mobile).id;
    }

    private static String text(AppDriver d, String id, int n) {
        return ((TextView) d.view(id, n)).getText().toString();
    }

    private static int rows(AppDriver d, String id) {
        // Counts adapter items, not laid-out rows, so items scrolled off screen are included.
        return ((RecyclerView) d.view(id, 0)).getAdapter().getItemCount();
    }

    private AppDriver profile(AppDriver d, String mobile) {
        d.tap("tab_chat", 0, false);
        d.tap("page_title_right_group", 0, false);
        // Item 1 of the title bar's add menu opens friend search. The typed text can be a phone or
        // a nick name, as searchOpensProfile shows, and the first result opens the profile.
        d.tap("addMenu_recycler", 1, false);
        d.type("searchFriend_search", 0, mobile);
        d.waitFor(500);
        d.tap("searchFriend_recycler", 0, false);
        d.waitFor(500);
        assertEquals("UserInfoActivity", d.top().getClass().getSimpleName());
        return d;
    }

    @Test
    public void contactsListFriendsAndGroups() throws Exception {
        AppDriver d = friendOfAlice("13710000019");
        // Alice creates a group with this user, so the contacts' group list should show exactly
        // one row.
        api(ALICE, "Group/createGroup", "fuid_arr[]", id("13710000019"));
        d.tap("tab_chat", 0, false);
        d.tap("page_title_left_text", 0, false);
        d.waitFor(500);
        assertEquals("MyFriendActivity", d.top().getClass().getSimpleName());
        assertEquals("Alice", text(d, "itemFriendList_name", 0));
        d.tap("friendList_recycler", 0, false);
        assertEquals("ChatActivity", d.top().getClass().getSimpleName());
        d.back();
        d.waitFor(500);
        assertEquals(1, rows(d, "groupList_recycler"));
    }

    /** The details of a group Alice made with me and Bob (Bob is my friend too), from the contacts' group tab. */
    private AppDriver groupDetails(String mobile, boolean mine) throws Exception {
        AppDriver d = friendOfAlice(mobile);
        // The user and Bob follow each other, making Bob a friend who can be added to the group.
        // The group itself holds only Alice and this user. mine picks whether this user or Alice
        // creates it.
        api(mobile, "Friend/attention", "fuid", id(BOB));
        api(BOB, "Friend/attention", "fuid", id(mobile));
        if (mine) api(mobile, "Group/createGroup", "fuid_arr[]", id(ALICE));
        else api(ALICE, "Group/createGroup", "fuid_arr[]", id(mobile));
        d.tap("tab_chat", 0, false);
        d.tap("page_title_left_text", 0, false);
        ((android.support.v4.view.ViewPager) d.view("myfriend_pager", 0)).setCurrentItem(1);
        d.waitFor(1500);
        d.tap("groupList_recycler", 0, false);
        d.tap("page_title_right_icon", 0, false);
        d.waitFor(500);
        assertEquals("GroupDetailsActivity", d.top().getClass().getSimpleName());
        return d;
    }

    private static String group(String mobile) throws Exception {
        // Returns the user's group list as raw JSON text, which the tests search as strings.
        return api(mobile, "Group/getGroupList");
    }

    @Test
    public void addAndRemoveMembers() throws Exception {
        AppDriver d = groupDetails("13710000035", true);
        // With two members, grid position 2 is expected to open friend selection for adding. With
        // Bob added, position 4 opens a selection whose confirmed picks are removed, leaving
        // member_list empty.
        d.tap("groupDetails_recycler", 2, false);
        d.waitFor(500);
        d.tap("friendSelect_recycler", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000035").contains("Bob"));
        d.tap("groupDetails_recycler", 4, false);
        d.waitFor(500);
        d.tap("friendSelect_recycler", 0, false);
        d.tap("friendSelect_recycler", 1, false);
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000035").contains("\"member_list\":[]"));
    }

    @Test
    public void groupDetailsRenamePinQrDissolve() throws Exception {
        AppDriver d = groupDetails("13710000036", true);
        d.type("groupDetails_name", 0, "Weekend");
        // Saving the name leaves the details screen, so the title icon is tapped again to reopen
        // it before the pin switch.
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000036").contains("Weekend"));
        d.tap("page_title_right_icon", 0, false);
        d.waitFor(500);
        d.tap("groupDetails_msgTop", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000036").contains("\"is_msg_top\":1"));
        d.tap("groupDetails_qrCode", 0, false);
        d.waitFor(500);
        assertEquals("GroupQRCodeActivity", d.top().getClass().getSimpleName());
        d.back();
        d.tap("groupDetails_exit", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000036").contains("\"count\":0"));
    }

    /** Mute then pin, then unmute: each sends the other flag as set; a refused rename leaves the pin alone. */
    @Test
    public void pinAndMuteKeepEachOther() throws Exception {
        AppDriver d = groupDetails("13710000037", true);
        d.tap("groupDetails_msgNotdisturb", 0, false);
        d.waitFor(500);
        d.tap("groupDetails_msgTop", 0, false);
        d.waitFor(500);
        // The check relies on the server writing is_msg_disturb immediately before is_msg_top. It
        // shows that turning one flag on or off resends the other as it was.
        assertTrue(group("13710000037").contains("\"is_msg_disturb\":1,\"is_msg_top\":1"));
        d.tap("groupDetails_msgNotdisturb", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000037").contains("\"is_msg_disturb\":0,\"is_msg_top\":1"));
        // The group is deleted on the server first, so the rename that follows is refused. The pin
        // switch must stay checked afterwards.
        api("13710000037", "Group/delGroup", "group_id", gid("13710000037"));
        d.type("groupDetails_name", 0, "Gone");
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertTrue(((android.widget.Switch) d.view("groupDetails_msgTop", 0)).isChecked());
    }

    /** Rules: friends sort by first letter, '#' last; an empty tag name is refused; only the owner removes or dissolves. */
    @Test
    public void friendsSortByLetter() throws Exception {
        State.User z = server().newUser("13710000090"), n = server().newUser("13710000091");
        z.nick_name = "zed";
        n.nick_name = "9lives";
        AppDriver d = friendOfAlice("13710000092");
        for (String f : new String[]{BOB, z.mobile, n.mobile}) {
            api("13710000092", "Friend/attention", "fuid", id(f));
            api(f, "Friend/attention", "fuid", id("13710000092"));
        }
        d.tap("tab_chat", 0, false);
        d.tap("page_title_left_text", 0, false);
        String names = "";
        for (int i = 0; i < 3; i++) names += text(d, "itemFriendList_name", i) + ",";
        // Four friends exist: Alice, Bob, "zed" and "9lives". Only the first three rows are
        // checked, so a name starting with a digit must sort after the letters.
        assertEquals("Alice,Bob,zed,", names);
    }

    @Test
    public void emptyTagNameIsRefused() throws Exception {
        AppDriver d = friendOfAlice("13710000093");
        d.tap("tab_chat", 0, false);
        d.tap("page_title_left_text", 0, false);
        // The first title_right opens the tag list and the second opens tag creation. The third
        // saves with an empty name, whose refusal text must appear in the driver's log.
        d.tap("title_right", 0, false);
        d.waitFor(1500);
        d.tap("title_right", 0, false);
        d.tap("title_right", 0, false);
        String log = d.takeLog().toString();
        assertTrue(log, log.contains(d.top().getString(com.zentalix.dofun8.R.string.input_tagname_tips)));
    }

    @Test
    public void onlyTheOwnerRemovesOrDissolvesAMemberLeaves() throws Exception {
        AppDriver d = groupDetails("13710000094", false);
        // A member who does not own the group sees three grid items. The server answers their
        // delGroup with status "0", after which they can still leave.
        assertEquals(3, rows(d, "groupDetails_recycler"));
        assertTrue(api("13710000094", "Group/delGroup", "group_id", gid("13710000094")).contains("\"status\":\"0\""));
        d.tap("groupDetails_exit", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(500);
        assertTrue(group("13710000094").contains("\"count\":0"));
    }

    private static String gid(String mobile) throws Exception {
        String l = group(mobile);
        // Adds 12, the length of the "group_id":" prefix, and reads up to the next quote. Only the
        // first group in the list is used. If the key is absent, indexOf gives -1 and the cut
        // starts at 11.
        int i = l.indexOf("\"group_id\":\"") + 12;
        return l.substring(i, l.indexOf('"', i));
    }

    @Test
    public void profileFollowPinSwitchesBlock() throws Exception {
        AppDriver d = profile(friendOfAlice("13710000020"), BOB);
        assertEquals("Bob", text(d, "userInfo_name", 0));
        d.tap("userInfo_follow", 0, false);
        d.waitFor(500);
        // After following, the button shows the unfollow text. The server then reports the follow,
        // the hide-moments flag and the block flag all as 1.
        assertEquals(text(d, "userInfo_follow", 0), d.top().getString(com.zentalix.dofun8.R.string.unfollow));
        d.tap("userInfo_DonLookTACircleFriends", 0, false);
        d.tap("userInfo_pullBlack", 0, false);
        d.waitFor(500);
        String info = api("13710000020", "Friend/getUserInfo", "fuid", id(BOB));
        assertTrue(info, info.contains("\"is_attention\":1") && info.contains("\"is_notTa\":1") && info.contains("\"is_shield\":1"));
    }

    @Test
    public void setRemark() throws Exception {
        AppDriver d = profile(friendOfAlice("13710000021"), ALICE);
        d.tap("userInfo_setRemark", 0, false);
        d.type("setRemark_name", 0, "Ali");
        d.tap("title_right", 0, false);
        d.waitFor(500);
        // The remark replaces the nick name on the profile.
        assertEquals("Ali", text(d, "userInfo_name", 0));
    }

    @Test
    public void tagsCreateEditDelete() throws Exception {
        AppDriver d = friendOfAlice("13710000022");
        d.tap("tab_chat", 0, false);
        d.tap("page_title_left_text", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(1500);
        // The second title_right on the tag list opens CreateTagActivity, whose own title_right
        // saves the tag.
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertEquals("CreateTagActivity", d.top().getClass().getSimpleName());
        d.type("createTag_tagName", 0, "Work");
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertEquals(1, rows(d, "tagList_recycler"));
        d.tap("tagList_recycler", 0, false);
        d.waitFor(500);
        d.type("createTag_tagName", 0, "Job");
        d.tap("title_right", 0, false);
        d.waitFor(500);
        // Renaming goes through the same editor, opened from the tag's row. The new name is
        // checked on the server, where an empty fuid asks for all tags.
        assertTrue(api("13710000022", "Friend/getTagList", "fuid", "").contains("\"name\":\"Job\""));
        d.tap("tagList_recycler", 0, false);
        d.waitFor(500);
        d.tap("createTag_delete", 0, false);
        d.waitFor(500);
        // The editor's delete removes the tag, and the list comes back empty.
        assertEquals(0, rows(d, "tagList_recycler"));
    }

    /** Editing a tag, a member removed in the grid and the name typed stay so after adding members. */
    @Test
    public void editKeepsItsChangesAcrossFriendSelection() throws Exception {
        AppDriver d = friendOfAlice("13710000028");
        api("13710000028", "Friend/addTag", "tag_name", "Old", "fuid_arr[]", id(ALICE));
        d.tap("tab_chat", 0, false);
        d.tap("page_title_left_text", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(1500);
        d.tap("tagList_recycler", 0, false);
        d.waitFor(500);
        d.type("createTag_tagName", 0, "New");
        // Alice is removed from the grid and friend selection is opened from the one item left.
        // Confirming with nothing picked must keep both the typed name and the removal, so the
        // saved tag has no members.
        d.tap("itemTagMember_delete", 0, false);
        d.tap("createTag_recycler", 0, false);
        d.waitFor(500);
        d.tap("title_right", 0, false);
        assertEquals("New", text(d, "createTag_tagName", 0));
        assertEquals(1, rows(d, "createTag_recycler"));
        d.tap("title_right", 0, false);
        d.waitFor(500);
        String tags = api("13710000028", "Friend/getTagList", "fuid", "");
        assertTrue(tags, tags.contains("\"name\":\"New\",\"num\":\"0\""));
    }

    @Test
    public void putAFriendIntoATag() throws Exception {
        AppDriver d = profile(friendOfAlice("13710000023"), ALICE);
        d.tap("userInfo_setRemark", 0, false);
        d.tap("setRemark_addTag", 0, false);
        d.waitFor(500);
        d.type("addTag_createTag", 0, "Family");
        // A tag created from the remark screen's tag picker returns to SetRemarkActivity with that
        // tag listed.
        d.tap("title_right", 0, false);
        d.waitFor(500);
        assertEquals("SetRemarkActivity", d.top().getClass().getSimpleName());
        assertEquals(1, rows(d, "setRemark_recycler"));
    }

    @Test
    public void momentsPage() throws Exception {
        AppDriver d = profile(friendOfAlice("13710000024"), ALICE);
        d.tap("userInfo_seeCircleFriends", 0, false);
        d.waitFor(500);
        assertEquals("CircleFriendsActivity", d.top().getClass().getSimpleName());
        // Alice's moments page is expected to list at least two rows from the seeded data.
        assertTrue(rows(d, "circleFriends_recycler") >= 2);
    }

    @Test
    public void createGroupFromFriends() throws Exception {
        AppDriver d = friendOfAlice("13710000025");
        d.tap("tab_chat", 0, false);
        d.tap("page_title_right_group", 0, false);
        // Item 0 of the add menu picks friends for a new group. Confirming with Alice opens the
        // group's chat, and the group shows up on the server.
        d.tap("addMenu_recycler", 0, false);
        d.waitFor(500);
        d.tap("friendSelect_recycler", 0, false);
        d.tap("title_right", 0, false);
        d.waitFor(1000);
        assertEquals("ChatActivity", d.top().getClass().getSimpleName());
        assertTrue(api("13710000025", "Group/getGroupList").contains("Alice"));
    }

    @Test
    public void searchOpensProfile() throws Exception {
        AppDriver d = profile(friendOfAlice("13710000027"), "Bob");
        assertEquals("Bob", text(d, "userInfo_name", 0));
    }

    @Test
    public void followsAndFans() throws Exception {
        AppDriver d = friendOfAlice("13710000004");
        d.tap("tab_my", 0, false);
        d.waitFor(500);
        d.tap("my_followRl", 0, false);
        d.waitFor(500);
        assertEquals(1, rows(d, "followFans_recycler"));
        // The only followed user is Alice. Tapping the row's follow button and confirming the
        // dialog unfollows her, so the server's follow list count drops to 0.
        d.tap("itemFollowFans_type", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(500);
        assertTrue(api("13710000004", "Friend/getAttentionList").contains("\"count\":0"));
    }
}
