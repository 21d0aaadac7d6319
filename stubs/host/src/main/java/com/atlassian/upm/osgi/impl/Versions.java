package com.atlassian.upm.osgi.impl;

import com.atlassian.plugin.Plugin;
import com.atlassian.upm.osgi.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the plug-in manager's version parsing: "major.minor.micro.qualifier". Strict
 * parsing wants at most three numbers then an optional qualifier; lenient parsing reads the
 * leading digits of each part and keeps the rest as qualifier.
 */
public final class Versions {
    private Versions() {
    }

    public static Version fromPlugin(Plugin plugin, boolean strict) {
        return fromString(plugin.getPluginInformation().getVersion(), strict);
    }

    /** Throws IllegalArgumentException when the text is not a version. */
    public static Version fromString(String text, boolean strict) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("No version");
        }
        String[] parts = text.trim().split("[.\\-]", -1);
        List<Integer> numbers = new ArrayList<>();
        String qualifier = "";
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (numbers.size() < 3 && part.matches("\\d+")) {
                numbers.add(Integer.parseInt(part));
                continue;
            }
            if (strict) {
                if (numbers.isEmpty() || i != parts.length - 1 || part.isEmpty()) {
                    throw new IllegalArgumentException("Not a version: " + text);
                }
                qualifier = part;
                break;
            }
            String digits = part.replaceFirst("^(\\d*).*$", "$1");
            if (!digits.isEmpty() && numbers.size() < 3) {
                numbers.add(Integer.parseInt(digits));
            }
            List<String> rest = new ArrayList<>(Arrays.asList(parts).subList(i, parts.length));
            rest.set(0, part.substring(digits.length()));
            qualifier = String.join(".", rest).replaceFirst("^\\.", "");
            break;
        }
        if (numbers.isEmpty()) {
            throw new IllegalArgumentException("Not a version: " + text);
        }
        return new Version(numbers.stream().mapToInt(Integer::intValue).toArray(), qualifier);
    }
}
