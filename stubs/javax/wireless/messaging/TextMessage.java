/*
 * Stand-in for the Wireless Messaging API (JSR 120): only the members the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    /**
     * JSR 120 also declares getPayloadText.
     */
    void setPayloadText(String text);
}
