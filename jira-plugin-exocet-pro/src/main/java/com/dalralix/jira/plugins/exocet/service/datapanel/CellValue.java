package com.dalralix.jira.plugins.exocet.service.datapanel;

import java.util.List;

/**
 * Value of one data panel cell: either a single text or a list of texts. Both start null; the
 * cell converter takes the list when it is set.
 */
public class CellValue {

    private String value;

    private List<String> values;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
