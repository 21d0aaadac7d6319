/*
 * Holds the nFeed custom field value of one issue. getKey joins the stored keys with <br/>, while
 * getDisplay asks NFeedAccessorService to render the field for the stored issue id and custom
 * field id. The no-argument constructor builds an empty wrapper whose getKey returns an empty
 * string and whose getDisplay returns null.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.confluence.velocity;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.NFeedAccessorService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;

import java.util.Collection;

public class NFeedValueWrapper extends ValueWrapper {

    private LogConsumerService logConsumerService;
    private long issueId;
    private String customFieldId;
    private final Collection<String> keys;
    private NFeedAccessorService nFeedAccessorService;

    public NFeedValueWrapper() {
        this.keys = Lists.newArrayList();
    }

    public NFeedValueWrapper(Collection<NFeedContentGetter> nFeedContentGetter,
                             long issueId,
                             String customFieldId,
                             NFeedAccessorService nFeedAccessorService,
                             LogConsumerService logConsumerService) {
        // Only the first NFeedContentGetter supplies keys, and any further items in the collection
        // are ignored.
        this.keys = !nFeedContentGetter.isEmpty() ? nFeedContentGetter.iterator().next().getKeysValues()
                : Lists.<String>newArrayList();
        this.issueId = issueId;
        this.customFieldId = customFieldId;
        this.nFeedAccessorService = nFeedAccessorService;
        this.logConsumerService = logConsumerService;
    }

    public String getDisplay() {
        // A null service marks a wrapper built by the no-argument constructor, which has nothing
        // to render.
        if (nFeedAccessorService == null) {
            return null;
        }
        try {
            return nFeedAccessorService.getDisplayResult(issueId, customFieldId);
        } catch (ExocetException e) {
            // A rendering failure is logged as a warning and reported as null instead of thrown.
            logConsumerService.warn("Unable to render nFeed values %s", e.getMessage());
            return null;
        }
    }

    public String getKey() {
        if (keys == null) {
            return null;
        }
        return formatValues(keys);
    }

    private String formatValues(final Collection<String> valuesToFormat) {
        if (null == valuesToFormat) {
            return null;
        }
        // Keys ["A", "B"] become "A<br/>B", and an empty collection gives an empty string.
        return Joiner.on("<br/>").join(valuesToFormat);
    }

    @Override
    public String toString() {
        // Printing the wrapper directly shows the joined keys, not the rendered display.
        return getKey();
    }
}
