// Stand-in for the ImageSelector picker library, which no registry serves: the builder calls the app makes,
// opening ImageSelectorActivity, which lists the device's images and returns the chosen paths as "select_result".
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        // 这个替代品没有拍照入口和大图预览，useCamera/canPreview 只记录下来
        private boolean useCamera;
        private boolean single;
        private int maxSelectCount;
        private boolean canPreview = true;

        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(ImageSelectorActivity.EXTRA_SINGLE, single)
                    .putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
