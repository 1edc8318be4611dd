package com.teldaro.guesthouse.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 格式化数字
 *
 */
public class FormatUtil {
    /**
     * d always shows two decimals with grouping: 1234.5 gives "1,234.50". DecimalFormat is not
     * synchronized, so these shared instances must not be used from several threads at once.
     */
    public static DecimalFormat d = new DecimalFormat("###,###,##0.00");
    /**
     * One decimal always: 3 gives "3.0".
     */
    public static DecimalFormat df = new DecimalFormat("##0.0");
    /**
     * Zero-pads to eight digits: 42 gives "00000042".
     */
    public static DecimalFormat df1 = new DecimalFormat("00000000");
    //不强制保留两位小数
    public static DecimalFormat df2 = new DecimalFormat("##0.##");

    /**
     * Throws NumberFormatException for null or non-integer text.
     */
    public static String parseLong(String ls) {
        return parseLong(Long.parseLong(ls));
    }

    public static String parseLong(long l) {
        return d.format(l);
    }

    /**
     * Throws for null or non-numeric text.
     */
    public static String parseDouble(String ls) {
        return parseDouble(Double.parseDouble(ls));
    }

    /**
     * DecimalFormat rounds HALF_EVEN by default: 0.125 gives "0.12".
     */
    public static String parseDouble(double l) {
        return d.format(l);
    }

    public static String parseDouble2(double l) {
        return df.format(l);
    }

    public static String parseDouble3(double l) {
        return df2.format(l);
    }

    /**
     *
     * @return 987,654
     */
    public static String formatLong(long l) {
        // Uses the default locale's grouping: 987654 gives "987,654" in English locales.
        return String.format("%,d", l);
    }

    /**
     *
     * @return 01
     */
    public static String formatDoudlePositionNumber(int i) {
        // Pads to at least two digits: 5 gives "05", and 123 stays "123".
        return String.format("%02d", i);
    }

    /**
     * ROUND_HALF_UP 四舍五入
     * @param v value
     * @return
     */
    public static double formatDouble_2f (double v) {
        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored as 2.67499…,
        // rounds to 2.67, not 2.68.
        BigDecimal b = new BigDecimal(v);
        return (b.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
    }

    /**
     * ROUND_HALF_UP 四舍五入
     * @param v value
     * @return
     */
    public static double formatDouble_2f (int v) {
        // An int has no fraction, so this only returns v as a double.
        BigDecimal b = new BigDecimal(v);
        return (b.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
    }

    /**
     *
     * public static final int ROUND_CEILING// 进位处理 （2.2变成3 ，-2.2变成-2 ） Rounding mode to round towards positive
     * public static final int ROUND_DOWN// 直接舍弃 （2.6和2.2都变成2，-2.6和-2.2都变成-2） Rounding mode to round towards zero.
     * public static final int ROUND_HALF_DOWN// 四舍五入 Rounding mode to round towards "nearest neighbor"   unless both neighbors are equidistant, in which case round down.
     * public static final int ROUND_HALF_EVEN// 四舍六入五取偶 银行家算法   Rounding mode to round towards the "nearest neighbor" unless both neighbors   are equidistant, in which case, round towards the even neighbor.
     * public static final int ROUND_HALF_UP// 四舍五入  Rounding mode to round towards "nearest neighbor" unless   both neighbors are equidistant, in which case round up.
     * public static final int ROUND_UNNECESSARY// 用于断言请求的操作已经是准确的，这样就不需要舍入操作。
     * public static final int ROUND_UP // 向远离0的方向舍入。（2.2变成3 ，-2.2变成-3 ）Rounding mode to round away from zero.
     *
     * @param v
     * @param digit n位小数
     * @param isRound 是否需要进行四舍五入操作
     * @return
     */
    public static String formatDouble_2f (double v, int digit, boolean isRound) {
        // Locale-dependent and grouped. Without isRound the default HALF_EVEN applies: 2.5 with
        // digit 0 gives "2", while HALF_UP gives "3".
        NumberFormat nf = NumberFormat.getNumberInstance();
        if(isRound){
            nf.setRoundingMode(RoundingMode.HALF_UP);
        }
        // Equal min and max give exactly digit decimals: 1.5 with digit 2 gives "1.50".
        nf.setMinimumFractionDigits(digit);//小数点后最少位数
        nf.setMaximumFractionDigits(digit);//小数点后最大位数
        return nf.format(v);
    }

    /**
     * 根据需要保留两位或者多位小数，或整数
     * @param back
     * @return
     */
    public static String doubleOutPut(double back, Integer digit){
        // 整数显示为整数
        if(back == Double.valueOf(back).intValue()){
            // Whole values within int range print without decimals: 1200.0 gives "1,200".
            return String.format("%,d", Double.valueOf(back).intValue());
        }else{
            // Rounded HALF_UP to digit places, then passed through d, so it always ends with two
            // decimals: 3.14159 with digit 3 gives 3.142, then "3.14".
            return parseDouble(new BigDecimal(back).setScale(digit, RoundingMode.HALF_UP).doubleValue());
        }
    }

    /**
     * 将科学计数法计算的数字转换为普通字符串
     * @param flow
     * @return
     */
    public static String ScientificToGeneralNumber(String flow){
        // "1.2E+5" gives "120000". Invalid text throws NumberFormatException.
        return new BigDecimal(flow).toPlainString();
    }
}
