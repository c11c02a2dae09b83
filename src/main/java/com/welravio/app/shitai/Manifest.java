package com.welravio.app.shitai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The prefix follows the application id, not this class's package.
     */
    public static final String JPUSH_MESSAGE = "com.welravio.app.laian.permission.JPUSH_MESSAGE";
  }
}
