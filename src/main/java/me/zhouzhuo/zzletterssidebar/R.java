package me.zhouzhuo.zzletterssidebar;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755112;

        private string() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131297035;
        public static final int tv_letter = 2131297744;

        private id() {
        }
    }

    public static final class drawable {
        public static final int side_bar_bg = 2131231204;
        public static final int tv_dialog_bg = 2131231234;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165351;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165352;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165353;

        private dimen() {
        }
    }

    public static final class color {
        public static final int colorDialogBg = 2131099712;
        public static final int colorMsgText = 2131099713;
        public static final int colorSideBarBg = 2131099716;

        private color() {
        }
    }

    public static final class attr {
        public static final int layoutManager = 2130968960;
        public static final int reverseLayout = 2130969143;
        public static final int spanCount = 2130969205;
        public static final int stackFromEnd = 2130969213;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968960, 2130969143, 2130969205, 2130969213};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {
        }
    }
}
