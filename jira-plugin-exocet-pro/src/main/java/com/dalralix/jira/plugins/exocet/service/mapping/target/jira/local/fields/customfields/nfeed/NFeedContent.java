/*
 * Holds the strings of a multi-valued NFeed field in a shape that XStream maps to a content
 * element.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * NFeed custom field value when it contains multiple values.
 */
@XStreamAlias("content")
public class NFeedContent implements Serializable {
    /**
     * Each item is written directly as a repeated value element, with no wrapping list element.
     */
    @XStreamImplicit(itemFieldName = "value")
    private List<String> values;

    public NFeedContent() {
    }

    public NFeedContent(String aValue) {
        values = Lists.newArrayList(aValue);
    }

    public NFeedContent(List<String> aValue) {
        values = Lists.newArrayList(aValue);
    }

    /**
     * An instance built with no arguments has no list, so a new empty one is returned instead of
     * null.
     */
    public List<String> getValues() {
        return values == null ? Lists.newArrayList() : values;
    }
}
