/*
 * Declares a callback contract whose single method receives an integer flag.
 */
package com.valnetix.guotaiyayi.myfragments.ExpertDoctor;

public  interface ExpertDetaInterface {

    public void oncli(int flag);
}
