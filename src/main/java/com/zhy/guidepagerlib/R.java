package com.zhy.guidepagerlib;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837747;
        public static final int shape_indicator_selected_oval = 2130837906;
        public static final int shape_indicator_selected_rect = 2130837907;
        public static final int shape_indicator_unselected_oval = 2130837908;
        public static final int shape_indicator_unselected_rect = 2130837909;
    }

    public static final class id {
        public static final int indicatorGroup_lib = 2131559082;
        public static final int viewPager_lib = 2131559081;
        public static final int action_settings = 2131559083;
    }

    public static final class layout {
        public static final int viewpager_main = 2130968770;
    }

    public static final class menu {
        public static final int main = 2131689472;
    }

    public static final class string {
        public static final int action_settings = 2131165209;
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165208;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131362122;
        public static final int AppTheme = 2131362086;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296328;
        public static final int activity_vertical_margin = 2131296329;
    }
}
