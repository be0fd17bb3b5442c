/*
 * Holds custom permission name strings as constants for code that needs to refer to them.
 */
package com.dramedor.wantake;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dramedor.wantake.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.dramedor.wantake.permission.RECEIVE_MSG";
  }
}
