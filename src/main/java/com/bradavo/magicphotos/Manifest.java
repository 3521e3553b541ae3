/*
 * Holds one custom permission name as a string constant.
 */
package com.bradavo.magicphotos;

public final class Manifest {
    public static final class permission {
        public static final String REPORTSERVICE="com.android.permission.REPORTSERVICE";
    }
}
