/*
 * Fluent builder for outgoing ConfluenceContent: each setter records one value and returns the
 * builder so calls chain, and build() copies the recorded values into a new instance. Only id,
 * type, title, space, ancestors and body are carried, so links, metadata, children and version
 * stay null on the result.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class ConfluenceContentBuilder {

    private String id;
    private String type;
    private String title;
    private ConfluenceSpace space;
    private List<ConfluenceContent> ancestors;
    private Map<String, ConfluenceContentBody> body;

    /**
     * Presets the type to "page"; a later type() call overrides it.
     */
    public static ConfluenceContentBuilder newPage() {
        return new ConfluenceContentBuilder().type("page");
    }

    public ConfluenceContentBuilder type(String type) {
        this.type = type;
        return this;
    }

    public ConfluenceContentBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Each call creates a new space holding only the key and replaces any earlier one.
     */
    public ConfluenceContentBuilder spaceKey(String spaceKey) {
        this.space = new ConfluenceSpace();
        this.space.setKey(spaceKey);

        return this;
    }

    /**
     * Replaces the ancestors with a one-element list, so only the latest parent or parentId call
     * counts.
     */
    public ConfluenceContentBuilder parent(ConfluenceContent confluenceContent) {
        this.ancestors = Lists.newArrayList(confluenceContent);
        return this;
    }
    /**
     * The parent stub carries only the id, and all its other fields stay null.
     */
    public ConfluenceContentBuilder parentId(String id) {
        ConfluenceContent parent = new ConfluenceContent();
        parent.setId(id);
        return parent(parent);
    }

    /**
     * Discards any earlier body and keeps one entry keyed by the type's value, just as
     * ConfluenceContent.setBody(String, type) does.
     */
    public ConfluenceContentBuilder body(String bodyContent, RemoteBodyStorageType type) {
        this.body = Maps.newHashMap();
        this.body.put(type.getValue(), new ConfluenceContentBody(type.getValue(), bodyContent));
        return this;
    }

    public ConfluenceContentBuilder id(String id) {
        this.id = id;
        return this;
    }

    /**
     * The ancestors list and body map are passed in without copying, so two instances built from
     * one builder share them.
     */
    public ConfluenceContent build() {
        ConfluenceContent confluenceContent = new ConfluenceContent();
        confluenceContent.setId(this.id);
        confluenceContent.setTitle(this.title);
        confluenceContent.setAncestors(this.ancestors);
        confluenceContent.setBody(this.body);
        confluenceContent.setSpace(this.space);
        confluenceContent.setType(this.type);
        return confluenceContent;
    }
}
