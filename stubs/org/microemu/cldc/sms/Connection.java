/*
 * Billing stand-in for SMS: the "sms:" connection MicroEmulator opens for Connector.open (it looks
 * up org.microemu.cldc.<scheme>.Connection). It sends nothing: every send fails as unpaid, unless
 * a test has called setPaid(true) itself.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static boolean paid;

    /** For tests only: lets sends report success. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    /**
     * Any type yields a TextMessage; JSR 120 rejects unknown types with IllegalArgumentException.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            public void setAddress(String address) {
            }

            public void setPayloadText(String text) {
            }
        };
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("SMS not paid");
        }
    }

    public void close() {
    }
}
