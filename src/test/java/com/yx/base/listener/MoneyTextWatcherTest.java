package com.yx.base.listener;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyTextWatcherTest {

    private static String typed(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new MoneyTextWatcher(editText));
        editText.setText(text);
        return editText.getText().toString();
    }

    @Test
    public void amountsAreKeptToTwoDecimalsWithoutStrayZeros() {
        assertEquals("1.23", typed("1.234"));
        assertEquals("0.", typed("."));
        assertEquals("0.5", typed(".5"));
        assertEquals("5", typed("05"));
        assertEquals("0.05", typed("0.05"));
        assertEquals("120.5", typed("120.5"));
    }
}
