/*
 * Holds one permission name string, nested under a permission class, as a constant.
 */
package com.welletec;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welletec.permission.C2D_MESSAGE";
    }
}
