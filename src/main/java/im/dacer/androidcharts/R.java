package im.dacer.androidcharts;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int popup_blue = 2131231124;
        public static final int popup_green = 2131231125;
        public static final int popup_red = 2131231126;
        public static final int popup_white = 2131231127;

        private drawable() {
        }
    }

}
