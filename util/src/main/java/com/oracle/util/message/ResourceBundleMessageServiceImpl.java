/*
 * Turns a Message's code and arguments into locale-specific text from a named resource bundle.
 * setMessageBundle must be called first, and a null locale falls back to the JVM default.
 */
package com.oracle.util.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**Implementation of MessageService, using resource bundles.
 *
 *
 */
public class ResourceBundleMessageServiceImpl implements MessageService {
	private final static Logger log = Logger.getLogger(ResourceBundleMessageServiceImpl.class);
	private final static String SIMPLE_EXTENSION = ".simple";


	private String messageBundle;

	/**
	 * Returns the name of the resource bundle.
	 * @return The resource bundle
	 */
	public String getMessageBundle() {
		return messageBundle;
	}

	/**
	 * Sets the resource bundle name.
	 * @param messageBundle The resource bundle name
	 */
	public void setMessageBundle(String messageBundle) {
		this.messageBundle = messageBundle;
	}

	@Override
	public String getMessage(Message message,Locale locale) {
		log.trace("Message with code " + message.getMessageCode() + " received");

		ResourceBundle r = getResourceBundle(locale);

		// A missing key throws MissingResourceException to the caller. The pattern follows
		// MessageFormat rules, so {0} takes the first argument and a literal apostrophe is written
		// twice.
		String pattern = r.getString(message.getMessageCode());


		return MessageFormat.format(pattern, message.getMessageArgs());
    }

	@Override
	public String getSimpleMessage(Message message,Locale locale) {
		String simple = null;
		try {
			// For code err.io, the key err.io.simple is tried first and returned as is,
			// unformatted; only when it is missing is the full formatted message used.
			simple = getResourceBundle(locale).getString(message.getMessageCode() + SIMPLE_EXTENSION);
		} catch (MissingResourceException mre) {
			simple = getMessage(message,locale);
		}
	    return simple;
    }

	private ResourceBundle getResourceBundle(Locale locale)
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		return ResourceBundle.getBundle(messageBundle, locale);
	}


}
