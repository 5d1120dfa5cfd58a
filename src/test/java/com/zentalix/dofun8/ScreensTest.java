/*
 * Builds every Activity the app's manifest declares with setup() and gives each an intent with the
 * extras screens read. A failing screen is recorded and the loop goes on, so one run reports them
 * all. MainActivity is then built on its own and its four tabs are clicked. One assertion at the
 * end lists all failures.
 */
package com.zentalix.dofun8;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.model.TIMCustomData;
import com.zentalix.dofun8.activity.MainActivity;
import com.zentalix.dofun8.model.AccountInfoDto;
import com.zentalix.dofun8.model.ThirdLoginDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.State;

/** Every screen the manifest declares can be created with its layout and resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredScreenIsCreated() throws Exception {
        // A stored session and a messaging login come first, so screens that read the user's
        // session can find them.
        State.User me = storedLogin("13700000001");
        // The callbacks are empty; whether the login succeeds is not checked.
        TIMManager.getInstance().login(me.id, me.sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        Map<String, Serializable> data = new HashMap<>();
        // Extras keyed by simple class name, for screens that expect a `data` value of a given
        // type.
        data.put("ImageViewActivity", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png")));
        data.put("RedPacketDetActivity", new TIMCustomData());
        data.put("BindPhoneActivity", new ThirdLoginDto("", "", "2", "qq1", ""));
        data.put("AccountInfoActivity", new AccountInfoDto());
        data.put("TransactionRecordActivity", new AccountInfoDto());
        data.put("WithdrawalActivity", new AccountInfoDto());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] all = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : all) {
            // Every screen gets the same `url` and `type`; a mapped value goes in as both `data`
            // and `imageNames`.
            Intent intent = new Intent().putExtra("url", "http://127.0.0.1/page").putExtra("type", 1);
            Serializable extra = data.get(info.name.substring(info.name.lastIndexOf('.') + 1));
            if (extra != null) intent.putExtra("data", extra).putExtra("imageNames", extra);
            try {
                // Catching Throwable also records Errors, so one failing screen does not stop the
                // others.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // Both values are stored before MainActivity is built, so it reads them then.
        SPUtils.getInstance().put("appConfig_is_mall", 1);
        SPUtils.getInstance().put("appConfig_is_games", 1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A failing tab is reported by its resource id number.
        for (int tab : new int[]{R.id.tab_chat, R.id.tab_mall, R.id.tab_game, R.id.tab_my}) {
            try {
                main.findViewById(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                failed.add("MainActivity tab " + tab + ": " + e);
            }
        }
        // The message lists each failure on its own line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
