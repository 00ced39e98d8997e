package com.lorrovia.reactnative.ubform;

/**
 * Generated class with references to resources
 */

public final class R {
    private R() {}

    /**
     * Style resources
     */
    public static final class style {
        private style() {}
        public static int LorroviaFullScreenDialogStyle = 2132018022;
    }

}
