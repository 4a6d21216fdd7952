/*
 * Holds the app's custom permission names as string constants, so code can refer to each
 * permission through a field rather than retyping the literal string.
 */
package com.lantazo.hxShop;

public final class Manifest {
    /**
     * Five values share the same permission prefix, while bridge uses a different middle segment.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lantazo.hxShop.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.lantazo.hxShop.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.lantazo.hxShop.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.lantazo.hxShop.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.lantazo.hxShop.permission.PUSH_WRITE_PROVIDER";
        public static final String bridge = "com.lantazo.hxShop.andpermission.bridge";
    }
}
