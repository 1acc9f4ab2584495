/*
 * Local replacement of the Easemob IM SDK for this build: one chat event (its kind and the message
 * it is about), handed to the EMEventListeners by EMChatManager.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        /** a message arrived */
        EventNewMessage,
        /** a command message arrived (commands are not stored in conversations) */
        EventNewCMDMessage,
        /** messages that arrived while signed out (told once at sign-in) */
        EventOfflineMessage,
        /** a sent message reached its receiver */
        EventDeliveryAck,
        /** the receiver read a sent message */
        EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
