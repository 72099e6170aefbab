/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for use from code.
 */
package com.syberen.anekdots;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.syberen.anekdots.permission.C2D_MESSAGE";
    }
}
