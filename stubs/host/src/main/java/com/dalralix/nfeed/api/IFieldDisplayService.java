package com.dalralix.nfeed.api;

/**
 * Stand-in for the nFeed plug-in's API: the OSGi service that renders the value of an nFeed
 * custom field on an issue. The optional app registers it under this interface's name.
 */
public interface IFieldDisplayService {

    /**
     * Null when there is nothing to render; a failure comes back as a result holding an error.
     */
    FieldDisplayResult getDisplayResult(long issueId, String customFieldId);
}
