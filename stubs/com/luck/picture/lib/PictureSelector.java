// Stands in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): picks through the platform's own picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.VideoView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * openGallery(type)...forResult(code) starts Intent.ACTION_GET_CONTENT for "image/*", "video/*" or "audio/*"
 * (several items allowed in MULTIPLE mode). A run gives it a picture through that Intent's activity result:
 * RESULT_OK with the item's Uri as data (or several in ClipData); under Robolectric take the Intent with
 * shadowOf(activity).getNextStartedActivityForResult() and answer it with shadowOf(activity).receiveResult(...).
 * obtainMultipleResult turns the answer into LocalMedia with real file paths (content:// items are copied into
 * the cache folder's picture_selector/), after the media given by selectionMedia, up to maxSelectNum.
 * openExternalPreview hands the paths on to com.yx.base.activity.ImageViewActivity.
 */
public final class PictureSelector {

    static Context appContext;
    static String mimeType = "image/*";
    static int maxSelectNum = Integer.MAX_VALUE;
    static List<LocalMedia> selected = new ArrayList<>();

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel openGallery(int type) {
        return new PictureSelectionModel(this, type);
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        Intent intent = new Intent().setClassName(activity, "com.yx.base.activity.ImageViewActivity");
        intent.putExtra("imageNames", paths);
        intent.putExtra("currNum", position + 1);
        intent.putExtra("showNum", true);
        activity.startActivity(intent);
    }

    /**
     * Plays in a Dialog holding a VideoView rather than in the library's own player screen;
     * dismissing the dialog stops playback.
     */
    public void externalPictureVideo(String path) {
        VideoView video = new VideoView(activity);
        video.setVideoPath(path);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(video);
        dialog.setOnDismissListener(d -> video.stopPlayback());
        dialog.show();
        video.start();
    }

    /**
     * Plays through a MediaPlayer under an AlertDialog rather than in the library's audio screen;
     * a path that fails to prepare gives no playback and no message.
     */
    public void externalPictureAudio(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            player.release();
            return;
        }
        player.start();
        new AlertDialog.Builder(activity)
                .setMessage(new File(path).getName())
                .setOnDismissListener(d -> player.release())
                .show();
    }

    /**
     * The library reads the choice back from the result Intent's extras; this one builds it from
     * the returned Uris and the static state that forResult sets, so it needs a forResult call
     * earlier in the same process.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selected);
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // With max 9 and 7 media preselected, only the first 2 picked Uris are kept.
            if (result.size() >= maxSelectNum) {
                break;
            }
            LocalMedia media = toLocalMedia(uri);
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri) {
        String path;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            File dir = new File(appContext.getCacheDir(), "picture_selector");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + displayName(uri));
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                return null;
            }
            path = out.getAbsolutePath();
        }
        String type = appContext.getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        }
        return new LocalMedia(path, type != null ? type : mimeType);
    }

    private static String displayName(Uri uri) {
        try (Cursor cursor = appContext.getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return uri.getLastPathSegment();
    }
}
