package com.atlassian.gzipfilter.org.apache.commons.lang;

/**
 * Stand-in for the copy of commons-lang's StringUtils that the host's gzip filter carries; the
 * work is handed on to commons-lang 2.6.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        return org.apache.commons.lang.StringUtils.containsIgnoreCase(str, searchStr);
    }
}
