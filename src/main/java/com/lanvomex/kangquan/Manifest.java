package com.lanvomex.kangquan;

// Export to the registed package name.
public final class Manifest {

    // Global custom permission.
    public static final class permission {
        /**
         * Custom permission string for push messages; it must match the permission declared for
         * this package.
         */
        public static final String JPUSH_MESSAGE = "com.lanvomex.kangquan.permission.JPUSH_MESSAGE";
    }
}
