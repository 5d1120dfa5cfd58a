// Stands in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the gallery's settings chain.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the type, maxSelectNum, selectionMode and selectionMedia shape the platform picker's request; the
 * look, crop, compress and camera settings belong to the library's own screen and are taken without effect.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int type;
    /**
     * No cap unless maxSelectNum is called, while the library's own default is 9 items.
     */
    private int maxSelectNum = Integer.MAX_VALUE;
    /**
     * Here 0 means a single pick unless MULTIPLE is set, while the library starts in MULTIPLE
     * mode.
     */
    private int selectionMode;
    private List<LocalMedia> selectionMedia = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int type) {
        this.selector = selector;
        this.type = type;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = new ArrayList<>(selectionMedia);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    /** Starts the platform picker; the answer comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        String mimeType = type == PictureConfig.TYPE_VIDEO ? "video/*"
                : type == PictureConfig.TYPE_AUDIO ? "audio/*" : "image/*";
        PictureSelector.appContext = selector.activity.getApplicationContext();
        PictureSelector.mimeType = mimeType;
        PictureSelector.maxSelectNum = maxSelectNum;
        PictureSelector.selected = selectionMedia;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                        selectionMode == PictureConfig.MULTIPLE && maxSelectNum - selectionMedia.size() > 1);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
