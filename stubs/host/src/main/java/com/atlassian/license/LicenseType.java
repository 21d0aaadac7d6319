package com.atlassian.license;

/**
 * Stand-in for a kind of host licence (full, evaluation, academic, ...): a name and a number code.
 */
public final class LicenseType {
    private final int type;
    private final String name;

    public LicenseType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
