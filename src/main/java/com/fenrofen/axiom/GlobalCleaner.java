/*
 * One Cleaner shared program-wide; Cleaner.create starts its own daemon thread.
 */
package com.fenrofen.axiom;

import java.lang.ref.Cleaner;

public class GlobalCleaner {
    public static final Cleaner INSTANCE = Cleaner.create();
}
