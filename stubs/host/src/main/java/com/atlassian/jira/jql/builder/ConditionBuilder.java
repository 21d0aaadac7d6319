package com.atlassian.jira.jql.builder;

import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operator.Operator;

/**
 * Stand-in for the builder of one condition on a field; it adds the condition to its clause
 * builder.
 */
public class ConditionBuilder {
    private final JqlClauseBuilder clauseBuilder;
    private final String fieldName;

    ConditionBuilder(JqlClauseBuilder clauseBuilder, String fieldName) {
        this.clauseBuilder = clauseBuilder;
        this.fieldName = fieldName;
    }

    /**
     * Only Long values are offered, where the host's condition builder also takes strings,
     * functions and EMPTY.
     */
    public JqlClauseBuilder eq(Long value) {
        return clauseBuilder.addClause(new TerminalClauseImpl(fieldName, Operator.EQUALS, value));
    }

    public JqlClauseBuilder in(Long... values) {
        return clauseBuilder.addClause(new TerminalClauseImpl(fieldName, Operator.IN, new MultiValueOperand(values)));
    }

    public JqlClauseBuilder notIn(Long... values) {
        return clauseBuilder.addClause(new TerminalClauseImpl(fieldName, Operator.NOT_IN, new MultiValueOperand(values)));
    }
}
