package com.dalralix.jira.plugins.exocet.webpanel;

public enum FooterNumberOption {
    /**
     * Don't display any footer for this column.
     */
    NONE("none"),
    /**
     * Display the minimum of the column.
     */
    MIN("min"),
    /**
     * Display the maximum of the column.
     */
    MAX("max"),
    /**
     * Display the sum of the column.
     */
    SUM("sum"),
    /**
     * Display the average of the column.
     */
    AVERAGE("average");

    /**
     * Mutable through setName and shared by the constant everywhere. fromName matches the current
     * value, so renaming changes which input maps to this constant.
     */
    String name;

    FooterNumberOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unknown or null input falls back to NONE, since equals(null) is false for every constant.
     */
    public static FooterNumberOption fromName(String value) {
        for (FooterNumberOption footerOption : FooterNumberOption.values()) {
            if (footerOption.name.equals(value)) {
                return footerOption;
            }
        }
        return NONE;
    }
}
