// Stand-in for PictureSelector 2.x (not served by any registry): entry point; it starts the system gallery or camera through a PictureSelectionModel.
package com.luck.picture.lib;

import android.app.Activity;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Picks from the system gallery; mimeType is PictureConfig.TYPE_IMAGE or TYPE_VIDEO.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    /**
     * Takes a photo or records a video with the system camera; mimeType as for openGallery.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }
}
