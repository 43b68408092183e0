/*
 * Builds a record string from a timestamp, a type tag and a payload joined by '#', and wraps that
 * string, URL-encoded, as a session query parameter; subclasses supply only the type and payload.
 */
package com.tortemex.statistic;

import com.tortemex.network.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseRecord {

	private final String charset = "UTF-8";

	public static String currentTime() {
		// A new formatter is built on each call and uses the default time zone; the '+' between
		// date and time is later encoded as %2B by toSessionParam.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
		return format.format(new Date());
	}

	public abstract String getType();

	public abstract String getPayload();

	/**
	 * toString returns a human readable string format of the entity.
	 * 
	 * @return string representation of the entity.
	 */
	@Override
	public String toString() {
		return currentTime() + "#" + getType() + "#" + getPayload();
	}

	public String toSessionParam() {
		// Builds the same text as toString again, so the time is read anew; URL encoding turns '#'
		// into %23 and '$' into %24.
		String inputString = currentTime() + "#" + getType() + "#" + getPayload();
		String encodedString = null;
		try {
			encodedString = URLEncoder.encode(inputString, charset);
		} catch (UnsupportedEncodingException e) {
			Logger.info("Record", e.getMessage());
			e.printStackTrace();
			encodedString = inputString;
		}
		Logger.debug("Record", "encodedString is " + encodedString);
		return "session=" + encodedString;
	}
}
