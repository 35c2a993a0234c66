/*
 * Stand-in for the Wireless Messaging API (JSR 120): only the members the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    /**
     * JSR 120 also has receive, numberOfSegments and a two-argument newMessage.
     */
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
