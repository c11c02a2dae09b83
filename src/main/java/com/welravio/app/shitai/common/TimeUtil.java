package com.welravio.app.shitai.common;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	
	/**
	 * 将 EEE, d MMM yyyy HH:mm:ss z 格式的 GMT 时间转成long 型
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static long getLongByGMT(String time) throws ParseException {
		// The English locale lets day and month names parse whatever the device language is. A
		// mismatch throws ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		Date textDate = formatter.parse(time);
		return textDate.getTime();
	}
    /**
     * 将 yyyy-MM-dd HH:mm 格式的时间转成long 型
     * @param time
     * @return
     * @throws ParseException
     */
    public static long getLongByGMT1(String time) throws ParseException {
        // Parsed in the device's default time zone. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        Date textDate = formatter.parse(time);
        return textDate.getTime();
    }

	/**
	 * 将Long类型的时间转换成字符串
	 * @param time
	 * @return
	 */
	public static String displayTime(long time) {
		SimpleDateFormat formatter1 = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);
		SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
		// 今天
		long now = System.currentTimeMillis();
		// Adding the device time zone offset before taking modulo one day gives the start of the
		// local day, matching the device time zone used by the labels below.
		long offset = TimeZone.getDefault().getOffset(now);
		long today = now  - (now + offset) % (24*3600*1000L);
		// Seconds from that day start back to time. Example: a time one hour before it gives 3600,
		// shown as "昨天" plus HH:mm:ss. Times at or after it give zero or less.
		long timeToCompare = (today - time) / 1000;
		if (timeToCompare <= 0) {// 今天
			return formatter2.format(time);
		} else if (timeToCompare > 0 && timeToCompare  <= 24 * 60 * 60) {
			return "昨天" + formatter2.format(time);
		} else if (timeToCompare > 24 * 60 * 60 && timeToCompare  <= 2 * 24 * 60 * 60) {
			return "前天" + formatter2.format(time);
		} else {
			return formatter1.format(time);
		}
	
	}
	/**
	 * 
	 * @param time
	 * @return 返回 yyyy-MM-dd HH:mm:ss 的时间格式
	 */
	public static String getNormalTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		Date display = new Date(time);
		String str = formatter.format(display);
		return str;
	}
	
	/**
	 * 将 格式为 yyyy-MM-dd HH:mm:ss 的字符串转换成Date类型
	 * @param sDt
	 * @return
	 */
	public static Date strToDate(String sDt) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		ParsePosition pos = new ParsePosition(0);
		// Returns null instead of throwing when the text does not match; any text after a match is
		// ignored.
		Date strToDate = simpleDateFormat.parse(sDt, pos);
		return strToDate;
	}
	/**
	 * 将制定格式的时间字符串转换成Date类型
	 */
	public static Date strToDate(String sDt,String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINESE);
		ParsePosition pos = new ParsePosition(0);
		Date strToDate = simpleDateFormat.parse(sDt, pos);
		return strToDate;
	}
	/**
	 * @return 返回近似的文字时间  如刚刚、3小时前、30分钟前、2天前...
	 */
	public static String getStandardDate(long time) {
		StringBuffer sb = new StringBuffer();
		long t = System.currentTimeMillis() - time;
		long seconds = (long) Math.floor(t / 1000);//秒
		long minutes=(long) Math.floor((t/60)/1000f);//分钟
		long hours=(long) Math.floor(((t/60)/60)/1000f);//小时
		long days=(long) Math.floor((((t/24)/60)/60)/1000f);//天
		// Each "x - 1 > 0" test means at least 2 units. Examples: 90 minutes gives "1小时前", 30
		// hours gives "1天前", and 50 hours gives "2天前". Under 2 seconds, or a future time, gives
		// "刚刚".
		if (days -1 > 0 ) {
			sb.append(days + "天");
		} else {
			if ((hours-1) > 0) {
				if (hours>= 24 ){
					sb.append("1天");
				}else {
					sb.append(hours + "小时");
				}
			} else {
				if ((minutes-1) > 0) {
					if (minutes>= 60 ){
						sb.append("1小时");
					}else {
						sb.append(minutes + "分钟");
					}
				} else {
					if ((seconds-1) > 0) {
						if (seconds>= 60 ){
							sb.append("1分钟");
						}else {
							sb.append(seconds + "秒");
						}
					} else {
						sb.append("刚刚");
					}
				}
			}
		}
		
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
	
}
