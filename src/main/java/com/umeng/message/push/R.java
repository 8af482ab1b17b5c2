package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 0x7f14000d;
    }

    public static final class style
    {
        private style() {
        }

        public static final int UPushNotifyActivity = 0x7f120236;
    }

    public static final class layout {
        private layout() {
        }

        public static final int upush_bar_image_notification = 0x7f0c020f;
        public static final int upush_notification = 0x7f0c0210;
    }

    public static final class id {
        private id() {
        }

        public static final int notification_bar_image = 0x7f09050e;
        public static final int notification_large_icon1 = 0x7f090511;
        public static final int notification_large_icon2 = 0x7f090512;
        public static final int notification_text = 0x7f090516;
        public static final int notification_title = 0x7f090517;
        public static final int upush_notification1 = 0x7f0906d5;
        public static final int upush_notification2 = 0x7f0906d6;

    }
}
