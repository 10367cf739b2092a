/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.norsalia.sz.client.main;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.norsalia.sz.client.main.permission.JPUSH_MESSAGE";
  }
}
