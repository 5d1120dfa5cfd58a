/*
 * Exposes four custom permission names as string constants in a nested permission class, so code
 * can cite them by field instead of repeating the literal names.
 */
package com.zentalix.dofun8;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zentalix.dofun8.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.zentalix.dofun8.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zentalix.dofun8.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.zentalix.dofun8.permission.PROCESS_PUSH_MSG";
    }
}
