/*
 * Declares the custom push-message permission name under the application's package.
 */
package com.torlanex.mxy.huiwen;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torlanex.mxy.huiwen.permission.JPUSH_MESSAGE";
  }
}
