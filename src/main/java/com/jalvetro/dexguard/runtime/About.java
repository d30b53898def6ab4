/*
 * Holds fixed version and branch label constants for the runtime.
 */
package com.jalvetro.dexguard.runtime;

public class About {
    public static final String VERSION_STRING = "9.5.4";
    public static final String BRANCH_NAME = "stable";
}
