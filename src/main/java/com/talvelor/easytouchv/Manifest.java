/*
 * Holds two permission name strings as constants for code to reference by field.
 */
package com.talvelor.easytouchv;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.talvelor.easytouchv.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
