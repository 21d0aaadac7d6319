package com.atlassian.renderer.v2.components;

import java.util.regex.Pattern;

/**
 * Stand-in for the host renderer's HTML escaper: escapes &amp;, &lt;, &gt;, quotes and
 * apostrophes; with preserveExistingEntities, an ampersand that starts an entity stays as it is.
 */
public final class HtmlEscaper {
    private static final Pattern ENTITY = Pattern.compile("&(#\\d+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

    private HtmlEscaper() {
    }

    public static String escapeAll(String s, boolean preserveExistingEntities) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    if (preserveExistingEntities && ENTITY.matcher(s).region(i, s.length()).lookingAt()) {
                        sb.append(c);
                    } else {
                        sb.append("&amp;");
                    }
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
