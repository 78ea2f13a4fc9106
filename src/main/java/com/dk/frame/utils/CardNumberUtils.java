/*
 * Pure string formatters plus one EditText helper that regroups while the user types; the
 * telephone masks are four names for mask, and card grouping goes through format(no, first,
 * group).
 */
package com.dk.frame.utils;

import android.widget.EditText;

/**
 * Display helpers for telephone, member and bank card numbers.
 */
public class CardNumberUtils {

	/** Hides the middle of a telephone number: 138****5678. */
	public static String mask(String tel) {
		// Under seven characters the number is returned unchanged, so the three kept at the front
		// and four at the back never overlap.
		if (tel == null || tel.length() < 7) {
			return tel;
		}
		return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
	}

	public static String maskTelephone(String tel) {
		return mask(tel);
	}

	public static String formatPhone(String tel) {
		return mask(tel);
	}

	public static String format(String tel) {
		return mask(tel);
	}

	/** Groups a number with spaces: first group of {@code first} chars, then groups of {@code group}. */
	public static String format(String no, int first, int group) {
		if (no == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int next = first;
		// A space goes in only before a character, so there is no trailing space:
		// format("13812345678", 3, 4) gives "138 1234 5678".
		for (int i = 0; i < no.length(); i++) {
			if (i == next) {
				sb.append(' ');
				next += group;
			}
			sb.append(no.charAt(i));
		}
		return sb.toString();
	}

	/** Bank card number in groups of four. */
	public static String formatCardNumber(String cardNo) {
		if (cardNo == null) {
			return null;
		}
		// Spaces are stripped first, so regrouping grouped text gives the same text.
		return format(cardNo.replace(" ", ""), 4, 4);
	}

	/**
	 * Called from onTextChanged: rewrites the field in groups of four and keeps the cursor after
	 * the same digit. Does nothing when the text is already grouped, which ends the recursion.
	 */
	public static void formatCardNumber(EditText editText, CharSequence s, int start, int before) {
		String text = s.toString();
		String formatted = formatCardNumber(text);
		if (formatted.equals(text)) {
			return;
		}
		int cursor = editText.getSelectionEnd();
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		// Counts the non-space characters before the cursor, then walks the new text to just past
		// the same count: "12345" with the cursor at 5 becomes "1234 5" with the cursor at 6.
		int digits = text.substring(0, cursor).replace(" ", "").length();
		int pos = 0;
		while (pos < formatted.length() && digits > 0) {
			if (formatted.charAt(pos) != ' ') {
				digits--;
			}
			pos++;
		}
		editText.setText(formatted);
		editText.setSelection(pos);
	}
}
