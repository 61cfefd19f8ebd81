/*
 * Stand-in for the phone's SMS network, which here reaches a premium SMS service that charges for
 * each message: a billing service. MicroEmulator's Connector.open("sms://...") finds this class by
 * its name. It answers unpaid, so send fails with an IOException, unless a test's own call sets
 * paid. A message that goes through is kept (address and text) for a test to read.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    public static boolean paid;
    public static String lastAddress;
    public static String lastText;

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    /**
     * The type argument is ignored: this always returns a text message, where WMA gives a
     * BinaryMessage for the binary type.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (!paid) {
            throw new IOException("unpaid");
        }
        lastAddress = ((Text) msg).address;
        lastText = ((Text) msg).text;
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        String address;
        String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String data) {
            this.text = data;
        }
    }
}
