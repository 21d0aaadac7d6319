/*
 * Base for adapters that turn source values into a target type T. Each subclass supplies
 * convertValue for a single value, and this class stores the target type and the accepted source
 * types. convertValues calls convertValue once per element and keeps only defined results, so
 * values an adapter cannot handle are dropped instead of failing the batch. Both type checks use
 * isAssignableFrom, so subclasses of a declared type also match.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Collection;
import java.util.Collections;

/**
 * TODO think of a limited visibility (package private at least) to avoid AbstractValuesAdapter to leak outside
 *
 * @param <T> the target type
 */
public abstract class AbstractValuesAdapter<T> implements ValuesAdapter<T> {
  
  /** 
   * Common types collection to handle with single String target type.
   */
  protected static final Collection<Class<?>> STRING_TYPES = Lists.<Class<?>>newArrayList(String.class);
  
  protected final Class<T> targetType;
  protected final Collection<Class<?>> possibleSourceTypes;
  
  public AbstractValuesAdapter(Class<T> targetType, Class<?> possibleSourceTypes) {
    this.targetType = targetType;
    this.possibleSourceTypes = Collections.<Class<?>>singleton(possibleSourceTypes);
  }
  
  public AbstractValuesAdapter(Class<T> targetType, Collection<Class<?>> possibleSourceTypes) {
    this.targetType = targetType;
    this.possibleSourceTypes = possibleSourceTypes;
  }
  
  @Override
  public Collection<Class<?>> getPossibleSourceTypes() {
    return possibleSourceTypes;
  }
  
  @Override
  public Class<T> getTargetType() {
    return targetType;
  }

  @Override
  public boolean isValidTargetType(Class<?> type) {
    // True when type is targetType or a subtype of it; with targetType CharSequence, String
    // passes, but with targetType String, CharSequence does not.
    return this.targetType.isAssignableFrom(type);
  }

  @Override
  public boolean isValidSourceType(Class<?> sourceType) {
    for (Class<?> possibleType : possibleSourceTypes) {
      // Stops at the first match; an empty possibleSourceTypes makes every source type invalid.
      if (possibleType.isAssignableFrom(sourceType)) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public Collection<T> convertValues(Collection<?> values, Issue targetIssue, ExocetTargetField targetField) {
    // Null and empty input both give an empty list, never null.
    if ((values == null) 
        || (values.size() == 0)) {
      return Collections.emptyList();
    }

    Collection<T> result = Lists.newArrayList();
    for (Object value : values) {
      Option<T> convertedValueOption = convertValue(value, targetIssue, targetField);
      // Undefined results are skipped, so the result can be shorter than the input, with order
      // following iteration order.
      if (convertedValueOption.isDefined()) {
        result.add(convertedValueOption.get());
      }
    }
    return result;
  }

  protected String toTrimmedString(Object value){
    if (value == null) {
      return "";
    }
    return String.valueOf(value).trim();
  }

  protected Option<Long> getLong(String value) {
    try {
      // Null is turned into an empty string before parsing, so null, blank or non-numeric text
      // gives none, while " 42 " gives some(42).
      return Option.some(Long.valueOf(Strings.nullToEmpty(value).trim()));
    } catch (NumberFormatException e) {
      return Option.none();
    }
  }
}
