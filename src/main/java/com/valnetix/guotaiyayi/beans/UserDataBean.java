/*
 * Holds a timestamp, a TechCd string and an int duration publicly.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

public class UserDataBean implements Serializable {
    public  long Timestamp ;
    public  String TechCd ;
    public  int Duration ;
}
