package com.dalralix.nfeed.api;

import java.util.List;

/**
 * Stand-in for the nFeed plug-in's API: the rendering of one nFeed field value, as one display
 * text and as one text per selected item, or an error message instead.
 */
public class FieldDisplayResult {

    private final String display;

    private final List<String> displays;

    private final String error;

    public FieldDisplayResult(String display, List<String> displays, String error) {
        this.display = display;
        this.displays = displays;
        this.error = error;
    }

    public String getDisplay() {
        return display;
    }

    public List<String> getDisplays() {
        return displays;
    }

    public String getError() {
        return error;
    }

    /**
     * True when an error message is present.
     */
    public boolean hasError() {
        return error != null;
    }
}
