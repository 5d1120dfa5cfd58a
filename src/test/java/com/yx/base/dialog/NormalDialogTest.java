package com.yx.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.yx.base.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalDialogTest {

    private static NormalDialog dialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new NormalDialog(activity).isTitleShow(false).btnNum(2).btnText("No", "Yes");
    }

    @Test
    public void eachButtonRunsItsOwnListener() {
        List<String> clicks = new ArrayList<>();
        NormalDialog dialog = dialog();
        dialog.setOnBtnClickL(() -> clicks.add("left"), () -> clicks.add("right"));
        dialog.show();

        TextView right = dialog.findViewById(R.id.normalDialog_right);
        assertEquals("Yes", right.getText().toString());
        right.performClick();
        dialog.findViewById(R.id.normalDialog_left).performClick();

        assertEquals(List.of("right", "left"), clicks);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutListenerDismissesAfterTheExitAnimation() {
        List<String> clicks = new ArrayList<>();
        NormalDialog dialog = dialog();
        dialog.setOnBtnClickL(null, () -> clicks.add("right"));
        dialog.show();

        dialog.findViewById(R.id.normalDialog_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(dialog.isShowing());
        assertTrue(clicks.isEmpty());
    }
}
