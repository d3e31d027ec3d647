/*
 * Masks id and phone numbers for display by replacing their middle characters with asterisks.
 */
package com.valnetix.guotaiyayi.utils;

import android.text.TextUtils;

//格式化
public class FormatDisplayUtil {

    public static String FormatId(String mId){
           if(TextUtils.isEmpty(mId))
           return "";

            // A 15-character id masks indices 4-10, and any other length masks indices 4-13. The
            // replace call swaps every occurrence of that substring.
            if(mId.length()==15){
                mId=mId.replace(mId.substring(4, 11), "*******");
            }else{
                mId=mId.replace(mId.substring(4, 14), "**********");
            }
        return mId;
    }
    public static  String FormatPhone(String mPhone){
        if(TextUtils.isEmpty(mPhone) || mPhone.length()!=11)
            return "";
        try {
            // For an 11-character input, indices 3-6 become "****". replace is used as a fallback
            // if replaceFirst throws.
            mPhone= mPhone.replaceFirst(mPhone.substring(3, 7), "****");
        } catch (Exception e) {
            mPhone=mPhone.replace(mPhone.substring(3, 7), "****");
        }
        return mPhone;
    }
}
