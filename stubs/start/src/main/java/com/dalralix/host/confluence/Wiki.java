package com.dalralix.host.confluence;

import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Confluence, the wiki at the other end of the host's Confluence application link:
 * its spaces and pages, kept in memory (see {@link ConfluenceServlet} for its REST API). A space
 * is created with its home page. A page has a title unique in its space, a parent page, a body
 * (its text, in whatever representation it was given), a version (number, message, minor edit),
 * its creator and last editor with the dates, labels and attachments. Pages are found with CQL (see {@link #search}). The
 * caller holds the lock of the wiki while it reads or changes it.
 */
public final class Wiki {
    private static final Pattern TOKEN = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|!=|=|~|\\(|\\)|,|[^\\s=!~(),\"]+)");

    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Map<Long, Page> pages = new LinkedHashMap<>();
    private final Map<Long, Attachment> attachments = new LinkedHashMap<>();
    private long nextId = 65536;

    /** A space: key, name and home page. */
    static final class Space {
        final String key;
        final String name;
        Page home;

        Space(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    /** A page of a space. */
    static final class Page {
        final long id;
        final Space space;
        final Page parent;
        final ApplicationUser creator;
        final Date created = new Date();
        final List<Label> labels = new ArrayList<>();
        final List<Attachment> attachments = new ArrayList<>();
        String title;
        String body;
        int version = 1;
        String versionMessage;
        boolean minorEdit;
        ApplicationUser editor;
        Date edited = created;

        Page(long id, Space space, Page parent, ApplicationUser creator) {
            this.id = id;
            this.space = space;
            this.parent = parent;
            this.creator = creator;
            this.editor = creator;
        }
    }

    /** A label of a page: prefix ("global" when none is given) and name. */
    static final class Label {
        final long id;
        final String prefix;
        final String name;

        Label(long id, String prefix, String name) {
            this.id = id;
            this.prefix = prefix;
            this.name = name;
        }
    }

    /** A file attached to a page, with its version. */
    static final class Attachment {
        final long id;
        final Page page;
        final String title;
        String mediaType;
        byte[] data;
        int version = 1;

        Attachment(long id, Page page, String title) {
            this.id = id;
            this.page = page;
            this.title = title;
        }
    }

    /** A request the wiki refuses, with the status it answers. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Creates a space and its home page ("NAME Home"). */
    public void createSpace(String key, String name, ApplicationUser creator) {
        if (spaces.containsKey(key)) {
            throw new Refusal(400, "A space already exists with key " + key);
        }
        Space space = new Space(key, name);
        spaces.put(key, space);
        space.home = createPage(key, name + " Home", null, "", creator);
    }

    List<Space> spaces() {
        return new ArrayList<>(spaces.values());
    }

    Space space(String key) {
        Space space = spaces.get(key);
        if (space == null) {
            throw new Refusal(404, "No space with key : " + key);
        }
        return space;
    }

    Page page(long id) {
        Page page = pages.get(id);
        if (page == null) {
            throw new Refusal(404, "No content found with id : " + id);
        }
        return page;
    }

    Attachment attachment(long id) {
        Attachment attachment = attachments.get(id);
        if (attachment == null) {
            throw new Refusal(404, "No content found with id : " + id);
        }
        return attachment;
    }

    /** The page's ancestors, the space's root page first. */
    static List<Page> ancestors(Page page) {
        List<Page> ancestors = new ArrayList<>();
        for (Page parent = page.parent; parent != null; parent = parent.parent) {
            ancestors.add(0, parent);
        }
        return ancestors;
    }

    /** A new page of the space, under the parent (the space's home page when none is given). */
    Page createPage(String spaceKey, String title, Long parentId, String body, ApplicationUser creator) {
        Space space = space(spaceKey);
        Page parent = parentId == null ? space.home : page(parentId);
        if (parent != null && parent.space != space) {
            throw new Refusal(400, "The parent page " + parentId + " is not in the space " + spaceKey);
        }
        checkTitle(space, title, null);
        Page page = new Page(nextId++, space, parent, creator);
        page.title = title;
        page.body = body == null ? "" : body;
        pages.put(page.id, page);
        return page;
    }

    private void checkTitle(Space space, String title, Page page) {
        if (title == null || title.trim().isEmpty()) {
            throw new Refusal(400, "A page must have a title");
        }
        for (Page other : pages.values()) {
            if (other != page && other.space == space && other.title.equalsIgnoreCase(title)) {
                throw new Refusal(400, "A page with this title already exists: A page already exists with the title "
                        + title + " in the space with key " + space.key);
            }
        }
    }

    /** A new version of the page: its number must follow the current one. */
    void updatePage(Page page, String title, String body, int version, String message, boolean minorEdit,
                    ApplicationUser editor) {
        if (version != page.version + 1) {
            throw new Refusal(409, "Version must be incremented on update. Current version is: " + page.version);
        }
        checkTitle(page.space, title, page);
        page.title = title;
        if (body != null) {
            page.body = body;
        }
        page.version = version;
        page.versionMessage = message;
        page.minorEdit = minorEdit;
        page.editor = editor;
        page.edited = new Date();
    }

    /** Adds the labels the page does not have yet (by name, without regard to case). */
    void addLabels(Page page, List<String[]> prefixesAndNames) {
        for (String[] label : prefixesAndNames) {
            if (label[1] == null || label[1].trim().isEmpty() || label[1].contains(" ")) {
                throw new Refusal(400, "Invalid label name: '" + label[1] + "'");
            }
            if (page.labels.stream().noneMatch(l -> l.name.equalsIgnoreCase(label[1]))) {
                page.labels.add(new Label(nextId++, label[0] == null ? "global" : label[0], label[1].toLowerCase(Locale.ROOT)));
            }
        }
    }

    void removeLabel(Page page, String name) {
        if (!page.labels.removeIf(l -> l.name.equalsIgnoreCase(name))) {
            throw new Refusal(404, "The page " + page.id + " has no label " + name);
        }
    }

    Attachment attach(Page page, String title, String mediaType, byte[] data) {
        if (page.attachments.stream().anyMatch(a -> a.title.equals(title))) {
            throw new Refusal(400, "Cannot add a new attachment with same file name as an existing attachment: " + title);
        }
        Attachment attachment = new Attachment(nextId++, page, title);
        attachment.mediaType = mediaType;
        attachment.data = data;
        page.attachments.add(attachment);
        attachments.put(attachment.id, attachment);
        return attachment;
    }

    /** A new version of the attachment's data. */
    void replaceData(Attachment attachment, String mediaType, byte[] data) {
        attachment.mediaType = mediaType;
        attachment.data = data;
        attachment.version++;
    }

    /** Removes an attachment. */
    void deleteAttachment(long id) {
        Attachment attachment = attachment(id);
        attachments.remove(id);
        attachment.page.attachments.remove(attachment);
    }

    /**
     * The pages that match the CQL, in creation order. Clauses FIELD OP VALUE and groups in
     * parentheses are joined with "and" and "or" ("and" binds first); OP is =, != or ~, or "in" /
     * "not in" with a list in parentheses; a value is quoted ("..." with \" and \\) or a bare
     * word. Fields: type (only pages exist), space (key), title, id, label, parent (id), ancestor
     * (id) and text (title and body). "~" matches when each of the value's words is a word of the
     * text, or begins one when it ends with "*"; case does not count.
     */
    List<Page> search(String cql) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(cql);
        int end = 0;
        while (matcher.find() && matcher.start() == end) {
            tokens.add(matcher.group(1));
            end = matcher.end();
        }
        if (!cql.substring(end).trim().isEmpty()) {
            throw new Refusal(400, "Could not parse cql : " + cql);
        }
        return pages.values().stream().filter(matches(tokens, cql)).toList();
    }

    /** The pages that match these tokens: clauses and parenthesised groups, joined with "and" and "or". */
    private static Predicate<Page> matches(List<String> tokens, String cql) {
        Predicate<Page> query = null;
        Predicate<Page> group = null;
        int i = 0;
        while (i < tokens.size()) {
            Predicate<Page> clause;
            if ("(".equals(tokens.get(i))) {
                int close = i;
                for (int depth = 0; close == i || depth > 0; close++) {
                    if (close == tokens.size()) {
                        throw new Refusal(400, "Could not parse cql : " + cql);
                    }
                    depth += "(".equals(tokens.get(close)) ? 1 : ")".equals(tokens.get(close)) ? -1 : 0;
                }
                clause = matches(tokens.subList(i + 1, close - 1), cql);
                i = close;
            } else {
                List<String> values = new ArrayList<>();
                String field = tokens.get(i++).toLowerCase(Locale.ROOT);
                String op = i < tokens.size() ? tokens.get(i++).toLowerCase(Locale.ROOT) : "";
                if ("not".equals(op) && i < tokens.size() && "in".equalsIgnoreCase(tokens.get(i))) {
                    op = "not in";
                    i++;
                }
                if (op.endsWith("in")) {
                    if (i >= tokens.size() || !"(".equals(tokens.get(i++))) {
                        throw new Refusal(400, "Could not parse cql : " + cql);
                    }
                    while (i < tokens.size() && !")".equals(tokens.get(i))) {
                        if (!",".equals(tokens.get(i))) {
                            values.add(unquote(tokens.get(i)));
                        }
                        i++;
                    }
                    i++;
                } else if (List.of("=", "!=", "~").contains(op) && i < tokens.size()) {
                    values.add(unquote(tokens.get(i++)));
                } else {
                    throw new Refusal(400, "Could not parse cql : " + cql);
                }
                clause = clause(field, op, values, cql);
            }
            group = group == null ? clause : group.and(clause);
            String joint = i < tokens.size() ? tokens.get(i++).toLowerCase(Locale.ROOT) : "or";
            if ("or".equals(joint)) {
                query = query == null ? group : query.or(group);
                group = null;
            } else if (!"and".equals(joint) || i >= tokens.size()) {
                throw new Refusal(400, "Could not parse cql : " + cql);
            }
        }
        return query == null ? p -> true : query;
    }

    private static String unquote(String token) {
        if (token.startsWith("\"")) {
            return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        }
        return token;
    }

    private static Predicate<Page> clause(String field, String op, List<String> values, String cql) {
        if ("~".equals(op)) {
            return page -> contains("text".equals(field) ? page.title + " " + page.body : "title".equals(field) ? page.title : "",
                    values.get(0));
        }
        Predicate<Page> any = page -> {
            for (String value : values) {
                if (equals(page, field, value, cql)) {
                    return true;
                }
            }
            return false;
        };
        return op.startsWith("!") || op.startsWith("not") ? any.negate() : any;
    }

    private static boolean equals(Page page, String field, String value, String cql) {
        switch (field) {
            case "type":
                return "page".equalsIgnoreCase(value);
            case "space":
                return page.space.key.equals(value);
            case "title":
                return page.title.equalsIgnoreCase(value);
            case "id":
                return String.valueOf(page.id).equals(value);
            case "label":
                return page.labels.stream().anyMatch(l -> l.name.equalsIgnoreCase(value));
            case "parent":
                return page.parent != null && String.valueOf(page.parent.id).equals(value);
            case "ancestor":
                return ancestors(page).stream().anyMatch(a -> String.valueOf(a.id).equals(value));
            default:
                throw new Refusal(400, "Could not parse cql : " + cql + " (unknown field " + field + ")");
        }
    }

    private static boolean contains(String text, String query) {
        List<String> words = List.of(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean prefix = term.endsWith("*");
            String word = prefix ? term.substring(0, term.length() - 1) : term;
            if (!word.isEmpty() && words.stream().noneMatch(w -> prefix ? w.startsWith(word) : Objects.equals(w, word))) {
                return false;
            }
        }
        return true;
    }
}
