package com.atlassian.webresource.api.assembler;

/**
 * Stand-in for the host's assembler of a page's web resources.
 */
public class WebResourceAssembler {
    private final RequiredResources resources;

    public WebResourceAssembler(RequiredResources resources) {
        this.resources = resources;
    }

    public RequiredResources resources() {
        return resources;
    }
}
