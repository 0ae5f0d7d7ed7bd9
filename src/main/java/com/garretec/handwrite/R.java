package com.garretec.handwrite;

public final class R {

    public static final class attr {
        public static final int paintColor = 2130837704;
        public static final int paintMaxWidth = 2130837705;
        public static final int paintMinWidth = 2130837706;
    }

    public static final class styleable {
        public static final int HandWriteView_paintColor;
        public static final int HandWriteView_paintMaxWidth;
        public static final int HandWriteView_paintMinWidth;
        public static final int[] HandWriteView;

        static {
            HandWriteView_paintColor = 0;
            HandWriteView_paintMaxWidth = 1;
            HandWriteView_paintMinWidth = 2;
            int[] attrs = new int[3];
            attrs[0] = 2130837704;
            attrs[1] = 2130837705;
            attrs[2] = 2130837706;
            HandWriteView = attrs;
        }
    }

    public static final class string {
        public static final int app_name = 2131427368;
    }
}
