package com.oracle.util.message;

/**Basic interface for a resource-bundle-item-driven message.
 */
public interface Message {
    public String getMessageCode();
    /**
     * Values for the pattern's placeholders; SimpleMessageImpl may return null here.
     */
    public Object[] getMessageArgs();
}
