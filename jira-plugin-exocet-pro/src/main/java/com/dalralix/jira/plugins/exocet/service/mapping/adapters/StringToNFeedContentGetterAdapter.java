/*
 * Wraps the string form of any non-null source value in an NFeedContentGetter, using
 * String.valueOf. It does not trim the value or reject blank text.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;

import org.springframework.stereotype.Component;

@Component
public class StringToNFeedContentGetterAdapter extends AbstractValuesAdapter<NFeedContentGetter> {

    public StringToNFeedContentGetterAdapter() {
        super(NFeedContentGetter.class, String.class);
    }

    @Override
    public com.atlassian.fugue.Option<com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        // Only null gives none; an empty string still produces a getter.
        if(sourceValue!=null)
            return com.atlassian.fugue.Option.some(new com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter(String.valueOf(sourceValue)));
        else{
            return com.atlassian.fugue.Option.none();
        }

    }
}
