/*
 * Checks ResourceBundleMessageServiceImpl against the messages bundle. Keyed messages are filled
 * with their arguments per locale. getSimpleMessage gives "Hello" for greeting, yet formats bye
 * with its argument.
 */
package com.oracle.util.message;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

public class ResourceBundleMessageServiceImplTest {

    /**
     * Makes a fresh service per call, each bound to the same bundle base name.
     */
    private ResourceBundleMessageServiceImpl service() {
        ResourceBundleMessageServiceImpl service = new ResourceBundleMessageServiceImpl();
        service.setMessageBundle("com.oracle.util.message.messages");
        return service;
    }

    @Test
    public void messageFillsArgumentsForLocale() {
        Message message = new SimpleMessageImpl("greeting", new Object[] { "Ann", new Integer(3) });
        assertEquals("Hello Ann, you have 3 messages", service().getMessage(message, Locale.ENGLISH));
        assertEquals("Bonjour Ann, vous avez 3 messages", service().getMessage(message, Locale.FRENCH));
    }

    @Test
    public void simpleMessagePrefersSimpleEntryElseFallsBack() {
        assertEquals("Hello", service().getSimpleMessage(new SimpleMessageImpl("greeting"), Locale.ENGLISH));
        Message bye = new SimpleMessageImpl("bye", new Object[] { "Bob" });
        assertEquals("Goodbye Bob", service().getSimpleMessage(bye, Locale.ENGLISH));
    }
}
