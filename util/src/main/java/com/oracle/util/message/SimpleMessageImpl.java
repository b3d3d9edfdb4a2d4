package com.oracle.util.message;

/**
 * Class to support a simple (no variable or nested message elements) Message
 *
 *
 */
public class SimpleMessageImpl implements Message {
	private String messageCode;
	private Object[] messageArgs;


	/**
	 * Leaves args null; MessageFormat then prints placeholders such as {0} literally.
	 */
	public SimpleMessageImpl(String messageCode) {
		this.messageCode = messageCode;
	}

	public SimpleMessageImpl(String messageCode, Object[] messageArgs) {
		this.messageCode = messageCode;
		this.messageArgs = messageArgs;
	}


	@Override
	public Object[] getMessageArgs() { return messageArgs; }

	@Override
	public String getMessageCode() { return messageCode; }

}
