/*
 * Static helpers for formatting and checking strings and amounts: zero-padding an amount to a
 * fixed twelve-character string, regex checks for numbers, 15/18-character identity numbers,
 * mobile numbers and passwords, decimal formatting with a chosen rounding mode, masking phone
 * numbers, turning seconds into clock text, and BigDecimal arithmetic on doubles. The format
 * overloads funnel into one DecimalFormat path, with money and moneyWithRMB layered on top, and
 * the negated checks simply invert their positive counterparts. No state is kept, so calls can be
 * made in any order.
 */
package com.sellerix.selrelor.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function : Limited to all kinds of string operations
 */

public class StringUtils {
    /**
     * 补齐显示位数
     *
     * @param money
     * @return
     */
    public static String convert12Money(String money) {
        // Builds 10 integer digits plus 2 fraction digits: "12.5" gives "0000000012" + "50" =
        // "000000001250". A longer fraction is cut, not rounded, so "3.456" gives "000000000345".
        // An integer part of 10 or more digits gets no padding and passes through whole.
        StringBuffer sb = new StringBuffer();
        if (money.indexOf(".") != -1) {
            // The -1 limit keeps a trailing empty fraction, so "7." yields arr[1] = "" and is
            // padded with "00".
            String arr[] = money.split("\\.", -1);
            for (int i = 0; i < 10 - arr[0].length(); i++)
                sb.append("0");
            sb.append(arr[0]);
            if (arr[1].length() > 2) {
                sb.append(arr[1].substring(0, 2));
            } else {
                sb.append(arr[1]);
                for (int i = 0; i < 2 - arr[1].length(); i++) {
                    sb.append("0");
                }
            }
        } else {
            for (int i = 0; i < 10 - money.length(); i++)
                sb.append("0");
            sb.append(money);
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * 是否含有非法字符（首字符须为字母、数字或汉字）
     */
    public static boolean validateIllegalChar(String str) {
        // True when the string fails the pattern: the first character must be an ASCII letter,
        // digit or CJK ideograph, and the rest may also include hyphen, parentheses, comma,
        // period, question mark and the full-width comma, full stop and question mark. An empty
        // string has no first character and so counts as illegal.
        return !str.matches("^[a-z0-9A-Z\\u4e00-\\u9fa5][-(),.?，。？a-z0-9A-Z\\u4e00-\\u9fa5]*$");
    }

    public static boolean validateNotNumber(String regex) {
        return !validateNumber(regex);
    }

    public static boolean validateNumber(String number) {
        if (number.contains(".")) {
            // Requires an optional sign, at least one digit, one more character and any number of
            // digits, so "-3." and "1.5" are accepted while ".5" is not.
            return number.matches("^[-+]?\\d+(.)\\d*$");
        } else {
            // Integers with an optional sign; the empty string fails.
            return number.matches("^[-+]?\\d+$");
        }
    }

    public static boolean validateNotIdentity(String identity) {
        return !StringUtils.validateIdentity(identity);
    }

    public static boolean validateIdentity(String identity) {
        int length = identity.length();
        // Only 15- or 18-character input is checked. Both patterns need a nonzero first digit, a
        // month field (0x or 10 to 12), a day field up to 31 and three more digits. The
        // 18-character form also has a four-digit field starting 1 to 9 before the month and ends
        // in a digit, x or X.
        if (length == 15 || length == 18) {
            Pattern p = null;
            if (length == 15)
                p = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");
            else
                p = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|x|X)$");
            Matcher m = p.matcher(identity);
            return m.matches();
        } else
            return false;
    }

    public static String formatCardNumber(String origin) {
        // Inserts a space after each full group of four, working from the end so earlier positions
        // stay valid: "1234567890" gives num = 2, inserts at 8 and then at 4, yielding "1234 5678
        // 90". A length that is a multiple of four also gets a trailing space, so "12345678"
        // becomes "1234 5678 ".
        int num = origin.length() / 4;
        StringBuffer sb = new StringBuffer(origin);
        for (; num > 0; num--)
            sb.insert(num * 4, " ");
        return sb.toString();
    }

    /**
     * 格式化数字，保留len位小数，按roundingMode取舍；null或非数字字符串按0处理
     */
    public static String format(Object money, int len, RoundingMode roundingMode) {
        // Strings are parsed only when validateNumber accepts them, otherwise they become 0.
        // Non-String objects such as Double or Integer go straight to DecimalFormat, which throws
        // IllegalArgumentException for anything that is not a Number.
        Number m = 0;
        if (money != null) {
            if (money instanceof String) {
                if (StringUtils.validateNumber(money.toString())) {
                    m = new BigDecimal(money.toString());
                }
                money = m;
            }
        } else {
            money = m;
        }
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < len; i++) {
            sb.append("0");
        }
        // "#0." followed by len zeros always shows at least one integer digit and exactly len
        // decimals, with no grouping separators: len 2 with DOWN turns "3.789" into "3.78". The
        // decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0." + sb.toString());
        df.setRoundingMode(roundingMode);
        return df.format(money);
    }

    /**
     * 格式化数字，保留len位小数，多余位数直接舍去
     */
    public static String format(Object money, int len) {
        // DOWN truncates toward zero, so -1.239 with len 2 gives "-1.23", not "-1.24".
        return StringUtils.format(money, len, RoundingMode.DOWN);
    }

    public static String money(Object origin) {
        // Two decimals, truncated: 12.999 becomes "12.99".
        return StringUtils.format(origin, 2);
    }

    public static String moneyWithRMB(double money) {
        // The double is autoboxed and formatted directly, so 5.0 becomes "¥5.00".
        return "¥" + money(money);
    }

    public static SpannableString changMoneysize(String str) {
        SpannableString span = new SpannableString(str);
        if (str.contains(".")) {
            // Shrinks everything from the first dot to the end to 70% size, so in "12.50" the
            // ".50" renders smaller. Text without a dot is left unstyled, and EXCLUSIVE_EXCLUSIVE
            // keeps text inserted at either edge outside the span.
            span.setSpan(new RelativeSizeSpan(0.7f), str.indexOf("."), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static boolean vilidateNotPhone(String phone) {
        return !StringUtils.validatePhone(phone);
    }

    /**
     * 验证手机号码是否合法
     *
     * @return true：合法 false：非法
     */
    public static boolean validatePhone(String phone) {
        // The length and leading-1 checks reject null, blank and wrong-length input before the
        // regex runs. The regex then requires a second digit of 3 to 9 and all 11 characters to be
        // digits, so "13812345678" passes and "12812345678" fails.
        if (phone != null && !"".equals(phone.trim()) && phone.length() == 11
                && (phone.substring(0, 1).equals("1"))) {
            Pattern pattern = Pattern.compile("^1(3|4|5|6|7|8|9)\\d{9}$");
            Matcher matcher = pattern.matcher(phone);
            return matcher.matches();
        }
        return false;
    }

    public static boolean isLogined() {
        return false;
    }

    public static boolean isEnterprise() {
        return false;
    }

    public static String decodeBase64(String str) {
        return null;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty here.
        return str == null || "".equals(str.trim());
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    public static <V> boolean isNotEmpty(List<V> list) {
        return !isEmpty(list);
    }


    //格式化手机号码
    public static String formatPhone(String phone) {
        // Strings of 9 or more characters keep the first three and last four characters with four
        // asterisks between, so "13812345678" becomes "138****5678". A 9-character input hides its
        // middle two characters, and shorter strings come back unchanged.
        if (phone == null || phone.isEmpty()) {
            return "";
        } else if (phone.length() < 9) {
            return phone;
        } else {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
    }

    /**
     * 两数相减并且保留两位小数
     *
     * @param dec1
     * @param dec2
     */
    public static double numberSub(double dec1, double dec2) {
        // new BigDecimal(double) keeps the exact binary value, so 0.3 - 0.1 is about
        // 0.19999999999999998 before HALF_UP rounding to two places turns it into 0.2.
        BigDecimal bigDecimal1 = new BigDecimal(dec1);
        BigDecimal bigDecimal2 = new BigDecimal(dec2);
        return bigDecimal1.subtract(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double add(double d1, double d2) {
        BigDecimal bigDecimal1 = new BigDecimal(d1);
        BigDecimal bigDecimal2 = new BigDecimal(d2);
        // No rounding is applied; the exact sum of the two binary values is converted back to
        // double. adds is the variant that rounds to two places.
        double total = bigDecimal2.add(bigDecimal1).doubleValue();
        return total;
    }

    /**
     * 将秒数格式化为“x小时 x分 x秒”
     *
     * @param time 秒数
     * @return
     */
    public static String formatTimesByseconds(int time) {
        // Peels off seconds, then minutes, then hours, and omits any zero part. Tracing 3725:
        // secondsInt = 5 gives "5秒"; 3720 / 60 = 62, so minuteInt = 2 gives "2分 5秒"; 62 - 2 = 60,
        // and 60 / 60 = 1 hour gives "1小时 2分 5秒".
        BigDecimal bigDecimal = new BigDecimal(time);
        BigDecimal secondsFormat = new BigDecimal(60);
        int secondsInt = bigDecimal.remainder(secondsFormat).intValue();
        String str = "";
        if (secondsInt != 0) {
            str = secondsInt + "秒";
        }
        bigDecimal = bigDecimal.subtract(new BigDecimal(secondsInt));
        if (bigDecimal.intValue() > 0) {
            // divide without a MathContext is exact here, because the value is a multiple of 60
            // once the remainder has been subtracted.
            bigDecimal = bigDecimal.divide(secondsFormat);
            int minuteInt = bigDecimal.remainder(secondsFormat).intValue();
            if (minuteInt != 0) {
                str = minuteInt + "分 " + str;
                bigDecimal = bigDecimal.subtract(new BigDecimal(minuteInt));
            }
            if (bigDecimal.intValue() > 0) {
                bigDecimal = bigDecimal.divide(secondsFormat);
                int hourInt = bigDecimal.remainder(secondsFormat).intValue();
                if (hourInt == 0) {
                    str = "1小时 " + str;
                } else if (hourInt > 0) {
                    str = hourInt + "小时 " + str;
                }
            }
        }
        return str;
    }

    public static String getTime(int time) {
        // Picks a layout by size. Under 10 and under 60 seconds use fixed prefixes. Under an hour,
        // minutes and seconds are zero-padded to two digits, so 125 gives "02分05秒".
        if (time < 10) {
            return "00时 00分" + time + "秒";
        }
        if (time < 60) {
            return "00分" + time + "秒";
        }
        if (time < 3600) {
            int mins = time / 60;
            int second = time - (mins * 60);
            if (mins < 10) {
                if (second < 10) {
                    return "0" + mins + "分" + "0" + second + "秒";
                } else {
                    return "0" + mins + "分" + second + "秒";
                }
            } else {
                if (second < 10) {
                    return mins + "分" + "0" + second + "秒";
                } else {
                    return mins + "分" + second + "秒";
                }
            }
        } else {
            // Splits into days, hours, minutes and seconds. 4500 gives hour 1, minyte 15 and
            // second 0, so the result is "01时15分00秒". 90061 gives day 1 and the days branch
            // returns "01天1时1分1秒", where only the day is prefixed with 0.
            int day = (time / (3600 * 24));
            int dayValue = day * (3600 * 24);
            int h = time - dayValue;
            int hour = (h / 3600);
            int hourValue = hour * 3600;
            int minytesValue = time - hourValue - dayValue;
            int minyte = (minytesValue) / 60;

            int second = h - hourValue - (minyte * 60);

            if (day > 0) {
                return "0" + day + "天" + hour + "时" + minyte + "分" + second + "秒";
            } else {
                if (hour < 10) {
                    if (minyte < 10) {
                        if (second < 10) {
                            return "0" + hour + "时" + " 0" + minyte + "分" + "0" + second + "秒";
                        } else {
                            return "0" + hour + "时" + "0" + minyte + "分" + second + "秒";
                        }
                    } else {
                        if (second < 10) {
                            return "0" + hour + "时" + minyte + "分" + "0" + second + "秒";
                        } else {
                            return "0" + hour + "时" + minyte + "分" + second + "秒";
                        }
                    }
                } else {
                    if (minyte < 10) {
                        if (second < 10) {
                            return hour + "时" + "0" + minyte + "分" + "0" + second + "秒";
                        } else {
                            return hour + "时" + "0" + minyte + "分" + second + "秒";
                        }
                    } else {
                        if (second < 10) {
                            return hour + "时" + minyte + "分" + "0" + second + "秒";
                        } else {
                            return hour + "时" + minyte + "分" + second + "秒";
                        }
                    }

                }

            }

        }
    }

    /**
     * @param price 单价
     * @param count 数量
     * @return
     */
    public static double countPrice(double price, int count) {
        // Multiplies the exact binary price by the count and rounds HALF_UP to two places: 19.99 ×
        // 3 gives 59.97.
        BigDecimal bigDecimal1 = new BigDecimal(price);
        BigDecimal bigDecimal2 = new BigDecimal(count);
        return bigDecimal1.multiply(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param price 单价
     * @param zhe   折
     * @return
     */
    public static double countPrice(double price, double zhe) {
        // Multiplies price by zhe and rounds HALF_UP to two places: 100 × 0.85 is just under 85 in
        // binary and rounds to 85.0.
        BigDecimal bigDecimal1 = new BigDecimal(price);
        BigDecimal bigDecimal2 = new BigDecimal(zhe);
        return bigDecimal1.multiply(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param price
     * @param coupons
     * @return
     */
    public static double countCoupons(double price, double coupons) {
        BigDecimal bigDecimal1 = new BigDecimal(price);
        BigDecimal bigDecimal2 = new BigDecimal(coupons);
        BigDecimal bigDecimal3 = new BigDecimal(10);
        // The product is divided by 10, so 200 with coupons 8 gives 160.0. divide without a
        // MathContext cannot fail here, because dividing a finite decimal by 10 always terminates.
        return bigDecimal1.multiply(bigDecimal2).divide(bigDecimal3).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double adds(double d1, double d2) {
        BigDecimal bigDecimal1 = new BigDecimal(d1);
        BigDecimal bigDecimal2 = new BigDecimal(d2);
        // Like add but rounded HALF_UP to two places: 0.1 + 0.2 gives 0.3.
        return bigDecimal1.add(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String showMoney(double money) {
        // Rounds rather than truncating as money does, and uses the default locale's decimal
        // separator.
        return String.format("%.2f", money);
    }

    /**
     * 提供精确的乘法运算
     *
     * @param d1
     * @param d2
     * @return 两个参数的积
     */

    public static double mul(double d1, double d2) {
        // Double.toString gives the shortest decimal that reads back as the same double, so 0.1 ×
        // 3 becomes 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.multiply(b2).doubleValue();
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，精确到小数点以后10位，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, 10);
    }

    public static double div(double v1, double v2, int scale) {
        // scale is the number of decimals kept, and a negative scale is rejected before any
        // arithmetic. A zero divisor makes divide throw ArithmeticException. div(1, 3, 2) gives
        // 0.33.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 验证密码是否合法：只能由字母和数字组成，且两者都须包含
     *
     * @param pwd
     * @return
     */
    public static boolean isLetterDigit(String pwd) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母

        // Character.isLetter also accepts non-ASCII letters such as ideographs, so the final
        // ASCII-only regex is what rejects them. "abc123" passes, "abcdef" fails for lacking a
        // digit, and an empty string fails.
        for (int i = 0; i < pwd.length(); i++) { //循环遍历字符串
            if (Character.isDigit(pwd.charAt(i))) {//用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(pwd.charAt(i))) {//用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && pwd.matches(regex);
    }

    /**
     * 获取评价显示数量
     *
     * @param num
     * @return
     */
    public static String getCommentNum(int type, String num) {
        // type picks the label for 0 to 4; any other type leaves the header empty. An empty num
        // shows as 0, so type 1 with "" gives "好评 (0)".
        String strHeader = "";
        if (type == 0) {
            strHeader = "全部 (";
        } else if (type == 1) {
            strHeader = "好评 (";
        } else if (type == 2) {
            strHeader = "中评 (";
        } else if (type == 3) {
            strHeader = "差评 (";
        } else if (type == 4) {
            strHeader = "有图 (";
        }
        return num.isEmpty() ? strHeader + 0 + ")" : strHeader + num + ")";
    }


    public static String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Treats the value as seconds and joins unpadded fields with full-width colons: 3725 gives
        // minute 62 and second 5, then hour 1 and minute 2, producing "1：2：5".
        second = l.intValue();
        if (second > 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (hour + "：" + minute + "：" + second);
    }

    /**
     * 获取拼团 团购量
     *
     * @param groupNum
     * @return
     */
    public static String getGroupAmount(int groupNum) {
        // From 100000 up the result is "10W+". Above 10000 it shows tens of thousands to one
        // decimal, so 25300 gives "2.5". Values 1 to 10000 are shown as they are, and zero or
        // negatives give "0".
        if (groupNum >= 100000) {
            return "10W+";
        } else if (groupNum > 10000) {
            return String.format("%.1f", groupNum * 1.0f / 10000);
        } else if (groupNum > 0) {
            return groupNum + "";
        } else {
            return 0 + "";
        }
    }

    /**
     * 判断一个double类型数是不是整数对应小数位是0就是整数
     *
     * @param d
     * @return
     */
    public static boolean isIntegerForDouble(double d) {
        // Compares the fractional part with 1e-10, so 3.00000000001 counts as an integer while
        // 2.9999999999 does not, because its fraction is near 1.
        return d - Math.floor(d) < 0.0000000001;
    }

    /**
     * 用正则匹配字符串,返回每次匹配的第一个分组
     *
     * @param soap
     * @param rgex
     * @return
     */
    public static List<String> getSubUtil(String soap, String rgex) {
        // rgex needs at least one capturing group, otherwise group(1) throws
        // IndexOutOfBoundsException. "a[1]b[2]" with "\\[(\\d)\\]" gives ["1", "2"], and a group
        // that takes no part in a match adds null.
        List<String> list = new ArrayList<String>();
        Pattern pattern = Pattern.compile(rgex);
        Matcher m = pattern.matcher(soap);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

}
