/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.cybeto.dynamichealthcare;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cybeto.dynamichealthcare.permission.C2D_MESSAGE";
    }
}
