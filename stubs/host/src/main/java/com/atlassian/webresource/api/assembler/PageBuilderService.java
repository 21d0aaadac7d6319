package com.atlassian.webresource.api.assembler;

import com.atlassian.plugin.webresource.WebResourceManager;

/**
 * Stand-in for the host's page builder service: the assembler of the page being built, which
 * records what the page requires with the web resource manager.
 */
public class PageBuilderService {
    private final WebResourceAssembler assembler;

    public PageBuilderService(WebResourceManager webResourceManager) {
        this.assembler = new WebResourceAssembler(new RequiredResources(webResourceManager));
    }

    public WebResourceAssembler assembler() {
        return assembler;
    }
}
