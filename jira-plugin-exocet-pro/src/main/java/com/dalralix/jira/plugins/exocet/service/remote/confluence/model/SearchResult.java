package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged result: the results with the start index, the requested limit and the
 * number of results returned. Missing numbers read as 0 and missing results as null.
 */
public class SearchResult<T> {

    @SerializedName("results")
    private List<T> results;

    @SerializedName("start")
    private int start;

    @SerializedName("limit")
    private int limit;

    @SerializedName("size")
    private int size;

    public List<T> getResults() {
        return results;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }

    public int getSize() {
        return size;
    }
}
