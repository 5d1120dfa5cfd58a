// Stands in for XUpdate (com.xuexiang.xupdate.XUpdate): an app-update check against a JSON answer.
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Application registers the HTTP service: XUpdate.get().setIUpdateHttpService(service).init(app).
 * newBuild(context).updateUrl(url)...update() GETs url through that service and reads the answer
 * {"Code":0,"UpdateStatus":1,"VersionCode":2,"VersionName":"1.0.1","ModifyContent":"...","DownloadUrl":"..."}
 * (the app's AppInfoDto fields; UpdateStatus 0 means no update, absent counts as 1). A VersionCode above the
 * installed one shows a dialog with the version (top picture topResId, button in themeColor; "Update" opens
 * DownloadUrl); otherwise a "no new version" Toast. A failed request, an unreadable answer or a Code other than 0
 * shows nothing.
 */
public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    private IUpdateHttpService httpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    /** Nothing else to set up: the check needs only the registered HTTP service. */
    public void init(Application application) {
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private int themeColor;
        private int topResId;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder topResId(int topResId) {
            this.topResId = topResId;
            return this;
        }

        public void update() {
            if (INSTANCE.httpService == null) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            INSTANCE.httpService.asyncGet(updateUrl, new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    main.post(() -> answer(result));
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }

        private void answer(String result) {
            JSONObject json;
            int installed;
            try {
                json = new JSONObject(result);
                installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (JSONException | PackageManager.NameNotFoundException e) {
                return;
            }
            if (json.optInt("Code", -1) != 0) {
                return;
            }
            if (json.optInt("UpdateStatus", 1) == 0 || json.optInt("VersionCode") <= installed) {
                Toast.makeText(context, "No new version", Toast.LENGTH_SHORT).show();
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (topResId != 0) {
                ImageView top = new ImageView(context);
                top.setImageResource(topResId);
                top.setAdjustViewBounds(true);
                content.addView(top);
            }
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            TextView title = new TextView(context);
            title.setText("New version " + json.optString("VersionName"));
            title.setTextSize(18);
            title.setTextColor(themeColor);
            title.setPadding(padding, padding, padding, 0);
            content.addView(title);
            TextView notes = new TextView(context);
            notes.setText(json.optString("ModifyContent"));
            notes.setPadding(padding, padding / 2, padding, 0);
            content.addView(notes);
            String downloadUrl = json.optString("DownloadUrl");
            // "Update" only hands DownloadUrl to whatever handles ACTION_VIEW; XUpdate itself
            // downloads the APK through its HTTP service and starts the install.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(content)
                    .setPositiveButton("Update", (d, which) -> context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                    .setNegativeButton("Later", null)
                    .show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);
        }
    }
}
