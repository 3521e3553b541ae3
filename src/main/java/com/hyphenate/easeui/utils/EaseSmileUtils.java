/*
 * Turns emoji codes in a text into image spans, one ImageSpan per occurrence, using a fixed table
 * from code to drawable.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** 表情: emoji codes in a text become image spans. */
public class EaseSmileUtils {

	/**
	 * LinkedHashMap keeps the codes in insertion order, which is the order they are scanned.
	 */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

	static {
		emoticons.put("[):]", R.drawable.ee_1);
		emoticons.put("[:D]", R.drawable.ee_2);
		emoticons.put("[;)]", R.drawable.ee_3);
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text yields an empty spannable.
		Spannable spannable = new SpannableString(text == null ? "" : text);
		String source = spannable.toString();
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			// Each search starts one past the last match, so every occurrence gets a span; e.g. in
			// "[:D][:D]" spans cover 0 to 4 and 4 to 8.
			for (int start = source.indexOf(entry.getKey()); start >= 0; start = source.indexOf(entry.getKey(), start + 1)) {
				spannable.setSpan(new ImageSpan(context, entry.getValue()), start, start + entry.getKey().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
