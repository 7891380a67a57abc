package com.yh.carcontrol.view.edittext.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 输入框过滤器：each method returns a whole array for EditText.setFilters.
 */
public class EditTextFilter {

	/**
	 * Drops emoji and other symbol characters, keeping letters, digits, punctuation and spaces.
	 */
	private static final InputFilter SYMBOL_FILTER = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				int type = Character.getType(c);
				if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
					kept.append(c);
				}
			}
			// null keeps the source as it is.
			return kept.length() == end - start ? null : kept;
		}
	};

	/**
	 * 名字：at most 10 characters, no symbols.
	 */
	public static InputFilter[] NameFilter() {
		return NameFilter(10);
	}

	public static InputFilter[] NameFilter(int maxLength) {
		return new InputFilter[] { SYMBOL_FILTER, new InputFilter.LengthFilter(maxLength) };
	}

	/**
	 * 手机号：digits only, at most 11.
	 */
	public static InputFilter[] PhoneNumberFilter() {
		return new InputFilter[] { DigitsKeyListener.getInstance("0123456789"), new InputFilter.LengthFilter(11) };
	}
}
