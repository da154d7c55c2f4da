package com.galtavan.pdfwriter;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;
    }

    public static final class id {
        private id() {}

        public static final int action_settings = 2131361853;
    }

    public static final class menu {
        private menu() {}

        public static final int menu_main = 2131623939;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131689497;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 2131820572;
        public static final int app_name = 2131820587;
        public static final int hello_world = 2131820750;
        public static final int title_activity_main = 2131820949;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131886087;
    }
}
