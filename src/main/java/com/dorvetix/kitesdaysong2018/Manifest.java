/*
 * Holds one permission name as a string constant, nested under permission.
 */
package com.dorvetix.kitesdaysong2018;

public final class Manifest {
    public static final class permission {
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
