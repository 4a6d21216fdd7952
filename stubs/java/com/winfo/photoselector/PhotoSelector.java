// Stand-in for PhotoSelector (com.winfo.photoselector.PhotoSelector): starts ImageSelectorActivity for
// result 999; the paths come back as the ArrayList<String> extra "select_result".
package com.winfo.photoselector;

import android.app.Activity;
import android.content.Intent;

public class PhotoSelector {
    public static final int DEFAULT_REQUEST_CODE = 999;
    public static final String SELECT_RESULT = "select_result";
    public static final String EXTRA_MAX_SELECTED_COUNT = "max_selected_count";

    public static PhotoSelectorBuilder builder() {
        return new PhotoSelectorBuilder();
    }

    public static class PhotoSelectorBuilder {
        private int maxSelectCount = 9;

        public PhotoSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /**
         * This and the setters after it only return the builder here; in PhotoSelector they set
         * the camera item, grid columns, cropping and bar colours.
         */
        public PhotoSelectorBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoSelectorBuilder setGridColumnCount(int columnCount) {
            return this;
        }

        public PhotoSelectorBuilder setCrop(boolean crop) {
            return this;
        }

        public PhotoSelectorBuilder setToolBarColor(int color) {
            return this;
        }

        public PhotoSelectorBuilder setBottomBarColor(int color) {
            return this;
        }

        public PhotoSelectorBuilder setStatusBarColor(int color) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(EXTRA_MAX_SELECTED_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, DEFAULT_REQUEST_CODE);
        }
    }
}
