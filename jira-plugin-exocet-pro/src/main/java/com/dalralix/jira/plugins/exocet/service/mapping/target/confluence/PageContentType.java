package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence;

/**
 * Used to define target page body type and also link local definition with Jira for field mapping value resolution.
 */
public enum PageContentType {
    /**
     * XHTML is the type MacroHandler passes to the Velocity context when resolving macro
     * parameters.
     */
    RAW, WIKI, XHTML,
}
