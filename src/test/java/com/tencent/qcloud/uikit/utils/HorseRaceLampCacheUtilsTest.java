/*
 * Checks the per-group announcement cache singleton. Records are listed newest first, a repeated
 * message id is refused, and a non-empty sixth argument is put before the text with a full-width
 * colon. Logging in as another IM user gives that user an empty cache.
 */
package com.tencent.qcloud.uikit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorseRaceLampCacheUtilsTest {
    @Test
    public void keepsNewestFirstAndRejectsARepeat() {
        HorseRaceLampCacheUtils cache = HorseRaceLampCacheUtils.getInstance();
        assertTrue(cache.addRecord("g1", "m1", "old", null, null, "", 100));
        assertTrue(cache.addRecord("g1", "m2", "new", null, null, "ann", 200));
        // m1 is already cached, so the add returns false despite its new text and later time, and
        // the list keeps "old".
        assertFalse(cache.addRecord("g1", "m1", "old again", null, null, "", 300));
        assertEquals(Arrays.asList("ann：new", "old"), cache.getCacheDataStr("g1"));
    }

    @Test
    public void anotherImUserGetsACacheOfItsOwn() {
        TIMCallBack none = new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        };
        TIMManager.getInstance().login("u1", "sig", none);
        assertTrue(HorseRaceLampCacheUtils.getInstance().addRecord("g1", "m9", "first", null, null, "", 100));
        TIMManager.getInstance().login("u2", "sig", none);
        // After switching to u2, the same group reads as empty, although u1 added a record to it.
        assertEquals(Collections.emptyList(), HorseRaceLampCacheUtils.getInstance().getCacheDataStr("g1"));
        // Logs out so the signed-in user does not carry over past this test.
        TIMManager.getInstance().logout(null);
    }
}
