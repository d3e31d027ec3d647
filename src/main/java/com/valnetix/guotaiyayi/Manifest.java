/*
 * Holds the permission name string exposed as Manifest.permission.guotaiyayi.
 */
package com.valnetix.guotaiyayi;

public final class Manifest {
  public static final class permission {
    public static final String guotaiyayi = "getui.permission.GetuiService.com.ymy.guotaiyayi";
  }
}
