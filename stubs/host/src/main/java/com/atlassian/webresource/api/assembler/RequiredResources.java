package com.atlassian.webresource.api.assembler;

import com.atlassian.plugin.webresource.WebResourceManager;

/**
 * Stand-in for the web resources a page requires, recorded with the web resource manager.
 */
public class RequiredResources {
    private final WebResourceManager webResourceManager;

    public RequiredResources(WebResourceManager webResourceManager) {
        this.webResourceManager = webResourceManager;
    }

    public RequiredResources requireWebResource(String moduleCompleteKey) {
        webResourceManager.requireResource(moduleCompleteKey);
        return this;
    }
}
