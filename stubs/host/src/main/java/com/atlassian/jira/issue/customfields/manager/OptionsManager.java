package com.atlassian.jira.issue.customfields.manager;

import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.config.FieldConfig;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's options manager: the options of every custom field configuration, kept
 * in memory in the order they were created.
 */
public class OptionsManager {
    private final Map<Long, Option> options = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public OptionsManager() {
    }

    /** Adds an option after the configuration's other options, under the parent option if one is given. */
    public synchronized Option createOption(FieldConfig fieldConfig, Long parentOptionId, Long sequence, String value) {
        Option parent = parentOptionId == null ? null : options.get(parentOptionId);
        if (parentOptionId != null && parent == null) {
            throw new IllegalArgumentException("No option with id " + parentOptionId);
        }
        Option option = new Option(nextId.getAndIncrement(), fieldConfig, parent, value);
        options.put(option.getOptionId(), option);
        return option;
    }

    public void disableOption(Option option) {
        option.setDisabled(true);
    }

    public Options getOptions(FieldConfig fieldConfig) {
        if (fieldConfig == null) {
            return null;
        }
        return new Options(options.values().stream()
                .filter(o -> o.getParentOption() == null && Objects.equals(o.getFieldConfig(), fieldConfig))
                .collect(Collectors.toList()));
    }

    public Option findByOptionId(Long optionId) {
        return optionId == null ? null : options.get(optionId);
    }
}
