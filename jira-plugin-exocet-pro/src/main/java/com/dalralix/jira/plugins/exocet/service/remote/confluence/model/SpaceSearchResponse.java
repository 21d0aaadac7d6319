/*
 * Maps one page of a Confluence space search. start, limit and size are the paging numbers from
 * the response, and the JSON "results" array is bound to the spaces list. When a number is missing
 * from the JSON, its int field stays at 0.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpaceSearchResponse {
    @SerializedName("start")
    private int start;
    @SerializedName("limit")
    private int limit;
    @SerializedName("size")
    private int size;
    @SerializedName("results")
    private List<ConfluenceSpace> spaces;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<ConfluenceSpace> getSpaces() {
        return spaces;
    }

    public void setSpaces(List<ConfluenceSpace> spaces) {
        this.spaces = spaces;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
