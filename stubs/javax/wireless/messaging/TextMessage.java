/*
 * Stand-in for the phone's messaging API (WMA, JSR 120), which no registry serves: only the
 * member DepthCharge calls.
 */
package javax.wireless.messaging;

/**
 * WMA's TextMessage also declares getPayloadText.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
