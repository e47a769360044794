package com.norvino.driverstat420;

/**
 * Permissions options for the `com.norvino.driverstat420` package.
 */
public final class Manifest {
  /**
   * Lower-case nested class names follow the Android manifest permission naming convention.
   */
  public static final class permission {
    /**
     * Permission to receive remote GCM messages.
     */
    public static final String C2D_MESSAGE = "com.norvino.driverstat420.permission.C2D_MESSAGE";
    /**
     * Permission to receive Google Maps data.
     */
    public static final String MAPS_RECEIVE = "com.norvino.driverstat420.permission.MAPS_RECEIVE";
  }
}
