/*
 * Builds comment property maps for service desk comments: the private variant sets
 * sd.public.comment to {"internal": true}, and the public variant sets sd.allow.public.comment to
 * {"allow": true}. Each call returns a new mutable HashMap with one entry, so callers may add
 * further properties to it.
 */
package com.dalralix.jsd.api.impl;

import com.atlassian.jira.util.json.JSONObject;
import com.dalralix.jsd.api.JSDCommentService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class JSDCommentServiceImpl implements JSDCommentService
{
    @Override
    public Map<String, JSONObject> createPrivateJSDCommentProperties() {
        Map<String,JSONObject>            propertyMap = new HashMap<>();
        Map<String,Object>                nonPublicCommentPropertyValue = new HashMap<>();

        nonPublicCommentPropertyValue.put("internal", true);

        propertyMap.put("sd.public.comment", new JSONObject(nonPublicCommentPropertyValue));
        return propertyMap;
    }

    @Override
    public Map<String, JSONObject> createPublicJSDCommentProperties() {
        Map<String,JSONObject>            propertyMap = new HashMap<>();
        Map<String,Object>                nonPublicCommentPropertyValue = new HashMap<>();

        nonPublicCommentPropertyValue.put("allow", true);

        propertyMap.put("sd.allow.public.comment", new JSONObject(nonPublicCommentPropertyValue));
        return propertyMap;
    }
}
