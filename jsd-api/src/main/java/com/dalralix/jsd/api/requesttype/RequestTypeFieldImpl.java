/*
 * Simple RequestTypeField whose three values are fixed by the constructor.
 */
package com.dalralix.jsd.api.requesttype;

import java.util.List;

public class RequestTypeFieldImpl implements RequestTypeField{

    private final String fieldId;
    private final boolean displayed;
    private final List<String> values;

    public RequestTypeFieldImpl(String fieldId, boolean displayed, List<String> values) {
        this.fieldId = fieldId;
        this.displayed = displayed;
        // The list is kept as passed, not copied, so getValues returns that same list and later
        // changes to it show through.
        this.values = values;
    }

    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public boolean isDisplayed() {
        return displayed;
    }

    @Override
    public List<String> getValues() {
        return values;
    }
}
