package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled;
        public static int fastScrollHorizontalThumbDrawable;
        public static int fastScrollHorizontalTrackDrawable;
        public static int fastScrollVerticalThumbDrawable;
        public static int fastScrollVerticalTrackDrawable;
        public static int layoutManager;
        public static int recyclerViewStyle;
        public static int reverseLayout;
        public static int spanCount;
        public static int stackFromEnd;

        static {
            fastScrollEnabled = 2130903481;
            fastScrollHorizontalThumbDrawable = 2130903482;
            fastScrollHorizontalTrackDrawable = 2130903483;
            fastScrollVerticalThumbDrawable = 2130903484;
            fastScrollVerticalTrackDrawable = 2130903485;
            layoutManager = 2130903629;
            recyclerViewStyle = 2130903901;
            reverseLayout = 2130903907;
            spanCount = 2130903961;
            stackFromEnd = 2130903967;
        }

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131099800;
        public static int fastscroll_margin = 2131099801;
        public static int fastscroll_minimum_range = 2131099802;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131099810;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131099811;
        public static int item_touch_helper_swipe_escape_velocity = 2131099812;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131230945;

        private id() {
        }
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130903481, 2130903482, 2130903483, 2130903484, 2130903485, 2130903629, 2130903907, 2130903961, 2130903967};

        private styleable() {
        }
    }
}
