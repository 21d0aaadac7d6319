package com.atlassian.jira.issue.customfields.option;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the options of a custom field configuration: the root options, each with its
 * child options.
 */
public class Options {
    private final List<Option> rootOptions;

    public Options(List<Option> rootOptions) {
        this.rootOptions = new ArrayList<>(rootOptions);
    }

    public List<Option> getRootOptions() {
        return new ArrayList<>(rootOptions);
    }

    /** The option with this id, at any level. */
    public Option getOptionById(Long optionId) {
        return find(rootOptions, optionId);
    }

    private static Option find(List<Option> options, Long optionId) {
        for (Option option : options) {
            if (option.getOptionId().equals(optionId)) {
                return option;
            }
            Option child = find(option.getChildOptions(), optionId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
