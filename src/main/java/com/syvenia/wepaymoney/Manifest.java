/*
 * Exposes a permission name as a compile-time string constant.
 */
package com.syvenia.wepaymoney;

public final class Manifest {
    public static final class permission {
        /**
         * Referenced as Manifest.permission.C2D_MESSAGE.
         */
        public static final String C2D_MESSAGE="com.example.wepaymoney.permission.C2D_MESSAGE";
    }
}
