// Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl (com.alibaba.sdk.android.vod.upload): there is no
// storage server, so start() copies each added file into the app's files folder, part by part, reporting started,
// progress and succeeded (failed for a missing file) on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private long partSize = 1024 * 1024;
    private boolean stopped;

    public VODUploadClientImpl(Context context) {
        this.context = context;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void start() {
        stopped = false;
        post(0);
    }

    public void stop() {
        stopped = true;
    }

    /** There is no server to authorize with, so the auth and address are not needed. */
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
    }

    private void post(final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each file runs as one main-thread message, so stop() takes effect only between
                // files, unlike the library's background upload.
                if (!stopped && index < files.size()) {
                    upload(files.get(index));
                    post(index + 1);
                }
            }
        });
    }

    private void upload(UploadFileInfo info) {
        callback.onUploadStarted(info);
        if (stopped) {
            return;
        }
        File source = new File(info.getFilePath());
        if (!source.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "The file does not exist: " + source);
            return;
        }
        long total = source.length();
        long done = 0;
        // Parts are just copy buffers here, one progress call per read; an empty file gets a
        // 1-byte buffer and succeeds without progress.
        byte[] part = new byte[(int) Math.min(partSize, Math.max(total, 1))];
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), source.getName()))) {
            int n;
            while ((n = in.read(part)) > 0) {
                out.write(part, 0, n);
                done += n;
                callback.onUploadProgress(info, done, total);
            }
        } catch (IOException e) {
            callback.onUploadFailed(info, "FileUploadFailed", e.getMessage());
            return;
        }
        callback.onUploadSucceed(info);
    }
}
