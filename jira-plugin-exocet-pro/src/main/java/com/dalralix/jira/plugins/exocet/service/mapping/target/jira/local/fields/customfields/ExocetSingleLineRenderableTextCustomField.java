/*
 * Reads a single-line text custom field value from a source issue and wraps it as wiki or raw
 * text, depending on what exocetFieldUtilities.isWikiField reports for that issue and field id.
 * When writing to a target issue, it unwraps only the text content. On the read side, a collection
 * value keeps only its first element. On the write side, more than one value is joined into one
 * comma-separated string, because the field holds a single value.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.AdvancedSingleLineTextValue;

import java.util.Collection;

import org.springframework.util.StringUtils;

public class ExocetSingleLineRenderableTextCustomField extends ExocetTargetCustomField<AdvancedSingleLineTextValue> {

  public ExocetSingleLineRenderableTextCustomField(CustomField field,
      ExocetFieldUtilities exocetFieldUtilities) {
    super(field, exocetFieldUtilities, AdvancedSingleLineTextValue.class);
  }

  @Override
  protected Object getRawValue(Issue sourceIssue) {
    CustomField field = getCustomField();

    if(field == null) {
      return null;
    }

    Object value = sourceIssue.getCustomFieldValue(field);

    if(value == null) {
      return null;
    }

    if(value instanceof Collection) {

      Collection<?> values = (Collection<?>) value;

      if(values.size() == 0) {
        return null;
      }

      // An empty collection has already returned null. Otherwise only the first element is kept
      // and the rest are dropped.
      value = values.iterator().next();
    }

    String rawStringValue =  String.valueOf(value);

    if(this.exocetFieldUtilities.isWikiField(sourceIssue, this.getId())) {
      return AdvancedSingleLineTextValue.wiki(rawStringValue);
    }

    return AdvancedSingleLineTextValue.raw(rawStringValue);
  }

  @Override
  protected Object adaptSourceValueToLocalContext(AdvancedSingleLineTextValue value,
      Issue targetIssue) {
    if(value == null) {
      return null;
    }

    // Only the content reaches the target, so the wiki or raw distinction is not passed on.
    return value.getContent();
  }

  @Override
  protected Collection<Object> adaptSourceValuesToLocalContext(
      Collection<AdvancedSingleLineTextValue> values, Issue targetIssue) {

    if(values == null) {
      return null;
    }

    Collection<Object> result = Lists.newArrayList();

    // this field does not accept multi values, so several values are joined into a single string
    if(values.size() > 1) {
      Collection<Object> contents = Lists.newArrayList();

      for(AdvancedSingleLineTextValue value : values) {
        contents.add(value.getContent());
      }

      // Spring applies the prefix " " to each element and the delimiter "," between them, so
      // contents "a" and "b" become " a, b" as the one result entry.
      result.add(StringUtils.collectionToDelimitedString(contents,",", " ", ""));

    } else  {
      // With zero or one value, the parent adapts each value through
      // adaptSourceValueToLocalContext and drops nulls. The cast is unchecked.
      result = (Collection<Object>) super.adaptSourceValuesToLocalContext(values, targetIssue);
    }

    return result;
  }
}
