/*
 * Holds one entry's ServCont text, a double AddTime, a long ServTime, images and LineLenght as
 * public fields; ServIsOpen starts false.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class PublicMoneyBean implements Serializable{
  public   int Id;
  public   String ServCont;
  public   double AddTime;
   public long ServTime;
   public List<PublicMoneyImgBean>InfoImgList;
   public int LineLenght;
   public boolean ServIsOpen=false;
}
