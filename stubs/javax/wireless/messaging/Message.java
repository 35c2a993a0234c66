/*
 * Stand-in for the Wireless Messaging API (JSR 120), which MicroEmulator lacks: only the members
 * the game calls. The sms: connection behind it is org.microemu.cldc.sms.Connection (billing
 * stand-in, sends nothing).
 */
package javax.wireless.messaging;

/**
 * JSR 120 Message also declares getAddress and getTimestamp.
 */
public interface Message {
    void setAddress(String address);
}
