package com.atlassian.application.api;

/**
 * Stand-in for the host's application key: a value compared by its text.
 */
public final class ApplicationKey {
    private final String key;

    private ApplicationKey(String key) {
        this.key = key;
    }

    /**
     * Accepts any text, where the host's valueOf rejects keys that are not valid.
     */
    public static ApplicationKey valueOf(String key) {
        return new ApplicationKey(key);
    }

    public String value() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationKey && key.equals(((ApplicationKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
