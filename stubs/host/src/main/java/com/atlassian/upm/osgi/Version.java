package com.atlassian.upm.osgi;

import java.util.Arrays;

/**
 * Stand-in for a plug-in version as the plug-in manager compares it: numbers compared one by one
 * (missing ones count as 0), then the qualifier.
 */
public final class Version implements Comparable<Version> {
    private final int[] numbers;
    private final String qualifier;

    public Version(int[] numbers, String qualifier) {
        this.numbers = numbers.clone();
        this.qualifier = qualifier == null ? "" : qualifier;
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
            int a = i < numbers.length ? numbers[i] : 0;
            int b = i < other.numbers.length ? other.numbers[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return qualifier.compareTo(other.qualifier);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        int[] trimmed = numbers;
        int length = trimmed.length;
        while (length > 0 && trimmed[length - 1] == 0) {
            length--;
        }
        return Arrays.hashCode(Arrays.copyOf(trimmed, length)) * 31 + qualifier.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int number : numbers) {
            sb.append(sb.length() == 0 ? "" : ".").append(number);
        }
        return qualifier.isEmpty() ? sb.toString() : sb + "." + qualifier;
    }
}
