package androidx.lifecycle.runtime;

public final class R {

    private R() {
        // This utility class is not publicly instantiable
    }

    public static final class id {

        private id() {
            // This utility class is not publicly instantiable
        }

        public static final int view_tree_lifecycle_owner = 2131301732;
    }
}
