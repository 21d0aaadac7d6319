/*
 * Forwards each call to an io.atlassian.fugue.Option it wraps, and offers only a few accessors,
 * unlike the library class, which also maps, folds and iterates.
 */
package com.atlassian.fugue;

/**
 * Stand-in for the old host Option (com.atlassian.fugue), written from its callers; the work is
 * handed on to io.atlassian.fugue.Option.
 */
public final class Option<T> {
    private static final Option<?> NONE = new Option<>(io.atlassian.fugue.Option.none());

    private final io.atlassian.fugue.Option<T> delegate;

    private Option(io.atlassian.fugue.Option<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(io.atlassian.fugue.Option.some(value));
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> option(T value) {
        return value == null ? none() : some(value);
    }

    public T get() {
        return delegate.get();
    }

    public T getOrElse(T other) {
        return delegate.getOrElse(other);
    }

    public T getOrNull() {
        return delegate.getOrNull();
    }

    public boolean isDefined() {
        return delegate.isDefined();
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Option && delegate.equals(((Option<?>) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
