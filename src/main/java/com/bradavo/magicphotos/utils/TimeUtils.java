/*
 * Formats timestamps as date strings in the device's default time zone, creating a new
 * SimpleDateFormat per call so no formatter is shared.
 */
package com.bradavo.magicphotos.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Expects epoch milliseconds as text: "86400000" becomes 1970-01-02 in UTC, while non-numeric
	 * or null input is returned unchanged.
	 */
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
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

}
