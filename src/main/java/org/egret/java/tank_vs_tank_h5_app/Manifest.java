/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code that needs it.
 */
package org.egret.java.tank_vs_tank_h5_app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.examplestudio.toytankvstank.permission.C2D_MESSAGE";
    }
}
