/*
 * Gson-mapped model of a Confluence content item as read from and sent to the REST API: identity
 * fields, the owning space, the ancestor chain, bodies keyed by representation, the "_links" map,
 * label metadata, child attachments and version. The link getters read named entries from the
 * links map, and getDisplayLink joins two of them into one address. setBody(String, type) replaces
 * all bodies with a single one. ConfluenceContentBuilder assembles outgoing instances through the
 * plain setters.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.common.collect.Maps;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ConfluenceContent {

    /**
     * Keys the link getters look up in the "_links" map; each must match the JSON key exactly or
     * its getter returns null.
     */
    public static final String SELF_LINK_NAME = "self";

    public static final String WEB_UI_LINK_NAME = "webui";

    public static final String BASE_URL_NAME = "base";

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("space")
    private ConfluenceSpace space;

    @SerializedName("title")
    private String title;

    /**
     * Ancestors nest this same type; the builder fills this with a single stub that holds only an
     * id.
     */
    @SerializedName("ancestors")
    private List<ConfluenceContent> ancestors;

    /**
     * Bodies keyed by their representation (see {@link RemoteBodyStorageType}).
     */
    @SerializedName("body")
    private Map<String, ConfluenceContentBody> body;
    /**
     * Raw "_links" object, null when the JSON has none, which is why every link getter checks it
     * before reading.
     */
    @SerializedName("_links")
    private Map<String, String> links;

    /**
     * Labels sit one level down, under "metadata" then "labels".
     */
    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("children")
    private Children children;

    @SerializedName("version")
    private Version version;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ConfluenceSpace getSpace() {
        return space;
    }

    public void setSpace(ConfluenceSpace space) {
        this.space = space;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ConfluenceContent> getAncestors() {
        return ancestors;
    }

    public void setAncestors(List<ConfluenceContent> ancestors) {
        this.ancestors = ancestors;
    }

    public Map<String, ConfluenceContentBody> getBody() {
        return body;
    }

    public void setBody(Map<String, ConfluenceContentBody> body) {
        this.body = body;
    }

    /**
     * Discards any bodies already set and stores a new map with one entry keyed by the type's
     * value, so RAW produces the single key "raw"; the entry is built from that same value and the
     * text.
     */
    public void setBody(String pageBody, RemoteBodyStorageType type) {
        Map<String, ConfluenceContentBody> body = Maps.newHashMap();
        body.put(type.getValue(), new ConfluenceContentBody(type.getValue(), pageBody));
        setBody(body);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getLinks() {
        return links;
    }

    public void setLinks(Map<String, String> links) {
        this.links = links;
    }

    public String getLinkToSelf() {
        if (links != null) {
            return links.get(SELF_LINK_NAME);
        }
        return null;
    }

    public String getBaseLink() {
        if (links != null) {
            return links.get(BASE_URL_NAME);
        }
        return null;
    }

    public String getWebUILink() {
        if (links != null) {
            return links.get(WEB_UI_LINK_NAME);
        }
        return null;
    }

    /**
     * Joins base and webui by plain concatenation with no separator: base "B" and webui "/x" give
     * "B/x". With webui but no base, webui alone is returned; without webui the result is null
     * even when a base exists.
     */
    public String getDisplayLink() {
        String webUI = getWebUILink();
        if (webUI != null) {
            String baseUrl = getBaseLink();
            if (baseUrl != null) {
                return baseUrl + webUI;
            }
            return webUI;
        }
        return null;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public Children getChildren() {
        return children;
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
