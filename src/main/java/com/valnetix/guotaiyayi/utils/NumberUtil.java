/*
 * Formats numbers for display, scaling values of 10000 and up to 万 or 亿 units and trimming
 * trailing zeros.
 */
package com.valnetix.guotaiyayi.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil {
    public NumberUtil() {
    }
    public static Object MoneyUtil(double Num,Integer numFeet) {
        Object Num2 = null;
        // Below 10000 the plain text is returned with zeros trimmed, e.g. 1234.0 becomes "1234".
        if (Num < 10000) {
            Num2 = clearZero(Num+"");
        }else{
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(numFeet);
            // 不分组显示
            df.setGroupingSize(0);
            // 舍入模式
            df.setRoundingMode(RoundingMode.FLOOR);
            String Wunit = "万";
            String Yunit = "亿";
            double WNum = Num/10000;
            // Switches to 亿 above 100000000; decimals are cut down, e.g. 123456 with numFeet 2
            // gives 12.3456, then "12.34万".
            if (WNum > 10000) {
                double Ynum = Num/100000000;
                Num2 = clearZero(df.format(Ynum))+Yunit;
            }else{
                Num2 = clearZero(df.format(WNum))+Wunit;
            }

        }
        return Num2;
    }

    //去掉小数点后多余的0
    public static String clearZero(String data) {
        if(data.indexOf(".")>0){
            //正则表达
            data = data.replaceAll("0+?$", "");//去掉多余的0
            data = data.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return data;
    }

    public static Object NumUtil(int Num) {
        Object Num2 = null;
        if (Num < 10000) {
            Num2 = Num;
        }else{

            String Wunit = "万";
            String Yunit = "亿";
            // Integer division runs before widening to double, so 15000 gives 1.0 and "1.0万".
            double WNum = Num/10000;
            if (WNum > 10000) {
                double Ynum = Num/100000000;
                Num2 = Ynum+Yunit;
            }else{
                Num2 = WNum+Wunit;
            }

        }
        return Num2;
    }
}
