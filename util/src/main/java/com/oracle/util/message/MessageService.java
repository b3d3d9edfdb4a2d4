package com.oracle.util.message;

import java.util.Locale;

/**
 * Basic interface for a class that takes a pre-coded message and generates
 * a language/locale-based result message.
 *
 *
 */
public interface MessageService {
	/**
	 * Constructs a message based on the passed-in Message template
	 * and arguments
	 * @param message Message object
	 * @param locale  Locale object
	 *
	 * @return String message
	 */
	String getMessage(Message message, Locale locale);

	/**
	 * Extracts a simple message, without arguments, based on a locale
	 *
	 * @param message Message object
	 * @param locale Locale object
	 *
	 * @return String message
	 */
	String getSimpleMessage(Message message, Locale locale);
}
