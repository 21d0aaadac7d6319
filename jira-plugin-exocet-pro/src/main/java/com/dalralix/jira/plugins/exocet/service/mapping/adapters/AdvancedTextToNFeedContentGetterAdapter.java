/*
 * Wraps the text content of an AdvancedTextValue in an NFeedContentGetter so text can be mapped
 * into NFeed-typed targets, and yields none for a null source.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedTextValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.nfeed.NFeedContentGetter;

import org.springframework.stereotype.Component;

@Component
public class AdvancedTextToNFeedContentGetterAdapter extends AbstractValuesAdapter<NFeedContentGetter> {

  public AdvancedTextToNFeedContentGetterAdapter() {
    super(NFeedContentGetter.class, AdvancedTextValue.class);
  }

  /**
   * Treats a non-null source value as an {@link AdvancedTextValue}
   * and wraps its <code>content</code> into a {@link NFeedContentGetter}.
   */
  @Override
  public Option<NFeedContentGetter> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {
    // Only null is screened out here; callers are expected to pass the declared source type, since
    // any other non-null object makes the cast below throw ClassCastException.
    if (sourceValue != null) {
      // A null content is wrapped as an empty string rather than null.
      return Option.some(new NFeedContentGetter(Strings.nullToEmpty(((AdvancedTextValue) sourceValue).getContent())));
    }

    return Option.<NFeedContentGetter>none();
  }

}
