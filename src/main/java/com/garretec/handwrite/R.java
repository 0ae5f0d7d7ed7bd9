package com.garretec.handwrite;

public final class R {

    public static final class attr {
        public static final int paintColor = 2130837704;
        public static final int paintMaxWidth = 2130837705;
        public static final int paintMinWidth = 2130837706;
    }

    public static final class styleable {
        public static final int HandWriteView_paintColor = 0;
        public static final int HandWriteView_paintMaxWidth = 1;
        public static final int HandWriteView_paintMinWidth = 2;
        public static final int[] HandWriteView = {attr.paintColor, attr.paintMaxWidth, attr.paintMinWidth};
    }

    public static final class string {
        public static final int app_name = 2131427368;
    }
}
