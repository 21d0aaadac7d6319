/*
 * Templates are read by a small hand-written interpreter rather than compiled by Soy, so any
 * command outside the subset listed below, such as {foreach}, {call} or {let}, fails here with
 * SoyException, where the host's renderer would render it.
 */
package com.atlassian.soy.renderer;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's Soy template renderer. The Soy files of each web resource (by complete
 * module key) are given to it; a template is found by its full name (namespace and name) and
 * rendered with the data map. It understands the plain part of Soy: comments, {namespace},
 * {template}, {@param} lines, line joining, {$name} and {$a.b} (HTML-escaped unless followed by
 * |noAutoescape), {if}/{elseif}/{else}, {sp} {nil} {lb} {rb} {\n} and {literal}.
 */
public class SoyTemplateRenderer {
    private static final Pattern NAMESPACE = Pattern.compile("\\{namespace\\s+([\\w.]+)[^}]*\\}");
    private static final Pattern TEMPLATE = Pattern.compile("\\{template\\s+\\.(\\w+)[^}]*\\}(.*?)\\{/template\\}", Pattern.DOTALL);

    private final Map<String, List<String>> sourcesByModule = new ConcurrentHashMap<>();

    /** Adds the text of one Soy file of the web resource with that complete key. */
    public void addTemplateSource(String completeModuleKey, String soySource) {
        sourcesByModule.computeIfAbsent(completeModuleKey, k -> new ArrayList<>()).add(soySource);
    }

    public String render(String completeModuleKey, String templateName, Map<String, Object> data) throws SoyException {
        try {
            String body = findTemplate(sourcesByModule.get(completeModuleKey), templateName);
            StringBuilder out = new StringBuilder();
            renderBlock(joinLines(body), data, out);
            return out.toString();
        } catch (RuntimeException e) {
            throw new SoyException("Unable to render " + templateName + " of " + completeModuleKey, e);
        }
    }

    private static String findTemplate(Collection<String> sources, String templateName) {
        if (sources != null) {
            for (String source : sources) {
                String text = stripComments(source);
                Matcher namespace = NAMESPACE.matcher(text);
                String prefix = namespace.find() ? namespace.group(1) + "." : "";
                Matcher template = TEMPLATE.matcher(text);
                while (template.find()) {
                    if (templateName.equals(prefix + template.group(1))) {
                        return template.group(2);
                    }
                }
            }
        }
        throw new IllegalArgumentException("No template " + templateName);
    }

    private static String stripComments(String source) {
        String text = source.replaceAll("(?s)/\\*.*?\\*/", "");
        return text.replaceAll("(?m)(^|\\s)//.*$", "$1");
    }

    /**
     * Soy line joining: lines trimmed, empty ones dropped, joined by a space unless the join
     * borders an HTML tag or a Soy command.
     */
    private static String joinLines(String body) {
        StringBuilder sb = new StringBuilder();
        for (String raw : body.split("\\R")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("{@param")) {
                continue;
            }
            char last = sb.length() > 0 ? sb.charAt(sb.length() - 1) : '>';
            if (last != '>' && last != '}' && line.charAt(0) != '<' && line.charAt(0) != '{') {
                sb.append(' ');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    private static void renderBlock(String text, Map<String, Object> data, StringBuilder out) {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != '{') {
                out.append(c);
                i++;
                continue;
            }
            int end = text.indexOf('}', i);
            if (end < 0) {
                throw new IllegalArgumentException("Unclosed tag at " + i);
            }
            String tag = text.substring(i + 1, end).trim();
            if (tag.equals("literal")) {
                int close = text.indexOf("{/literal}", end);
                if (close < 0) {
                    throw new IllegalArgumentException("Unclosed {literal}");
                }
                out.append(text, end + 1, close);
                i = close + "{/literal}".length();
            } else if (tag.startsWith("if ")) {
                i = renderIf(text, i, data, out);
            } else {
                out.append(renderTag(tag, data));
                i = end + 1;
            }
        }
    }

    /** Renders {if}...{/if} starting at index start; returns the index after it. */
    private static int renderIf(String text, int start, Map<String, Object> data, StringBuilder out) {
        List<String> conditions = new ArrayList<>();
        List<int[]> branches = new ArrayList<>();
        int depth = 0;
        int i = start;
        int branchStart = -1;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            if (open < 0) {
                break;
            }
            int close = text.indexOf('}', open);
            String tag = text.substring(open + 1, close).trim();
            if (tag.startsWith("if ")) {
                depth++;
                if (depth == 1) {
                    conditions.add(tag.substring(3));
                    branchStart = close + 1;
                }
            } else if (depth == 1 && (tag.startsWith("elseif ") || tag.equals("else"))) {
                branches.add(new int[] {branchStart, open});
                conditions.add(tag.equals("else") ? "true" : tag.substring(7));
                branchStart = close + 1;
            } else if (tag.equals("/if")) {
                depth--;
                if (depth == 0) {
                    branches.add(new int[] {branchStart, open});
                    for (int b = 0; b < branches.size(); b++) {
                        if (isTrue(conditions.get(b).trim(), data)) {
                            renderBlock(text.substring(branches.get(b)[0], branches.get(b)[1]), data, out);
                            break;
                        }
                    }
                    return close + 1;
                }
            }
            i = close + 1;
        }
        throw new IllegalArgumentException("Unclosed {if}");
    }

    private static boolean isTrue(String condition, Map<String, Object> data) {
        if (condition.equals("true")) {
            return true;
        }
        // Only $name, $a.b and their "not" forms are understood, unlike Soy, which evaluates full
        // expressions; a condition such as "$a == 1" is looked up as a single name, finds nothing
        // and counts as false rather than failing.
        boolean negate = condition.startsWith("not ");
        String expression = negate ? condition.substring(4).trim() : condition;
        if (!expression.startsWith("$")) {
            throw new IllegalArgumentException("Unsupported condition " + condition);
        }
        Object value = lookup(expression.substring(1), data);
        boolean truth = value != null && !Boolean.FALSE.equals(value) && !"".equals(value)
                && !(value instanceof Number && ((Number) value).doubleValue() == 0);
        return negate != truth;
    }

    private static String renderTag(String tag, Map<String, Object> data) {
        switch (tag) {
            case "sp":
                return " ";
            case "nil":
                return "";
            case "lb":
                return "{";
            case "rb":
                return "}";
            case "\\n":
                return "\n";
            default:
                break;
        }
        String expression = tag.startsWith("print ") ? tag.substring(6).trim() : tag;
        if (!expression.startsWith("$")) {
            throw new IllegalArgumentException("Unsupported command {" + tag + "}");
        }
        String[] parts = expression.substring(1).split("\\|");
        Object value = lookup(parts[0].trim(), data);
        String text = value == null ? "" : String.valueOf(value);
        // Only |noAutoescape is accepted here, and any other print directive, such as |escapeUri,
        // throws, while Soy supports a set of them.
        for (int p = 1; p < parts.length; p++) {
            if (parts[p].trim().equals("noAutoescape")) {
                return text;
            }
            throw new IllegalArgumentException("Unsupported print directive " + parts[p].trim());
        }
        return escapeHtml(text);
    }

    private static Object lookup(String path, Map<String, Object> data) {
        Object value = data;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /**
     * This uses the commons-lang 2 rules, which leave the apostrophe unescaped and write non-ASCII
     * characters as entities, whereas Soy's HTML escaping escapes the apostrophe and leaves
     * non-ASCII text as it is.
     */
    private static String escapeHtml(String text) {
        return StringEscapeUtils.escapeHtml(text);
    }
}
