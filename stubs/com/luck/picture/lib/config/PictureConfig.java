// Stands in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib): media type and selection-mode constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
