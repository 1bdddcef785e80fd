/*
 * Holds the permission name string for this package's C2D_MESSAGE permission.
 */
package com.almevik.japancom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.almevik.japancom.permission.C2D_MESSAGE";
    }
}
