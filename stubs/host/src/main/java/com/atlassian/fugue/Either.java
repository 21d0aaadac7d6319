package com.atlassian.fugue;

/**
 * Stand-in for the old host Either (com.atlassian.fugue), written from its callers; the work is
 * handed on to io.atlassian.fugue.Either.
 */
public class Either<L, R> {
    private final io.atlassian.fugue.Either<L, R> delegate;

    protected Either(io.atlassian.fugue.Either<L, R> delegate) {
        this.delegate = delegate;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(io.atlassian.fugue.Either.left(value));
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(io.atlassian.fugue.Either.right(value));
    }

    public boolean isLeft() {
        return delegate.isLeft();
    }

    public boolean isRight() {
        return delegate.isRight();
    }

    public LeftProjection left() {
        return new LeftProjection();
    }

    public RightProjection right() {
        return new RightProjection();
    }

    public final class LeftProjection {
        public L get() {
            return delegate.left().get();
        }
    }

    public final class RightProjection {
        public R get() {
            return delegate.right().get();
        }

        public R getOrElse(R orElse) {
            return delegate.right().getOrElse(orElse);
        }
    }

    /**
     * Without equals or hashCode, two Either values with equal contents are unequal here; fugue's
     * Either compares side and value.
     */
    @Override
    public String toString() {
        return delegate.toString();
    }
}
