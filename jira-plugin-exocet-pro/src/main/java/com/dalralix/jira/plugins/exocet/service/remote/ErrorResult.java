package com.dalralix.jira.plugins.exocet.service.remote;

/**
 * A failed remote response: status, status text, the raw body, and the body parsed as E when that
 * parse succeeded (null otherwise).
 */
public class ErrorResult<E> {

    private int status;

    private String statusText;

    private String rawMessage;

    private E error;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public E getError() {
        return error;
    }

    public void setError(E error) {
        this.error = error;
    }
}
