package com.belravel.residemenu;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886743;

        private string() {
        }
    }

    public static final class layout {
        public static final int residemenu_custom = 2131559111;
        public static final int residemenu_custom_left_scrollview = 2131559112;
        public static final int residemenu_custom_right_scrollview = 2131559113;
        public static final int residemenu_item = 2131559114;

        private layout() {
        }
    }

    public static final class id {
        public static final int iv_background = 2131363641;
        public static final int iv_icon = 2131363642;
        public static final int iv_shadow = 2131363643;
        public static final int layout_left_menu = 2131363666;
        public static final int layout_right_menu = 2131363667;
        public static final int nav_divider = 2131363922;
        public static final int nav_menu_logo = 2131363931;
        public static final int sv_left_menu = 2131364777;
        public static final int sv_menu_holder = 2131364778;
        public static final int sv_right_menu = 2131364779;
        public static final int tv_title = 2131364951;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231271;
        public static final int nav_panel_divider = 2131231904;
        public static final int shadow = 2131232065;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int reside_scrollview_width = 2131165545;

        private dimen() {
        }
    }
}
