package com.dortatra.changephotobackground;

/**
 * Constants for this package's permission names.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission for cloud to device messaging.
         */
        public static final String C2D_MESSAGE = "com.dortatra.changephotobackground.permission.C2D_MESSAGE";
    }
}
