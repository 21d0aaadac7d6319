package com.atlassian.pocketknife.api.commons.error;

/**
 * Stand-in for an application error: its message.
 */
public class AnError {
    private final Message message;

    public AnError(String message) {
        this.message = new Message(message);
    }

    public Message getMessage() {
        return message;
    }

    /** The error's message text. */
    public static class Message {
        private final String text;

        Message(String text) {
            this.text = text;
        }

        public String getMessage() {
            return text;
        }
    }
}
