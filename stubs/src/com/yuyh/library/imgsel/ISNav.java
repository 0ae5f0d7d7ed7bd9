// Stand-in for the imgsel image-selector library's navigator, which no registry serves: toCameraActivity
// opens the system camera app (MediaStore.ACTION_IMAGE_CAPTURE).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.yuyh.library.imgsel.config.ISCameraConfig;

public class ISNav {

    private static final ISNav INSTANCE = new ISNav();

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void toCameraActivity(Activity activity, ISCameraConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
