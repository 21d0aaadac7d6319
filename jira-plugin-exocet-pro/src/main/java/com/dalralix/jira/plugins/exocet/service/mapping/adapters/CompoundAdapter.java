package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

/**
 * Composite adapter that aggregates one adapter of I type into an adapter that produces T type, by applying successively step1Adapter and step2Adapter.
 * @param <I> Intermediary type - the target type of step1Adapter and the source type of step2Adapter.
 * @param <T> The type of this adapter target type.
 */
public class CompoundAdapter<I, T> extends AbstractValuesAdapter<T> {

  private final ValuesAdapter<I> step1Adapter;
  private final ValuesAdapter<T> step2Adapter;

  public CompoundAdapter(ValuesAdapter<I> step1Adapter, ValuesAdapter<T> step2Adapter) {
    // Source types come from step1 and the target type from step2, so from outside the chain acts
    // as a single adapter.
    super(step2Adapter.getTargetType(), step1Adapter.getPossibleSourceTypes());
    this.step1Adapter = step1Adapter;
    this.step2Adapter = step2Adapter;
  }

  @Override
  public Option<T> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetField) {
    Option<I> step1ConvertedValueOption = step1Adapter.convertValue(sourceValue, targetIssueContext, targetField);

    // When step1 gives none, step2 is never called.
    if (step1ConvertedValueOption.isDefined()) {
      // Both steps get the same issue and field context.
      return step2Adapter.convertValue(step1ConvertedValueOption.get(), targetIssueContext, targetField);
    }
    return Option.<T>none();
  }
}
