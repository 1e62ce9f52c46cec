package com.altenor.math;

import java.text.MessageFormat;

/**
 * Builds the text of the math package's messages.
 */
public final class Messages {

	private Messages() {
	}

	/**
	 * Fills {0}, {1}, ... in the pattern with the arguments, as MessageFormat does.
	 */
	public static String build(String pattern, Object... args) {
		return MessageFormat.format(pattern, args);
	}
}
