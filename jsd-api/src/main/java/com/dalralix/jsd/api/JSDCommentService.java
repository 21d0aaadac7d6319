/*
 * Builds the property maps that mark service desk comments as private or public.
 */
package com.dalralix.jsd.api;

import com.atlassian.jira.util.json.JSONObject;

import java.util.Map;

public interface JSDCommentService
{
    public Map<String, JSONObject> createPrivateJSDCommentProperties();
    public Map<String, JSONObject> createPublicJSDCommentProperties();
}
