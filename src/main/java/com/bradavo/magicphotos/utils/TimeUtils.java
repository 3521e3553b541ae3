package com.bradavo.magicphotos.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String dateStrFormat(String dateStr) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateStr = format.format(Long.parseLong(dateStr));
		} catch (Exception e) {
		}
		return dateStr;
	}

	public static String dateStrFormatDetail(String dateStr) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			dateStr = format.format(Long.parseLong(dateStr));
		} catch (Exception e) {
		}
		return dateStr;
	}

	public static String fromatDate(Date date) {
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date(time);
		return format.format(d1);
	}

}
