package com.devs.acr;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100263;
        private string() {}
    }

    public static final class layout {
        public static final int activity_erroe_reporter = 0x7f0b001e;
        private layout() {
        }
    }

    public static final class id {
        public static final int tv_message = 0x7f09025f;
        public static final int tv_title = 0x7f090262;
        public static final int tv_report = 0x7f090260;
        public static final int tv_cancel = 0x7f09025b;

        public static final int ll_layout = 0x7f09018f;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_warning_black_36dp = 0x7f0800c7;
        public static final int ic_warning_black_48dp = 0x7f0800c8;

        private drawable() {
        }
    }
}
