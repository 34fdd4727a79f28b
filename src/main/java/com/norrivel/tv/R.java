package com.norrivel.tv;

/**
 * Resource constants.
 */
public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f090000;
        public static int PlayerTheme = 0x7f090006;
    }

    public static final class color {
        private color() {}
        public static int background = 0x7f020002;
    }

    public static final class drawable {
        private drawable() {}
        public static int banner = 0x7f040001;
        public static int ic_launcher = 0x7f040008;
    }

    public static final class string {
        private string() {}
        public static int api_base_url = 0x7f080001;
        public static int app_name = 0x7f080002;
    }
}
