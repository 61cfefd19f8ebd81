/*
 * Stand-in for the phone's messaging API (WMA, JSR 120), which no registry serves: only the
 * members DepthCharge calls. close() comes from javax.microedition.io.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    /**
     * WMA also has receive, numberOfSegments and setMessageListener.
     */
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
