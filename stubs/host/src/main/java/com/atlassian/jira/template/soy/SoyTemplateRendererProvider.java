package com.atlassian.jira.template.soy;

import com.atlassian.soy.renderer.SoyTemplateRenderer;

/**
 * Stand-in for the host's provider of its Soy template renderer.
 */
public class SoyTemplateRendererProvider {
    private final SoyTemplateRenderer renderer;

    public SoyTemplateRendererProvider(SoyTemplateRenderer renderer) {
        this.renderer = renderer;
    }

    public SoyTemplateRenderer getRenderer() {
        return renderer;
    }
}
