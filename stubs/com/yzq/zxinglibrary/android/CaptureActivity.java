// Stands in for the zxing scanner's CaptureActivity (com.yzq.zxinglibrary.android): no camera, a given content.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The camera is a device that can't be had. A run gives the "scanned" content either as the string extra
 * "codedContent" of the Intent that starts this activity or as the system property "zxing.codedContent"
 * (e.g. System.setProperty in a Robolectric test, or -Dzxing.codedContent=... on the JVM). With content it
 * finishes at once with RESULT_OK and the content in the extra "codedContent"; without, with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("codedContent");
        if (content == null) {
            content = System.getProperty("zxing.codedContent");
        }
        if (content != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", content));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
