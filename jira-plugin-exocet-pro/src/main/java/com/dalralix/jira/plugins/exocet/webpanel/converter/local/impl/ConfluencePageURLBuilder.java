/*
 * Builds Confluence page URLs by joining a base URL, the view or edit action path and a pageId
 * query parameter.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.local.impl;

public class ConfluencePageURLBuilder {

    /**
     * The three parts are appended with nothing between them, so base "B" and page id "42" give
     * "B/pages/viewpage.action?pageId=42". The base is used as given, so a trailing slash on it
     * produces a doubled slash.
     */
    private static final String PAGE_ID_PARAMETER_NAME  = "pageId=";
    private static final String VIEW_ACTION_NAME        = "/pages/viewpage.action?";
    private static final String EDIT_ACTION_NAME        = "/pages/editpage.action?";

    public static String buildViewURL(String baseUrl, String pageId) {
        return new StringBuilder()
                .append(baseUrl)
                .append(VIEW_ACTION_NAME)
                .append(PAGE_ID_PARAMETER_NAME)
                .append(pageId)
                .toString();
    }

    public static String buildEditURL(String baseUrl, String pageId) {
        return new StringBuilder()
                .append(baseUrl)
                .append(EDIT_ACTION_NAME)
                .append(PAGE_ID_PARAMETER_NAME)
                .append(pageId)
                .toString();
    }
}
