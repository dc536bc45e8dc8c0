package androidx.recyclerview;

public final class R {

    private R() {
        // This utility class is not publicly instantiable
    }

    public static final class attr {

        private attr() {
            // This utility class is not publicly instantiable
        }

        public static final int fastScrollEnabled = 2130969097;

        public static final int fastScrollHorizontalThumbDrawable = 2130969098;

        public static final int fastScrollHorizontalTrackDrawable = 2130969099;

        public static final int fastScrollVerticalThumbDrawable = 2130969100;

        public static final int fastScrollVerticalTrackDrawable = 2130969101;

        public static final int layoutManager = 2130969327;

        public static final int recyclerViewStyle = 2130969723;

        public static final int reverseLayout = 2130969729;

        public static final int spanCount = 2130969828;

        public static final int stackFromEnd = 2130969841;
    }

    public static final class dimen {

        private dimen() {
            // This utility class is not publicly instantiable
        }

        public static final int fastscroll_default_thickness = 2131165353;

        public static final int fastscroll_margin = 2131165354;

        public static final int fastscroll_minimum_range = 2131165355;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165363;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165364;

        public static final int item_touch_helper_swipe_escape_velocity = 2131165365;
    }

    public static final class id {

        private id() {
            // This utility class is not publicly instantiable
        }

        public static final int item_touch_helper_previous_elevation = 2131298889;
    }

    public static final class styleable {

        private styleable() {
            // This utility class is not publicly instantiable
        }

        public static final int[] RecyclerView = {
            0x010100c4, 0x010100eb, 0x010100f1, 0x7f040209,
            0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d,
            0x7f0402ef, 0x7f040481, 0x7f0404e4, 0x7f0404f1
        };

        public static final int RecyclerView_android_clipToPadding = 1;

        public static final int RecyclerView_android_descendantFocusability = 2;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_fastScrollEnabled = 3;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

        public static final int RecyclerView_layoutManager = 8;

        public static final int RecyclerView_reverseLayout = 9;

        public static final int RecyclerView_spanCount = 10;

        public static final int RecyclerView_stackFromEnd = 11;
    }
}
