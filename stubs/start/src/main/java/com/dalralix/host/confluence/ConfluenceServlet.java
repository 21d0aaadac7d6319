/*
 * Answers Confluence REST calls and attachment downloads over a Wiki for the host's signed-in
 * user. service trims the path, refuses callers who are not signed in, and serves downloads
 * directly. It hands /rest/api paths to answer, which routes by method and path segments and
 * builds JSON through the space, page, attachment and links helpers. Each request runs while
 * holding the Wiki's lock, and a Wiki.Refusal thrown on the way becomes a JSON error carrying its
 * status.
 */
package com.dalralix.host.confluence;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stands in for Confluence, the wiki at the other end of the host's Confluence application link:
 * its REST API at BASE/rest/api (BASE is http://localhost:PORT/confluence) over the pages of a
 * {@link Wiki}, for the signed-in user (the host's users and sign-in): spaces, a space by key,
 * page search by CQL, a page by id, page create and update, labels, attachments (list, upload,
 * new data, removal) and their download at BASE/download/attachments/PAGE/FILE, and the
 * conversion of a wiki body to storage format (plainly, see {@link #storage}). Pages are asked
 * with expand: space and version always come, body.storage, body.view, ancestors,
 * metadata.labels, children.attachment and history on request. An error answers
 * {"statusCode":N,"message":"..."}.
 */
public final class ConfluenceServlet extends HttpServlet {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int DEFAULT_LIMIT = 25;

    private final Wiki wiki;
    private final String base;
    private final JiraAuthenticationContext authenticationContext;

    public ConfluenceServlet(Wiki wiki, String base, JiraAuthenticationContext authenticationContext) {
        this.wiki = wiki;
        this.base = base;
        this.authenticationContext = authenticationContext;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo().replaceAll("^/+|/+$", "");
        List<String> p = Arrays.asList(path.split("/"));
        ApplicationUser user = authenticationContext.getLoggedInUser();
        int status = 200;
        JsonElement body;
        try {
            synchronized (wiki) {
                if (user == null) {
                    throw new Wiki.Refusal(401, "This request requires a signed-in user.");
                }
                if ("GET".equals(request.getMethod()) && p.size() == 4 && "download".equals(p.get(0))) {
                    Wiki.Attachment attachment = download(p.get(2), URLDecoder.decode(p.get(3), StandardCharsets.UTF_8));
                    response.setContentType(attachment.mediaType);
                    response.getOutputStream().write(attachment.data);
                    return;
                }
                if (p.size() < 3 || !"rest".equals(p.get(0)) || !"api".equals(p.get(1))) {
                    throw new Wiki.Refusal(404, "No resource at /" + path);
                }
                body = answer(request.getMethod(), p.subList(2, p.size()), request, user);
                if (body == null) {
                    status = 204;
                }
            }
        } catch (Wiki.Refusal refusal) {
            status = refusal.status;
            JsonObject error = new JsonObject();
            error.addProperty("statusCode", refusal.status);
            error.addProperty("message", refusal.getMessage());
            body = error;
        }
        response.setStatus(status);
        if (body != null) {
            response.setContentType("application/json;charset=UTF-8");
            response.getOutputStream().write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String method, List<String> p, HttpServletRequest request, ApplicationUser user) throws IOException {
        int size = p.size();
        String first = p.get(0);
        if ("GET".equals(method) && "space".equals(first) && size == 1) {
            List<JsonElement> spaces = new ArrayList<>();
            wiki.spaces().forEach(space -> spaces.add(space(space)));
            return results(spaces, request);
        }
        if ("GET".equals(method) && "space".equals(first) && size == 2) {
            return space(wiki.space(p.get(1)));
        }
        if ("POST".equals(method) && p.equals(List.of("contentbody", "convert", "storage"))) {
            JsonObject json = readJson(request);
            String value = string(json, "value");
            JsonObject converted = new JsonObject();
            // Only text sent as wiki is run through storage, which makes paragraphs and line
            // breaks and leaves other wiki markup as escaped text. Confluence, by contrast,
            // converts the full markup.
            converted.addProperty("value", "wiki".equals(string(json, "representation")) ? storage(value) : value);
            converted.addProperty("representation", "storage");
            return converted;
        }
        if (!"content".equals(first)) {
            throw new Wiki.Refusal(404, "No resource at /rest/api/" + String.join("/", p));
        }
        List<String> expand = expand(request.getParameter("expand"));
        if ("GET".equals(method) && size == 2 && "search".equals(p.get(1))) {
            if (request.getParameter("cql") == null) {
                throw new Wiki.Refusal(400, "cql is required");
            }
            List<JsonElement> pages = new ArrayList<>();
            wiki.search(request.getParameter("cql")).forEach(page -> pages.add(page(page, expand)));
            return results(pages, request);
        }
        if ("POST".equals(method) && size == 1) {
            JsonObject json = readJson(request);
            Wiki.Page page = wiki.createPage(spaceKey(json), string(json, "title"), parentId(json), body(json), user);
            return page(page, expand);
        }
        long id = id(p.get(1));
        if ("GET".equals(method) && size == 2) {
            return page(wiki.page(id), expand);
        }
        if ("PUT".equals(method) && size == 2) {
            Wiki.Page page = wiki.page(id);
            JsonObject json = readJson(request);
            JsonObject version = json.has("version") ? json.getAsJsonObject("version") : new JsonObject();
            wiki.updatePage(page, string(json, "title"), body(json), version.has("number") ? version.get("number").getAsInt() : 0,
                    string(version, "message"), version.has("minorEdit") && version.get("minorEdit").getAsBoolean(), user);
            return page(page, expand);
        }
        // In this stub a DELETE on content/ID removes only an attachment with that id, whereas
        // Confluence's DELETE on content also trashes pages.
        if ("DELETE".equals(method) && size == 2) {
            wiki.deleteAttachment(id);
            return null;
        }
        if ("label".equals(p.get(size - 1)) && size == 3) {
            Wiki.Page page = wiki.page(id);
            if ("POST".equals(method)) {
                List<String[]> labels = new ArrayList<>();
                for (JsonElement label : GSON.fromJson(request.getReader(), JsonArray.class)) {
                    labels.add(new String[] {string(label.getAsJsonObject(), "prefix"), string(label.getAsJsonObject(), "name")});
                }
                wiki.addLabels(page, labels);
                return labels(page);
            }
            if ("DELETE".equals(method)) {
                wiki.removeLabel(page, request.getParameter("name"));
                return null;
            }
        }
        if (size >= 4 && "child".equals(p.get(2)) && "attachment".equals(p.get(3))) {
            return attachments(method, wiki.page(id), p.subList(4, size), request);
        }
        throw new Wiki.Refusal(404, "No resource at " + method + " /rest/api/" + String.join("/", p));
    }

    private JsonElement attachments(String method, Wiki.Page page, List<String> rest, HttpServletRequest request) throws IOException {
        if ("GET".equals(method) && rest.isEmpty()) {
            return attachmentList(page);
        }
        if ("POST".equals(method) && rest.isEmpty()) {
            List<JsonElement> created = new ArrayList<>();
            for (Map.Entry<String, Object[]> file : files(request).entrySet()) {
                created.add(attachment(wiki.attach(page, file.getKey(), (String) file.getValue()[0], (byte[]) file.getValue()[1])));
            }
            return results(created, request);
        }
        if ("POST".equals(method) && rest.size() == 2 && "data".equals(rest.get(1))) {
            Wiki.Attachment attachment = wiki.attachment(id(rest.get(0)));
            if (attachment.page != page) {
                throw new Wiki.Refusal(404, "The page " + page.id + " has no attachment " + attachment.id);
            }
            for (Object[] file : files(request).values()) {
                wiki.replaceData(attachment, (String) file[0], (byte[]) file[1]);
            }
            return attachment(attachment);
        }
        throw new Wiki.Refusal(404, "No resource at " + method + " .../child/attachment/" + String.join("/", rest));
    }

    private Wiki.Attachment download(String pageId, String title) {
        return wiki.page(id(pageId)).attachments.stream().filter(a -> a.title.equals(title)).findFirst()
                .orElseThrow(() -> new Wiki.Refusal(404, "No attachment " + title + " on the page " + pageId));
    }

    /** The "file" parts of a multipart request: file name to {media type, content}. */
    private static Map<String, Object[]> files(HttpServletRequest request) throws IOException {
        Map<String, Object[]> files = new LinkedHashMap<>();
        try {
            FileItemIterator items = new ServletFileUpload().getItemIterator(request);
            while (items.hasNext()) {
                FileItemStream item = items.next();
                if (!item.isFormField() && "file".equals(item.getFieldName())) {
                    try (InputStream in = item.openStream()) {
                        files.put(item.getName(), new Object[] {item.getContentType(), in.readAllBytes()});
                    }
                }
            }
        } catch (FileUploadException e) {
            throw new Wiki.Refusal(400, "The file could not be read: " + e.getMessage());
        }
        if (files.isEmpty()) {
            throw new Wiki.Refusal(400, "No file part named file");
        }
        return files;
    }

    private static long id(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Wiki.Refusal(404, "No content found with id : " + text);
        }
    }

    private static List<String> expand(String expand) {
        return expand == null ? List.of() : Arrays.asList(expand.split(","));
    }

    /** One page of results by the start and limit parameters, with the wiki's base link. */
    private JsonObject results(List<JsonElement> all, HttpServletRequest request) {
        int start = request.getParameter("start") == null ? 0 : Integer.parseInt(request.getParameter("start"));
        int limit = request.getParameter("limit") == null ? DEFAULT_LIMIT : Integer.parseInt(request.getParameter("limit"));
        JsonArray page = new JsonArray();
        all.stream().skip(start).limit(limit).forEach(page::add);
        JsonObject json = new JsonObject();
        json.add("results", page);
        json.addProperty("start", start);
        json.addProperty("limit", limit);
        json.addProperty("size", page.size());
        json.add("_links", links(null, null));
        return json;
    }

    private JsonObject links(String webui, String self) {
        JsonObject links = new JsonObject();
        if (webui != null) {
            links.addProperty("webui", webui);
        }
        if (self != null) {
            links.addProperty("self", base + "/rest/api/" + self);
        }
        links.addProperty("base", base);
        links.addProperty("context", base.replaceAll("^https?://[^/]*", ""));
        return links;
    }

    private JsonObject space(Wiki.Space space) {
        JsonObject json = new JsonObject();
        json.addProperty("key", space.key);
        json.addProperty("name", space.name);
        // Every space is reported as global here, while Confluence also reports personal spaces.
        json.addProperty("type", "global");
        json.add("_links", links("/display/" + space.key, "space/" + space.key));
        return json;
    }

    private JsonObject page(Wiki.Page page, List<String> expand) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(page.id));
        json.addProperty("type", "page");
        json.addProperty("status", "current");
        json.addProperty("title", page.title);
        json.add("space", space(page.space));
        JsonObject version = new JsonObject();
        version.add("by", person(page.editor));
        version.addProperty("when", date(page.edited));
        version.addProperty("message", page.versionMessage == null ? "" : page.versionMessage);
        version.addProperty("number", page.version);
        version.addProperty("minorEdit", page.minorEdit);
        json.add("version", version);
        if (expand.contains("history") || expand.contains("history.lastUpdated")) {
            JsonObject history = new JsonObject();
            history.addProperty("latest", true);
            history.add("createdBy", person(page.creator));
            history.addProperty("createdDate", date(page.created));
            history.add("lastUpdated", version);
            json.add("history", history);
        }
        if (expand.contains("ancestors")) {
            JsonArray ancestors = new JsonArray();
            for (Wiki.Page ancestor : Wiki.ancestors(page)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", String.valueOf(ancestor.id));
                entry.addProperty("type", "page");
                entry.addProperty("title", ancestor.title);
                ancestors.add(entry);
            }
            json.add("ancestors", ancestors);
        }
        JsonObject body = new JsonObject();
        // The view representation carries the same stored text as storage. In Confluence, view is
        // the rendered HTML.
        for (String representation : List.of("storage", "view")) {
            if (expand.contains("body." + representation)) {
                JsonObject value = new JsonObject();
                value.addProperty("value", page.body);
                value.addProperty("representation", representation);
                body.add(representation, value);
            }
        }
        if (body.size() > 0) {
            json.add("body", body);
        }
        if (expand.contains("metadata.labels")) {
            JsonObject metadata = new JsonObject();
            metadata.add("labels", labels(page));
            json.add("metadata", metadata);
        }
        if (expand.contains("children.attachment")) {
            JsonObject children = new JsonObject();
            children.add("attachment", attachmentList(page));
            json.add("children", children);
        }
        json.add("_links", links("/pages/viewpage.action?pageId=" + page.id, "content/" + page.id));
        return json;
    }

    /**
     * Labels and attachment lists always start at 0 with every item and a limit of at least 200.
     * The start and limit parameters, which Confluence honours for these lists, are ignored here.
     */
    private static JsonObject list(JsonArray results) {
        JsonObject json = new JsonObject();
        json.add("results", results);
        json.addProperty("start", 0);
        json.addProperty("limit", Math.max(200, results.size()));
        json.addProperty("size", results.size());
        return json;
    }

    private static JsonObject labels(Wiki.Page page) {
        JsonArray labels = new JsonArray();
        for (Wiki.Label label : page.labels) {
            JsonObject json = new JsonObject();
            json.addProperty("prefix", label.prefix);
            json.addProperty("name", label.name);
            json.addProperty("id", String.valueOf(label.id));
            labels.add(json);
        }
        return list(labels);
    }

    private JsonObject attachmentList(Wiki.Page page) {
        JsonArray attachments = new JsonArray();
        page.attachments.forEach(attachment -> attachments.add(attachment(attachment)));
        return list(attachments);
    }

    private JsonObject attachment(Wiki.Attachment attachment) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(attachment.id));
        json.addProperty("type", "attachment");
        json.addProperty("status", "current");
        json.addProperty("title", attachment.title);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("mediaType", attachment.mediaType);
        json.add("metadata", metadata);
        JsonObject extensions = new JsonObject();
        extensions.addProperty("mediaType", attachment.mediaType);
        extensions.addProperty("fileSize", attachment.data.length);
        json.add("extensions", extensions);
        JsonObject version = new JsonObject();
        version.addProperty("number", attachment.version);
        json.add("version", version);
        JsonObject links = links("/pages/viewpageattachments.action?pageId=" + attachment.page.id, "content/" + attachment.id);
        links.addProperty("download", "/download/attachments/" + attachment.page.id + "/"
                + URLEncoder.encode(attachment.title, StandardCharsets.UTF_8).replace("+", "%20"));
        json.add("_links", links);
        return json;
    }

    private static JsonObject person(ApplicationUser user) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "known");
        json.addProperty("username", user.getName());
        json.addProperty("displayName", user.getDisplayName());
        return json;
    }

    private static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(date);
    }

    private static JsonObject readJson(HttpServletRequest request) throws IOException {
        try (Reader reader = request.getReader()) {
            JsonElement json = GSON.fromJson(reader, JsonElement.class);
            if (json == null || !json.isJsonObject()) {
                throw new Wiki.Refusal(400, "The request body is not a JSON object");
            }
            return json.getAsJsonObject();
        }
    }

    private static String string(JsonObject json, String member) {
        return json.has(member) && !json.get(member).isJsonNull() ? json.get(member).getAsString() : null;
    }

    private static String spaceKey(JsonObject json) {
        String key = json.has("space") ? string(json.getAsJsonObject("space"), "key") : null;
        if (key == null) {
            throw new Wiki.Refusal(400, "A page needs a space");
        }
        return key;
    }

    /** The id of the last ancestor, the page's parent; null when none is given. */
    private static Long parentId(JsonObject json) {
        if (!json.has("ancestors") || json.getAsJsonArray("ancestors").isEmpty()) {
            return null;
        }
        JsonArray ancestors = json.getAsJsonArray("ancestors");
        String id = string(ancestors.get(ancestors.size() - 1).getAsJsonObject(), "id");
        return id == null ? null : id(id);
    }

    /** Wiki text in storage format, plainly: HTML-escaped, blocks between blank lines as paragraphs, line breaks as br. */
    private static String storage(String wiki) {
        StringBuilder html = new StringBuilder();
        for (String paragraph : wiki.split("\\r?\\n\\s*\\n")) {
            if (!paragraph.isBlank()) {
                html.append("<p>").append(paragraph.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\"", "&quot;").replaceAll("\\r?\\n", "<br/>")).append("</p>");
            }
        }
        return html.toString();
    }

    /** The body's text in the one representation given (storage, wiki or raw, kept as it is); null when absent. */
    private static String body(JsonObject json) {
        // The first representation found is taken, and its text is stored as it is, so a wiki body
        // is not converted to storage format as Confluence converts it on create or update.
        if (json.has("body")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("body").entrySet()) {
                return string(entry.getValue().getAsJsonObject(), "value");
            }
        }
        return null;
    }
}
