/*
 * Holds a permission name string under the package's own namespace.
 */
package com.pelverel;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.pelverel.permission.JPUSH_MESSAGE";
  }
}
