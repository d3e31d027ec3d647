/*
 * Holds a photo path, a HelpServiceId, a width and height, and an IsDispose flag that starts
 * false.
 */
package com.valnetix.guotaiyayi.mybeans;

public class PublicMoneyImgBean {
   public String PhotoPath;
    public  int HelpServiceId;
    public int Width;
    public int Height;
    public boolean IsDispose=false;
}
