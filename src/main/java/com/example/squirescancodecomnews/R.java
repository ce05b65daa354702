package com.example.squirescancodecomnews;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f020002;
        public static int purple_200 = 0x7f020007;
        public static int purple_500 = 0x7f020008;
        public static int purple_700 = 0x7f020009;
        public static int teal_200 = 0x7f02000a;
        public static int teal_700 = 0x7f02000b;
        public static int white = 0x7f02000e;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f040007;
        public static int ic_launcher_foreground = 0x7f040008;

        private drawable() {}
    }

    public static final class id {
        public static int news_empty = 0x7f05004a;
        public static int news_filter = 0x7f05004b;
        public static int news_filter_summary = 0x7f05004c;
        public static int news_flipper = 0x7f05004d;
        public static int news_header = 0x7f05004e;
        public static int news_item_root = 0x7f05004f;
        public static int news_item_source = 0x7f050050;
        public static int news_item_title = 0x7f050051;
        public static int news_next = 0x7f050052;

        private id() {}
    }

    public static final class layout {
        public static int news_widget_item = 0x7f070003;
        public static int news_widget_layout = 0x7f070004;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f090003;
        public static int news_widget_description = 0x7f090056;
        public static int news_widget_empty = 0x7f090057;
        public static int news_widget_header = 0x7f090058;
        public static int news_widget_loading = 0x7f090059;
        public static int news_widget_next = 0x7f09005a;

        private string() {}
    }

    public static final class style {
        public static int Theme_SquiresCanCodecomNews = 0x7f0a0009;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
        public static int news_widget_info = 0x7f0c0002;

        private xml() {}
    }
}
