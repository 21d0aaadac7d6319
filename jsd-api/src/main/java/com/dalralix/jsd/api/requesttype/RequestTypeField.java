package com.dalralix.jsd.api.requesttype;

import java.util.List;

/**
 * Abstracts request type fields to have a single interface to work on regardless of implementation.
 */
public interface RequestTypeField {
    String getFieldId();

    boolean isDisplayed();

    List<String> getValues();
}
