/*
 * Immutable pair of a page body's text and its content type, with one factory per type (raw, wiki,
 * XHTML) so callers need not pass the enum.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

public class PageBody {

    private final PageContentType type;
    private final String content;

    public PageBody(PageContentType type, String content) {
        this.type = type;
        this.content = content;
    }

    public PageContentType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public static PageBody raw(String content) {
        return new PageBody(PageContentType.RAW, content);
    }

    public static PageBody wiki(String content) {
        return new PageBody(PageContentType.WIKI, content);
    }

    public static PageBody xhtml(String content) {
        return new PageBody(PageContentType.XHTML, content);
    }

}
