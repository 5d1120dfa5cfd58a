package com.zentalix.dofun8.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentalix.dofun8.model.UserInfoDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Users go into the local database the way the screens put them there and come back out as
 * UserInfoUtils reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void storesAndReadsBackUsers() {
        DBManager db = DBManager.getInstance();
        int before = db.queryUserList().size();
        assertNull(db.queryUser("7"));

        // A loaded friend list writes each friend's remark and avatar.
        db.updateUser("7", "Ann", "http://img.test/a.png");
        db.updateUser("8", "Bob", "http://img.test/b.png");
        UserInfoDto ann = db.queryUser("7");
        assertEquals("Ann", ann.getNick_name());
        assertEquals("http://img.test/a.png", ann.getAvatar_url());

        // A fetched profile replaces the row, remark and flags included.
        UserInfoDto profile = new UserInfoDto();
        profile.setId(7L);
        profile.setNick_name("Annie");
        profile.setRemark("Sister");
        profile.setAvatar_url("http://img.test/a2.png");
        profile.setIs_attention(1);
        db.insertUser(profile);
        // A group's member list then updates the avatar alone.
        db.updateUser("7", "http://img.test/a3.png");

        UserInfoDto back = db.queryUser("7");
        assertEquals("Sister", back.getRemark());
        assertEquals("Annie", back.getNick_name());
        assertEquals("http://img.test/a3.png", back.getAvatar_url());
        assertEquals(1, back.getIs_attention());
        assertEquals("Bob", db.queryUser("8").getNick_name());
        assertEquals(before + 2, db.queryUserList().size());
    }
}
