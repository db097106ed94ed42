/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.mg.pandaloan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.mg.satinwallet.permission.JPUSH_MESSAGE";
  }
}
