/*
 * Builds Confluence page view and edit links by appending the action path and pageId query to a
 * base URL. For example, base "B" and id "42" give "B/pages/viewpage.action?pageId=42", and a
 * trailing slash on the base would produce a double slash.
 */
package com.dalralix.jira.plugins.exocet.webpanel.converter.dto;

public class ConfluencePageURLBuilder {

    private static final String PAGE_ID_PARAMETER_NAME = "pageId=";
    private static final String VIEW_ACTION_NAME = "/pages/viewpage.action?";
    private static final String EDIT_ACTION_NAME = "/pages/editpage.action?";

    public static String buildViewURL(String baseUrl, String pageId){
        return baseUrl + VIEW_ACTION_NAME + PAGE_ID_PARAMETER_NAME + pageId;
    }

    public static String buildEditURL(String baseUrl, String pageId){
        return baseUrl + EDIT_ACTION_NAME + PAGE_ID_PARAMETER_NAME + pageId;
    }
}
