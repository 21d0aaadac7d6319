package com.atlassian.jira.jql.builder;

import com.atlassian.query.clause.AndClause;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.OrClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's JQL clause builder: clauses added one after the other, joined by AND
 * unless or() comes between them (AND binds tighter).
 */
public class JqlClauseBuilder {
    private final List<List<Clause>> orGroups = new ArrayList<>();

    JqlClauseBuilder() {
        orGroups.add(new ArrayList<>());
    }

    /** Joins the next clause with AND. */
    public JqlClauseBuilder and() {
        return this;
    }

    /** Joins the next clause with OR. */
    public JqlClauseBuilder or() {
        if (!orGroups.get(orGroups.size() - 1).isEmpty()) {
            orGroups.add(new ArrayList<>());
        }
        return this;
    }

    public JqlClauseBuilder addClause(Clause clause) {
        if (clause != null) {
            orGroups.get(orGroups.size() - 1).add(clause);
        }
        return this;
    }

    /** A condition on the issue itself (its id or key). */
    public ConditionBuilder issue() {
        return new ConditionBuilder(this, "issue");
    }

    /** The issues with these keys. */
    public JqlClauseBuilder issue(String... keys) {
        return addClause(keys.length == 1 ? new TerminalClauseImpl("issue", Operator.EQUALS, keys[0])
                : new TerminalClauseImpl("issue", Operator.IN, new MultiValueOperand(keys)));
    }

    /** The issues of the projects with these keys. */
    public JqlClauseBuilder project(String... projectKeys) {
        return addClause(projectKeys.length == 1 ? new TerminalClauseImpl("project", Operator.EQUALS, projectKeys[0])
                : new TerminalClauseImpl("project", Operator.IN, new MultiValueOperand(projectKeys)));
    }

    /** The issues of the issue types with these names. */
    public JqlClauseBuilder issueType(String... issueTypeNames) {
        return addClause(issueTypeNames.length == 1 ? new TerminalClauseImpl("issuetype", Operator.EQUALS, issueTypeNames[0])
                : new TerminalClauseImpl("issuetype", Operator.IN, new MultiValueOperand(issueTypeNames)));
    }

    /** The clause built so far, or null when nothing was added. */
    public Clause buildClause() {
        List<Clause> ors = new ArrayList<>();
        for (List<Clause> group : orGroups) {
            if (!group.isEmpty()) {
                ors.add(group.size() == 1 ? group.get(0) : new AndClause(group));
            }
        }
        if (ors.isEmpty()) {
            return null;
        }
        return ors.size() == 1 ? ors.get(0) : new OrClause(ors);
    }
}
