package org.tortera;

import java.net.URLEncoder;

public final class AppStrFn {
	private AppStrFn() {
	}

	/**
	 * <p>Checks if a String is null.</p>
	 * @param strValue The string to be validated
	 * @return <code>true</code> if the string is <code>null</code>, empty
	 * or blank else <code>false</code>
	 */
	public static boolean isNull(final String strValue) {
		// Blank counts as null, so "  " returns true.
		if (strValue == null || strValue.equals("") || strValue.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * <p>Returns the trimmed string after replacing
	 * <code>null</code> with an empty string.</p>
	 * @param strSource The string to be validated
	 * @return The validated string
	 */

	public static String replaceNull(final String strSource) {
		// Never returns null: null, "" and "  " all give "", and other input is trimmed.
		String strResult = "";
		if (!isNull(strSource)) {
			strResult = strSource.trim();
			if (isNull(strResult)) {
				strResult = "";
			}
		}
		return strResult;
	}

	/**
	 * <p> Takes a URL string and substitutes all unsafe characters with encoded
	 * equivalents in UTF-8.</p>
	 * @param strSource The unencoded string
	 * @return The encoded string
	 */
	public static String UrlEncode(final String strSource) {
		// Encoding failures return "" instead of throwing. A null input also ends here, because
		// URLEncoder throws on null.
		String strResult = "";
		try {
			strResult = URLEncoder.encode(strSource, "UTF-8");
		} catch (Exception ue) {
			strResult = "";
		}
		return strResult;
	}
}
