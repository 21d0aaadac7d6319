package com.atlassian.jira.jql.parser;

import com.atlassian.query.Query;
import com.atlassian.query.clause.AndClause;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.NotClause;
import com.atlassian.query.clause.OrClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.atlassian.query.order.OrderBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's JQL parser. It reads clauses "field operator value" (operators =, !=,
 * ~, !~, &gt;, &gt;=, &lt;, &lt;=, IN, NOT IN, IS, IS NOT; values as words, quoted text, lists in
 * parentheses, EMPTY or NULL, and functions such as currentUser()), joined by AND, OR and NOT with
 * parentheses, AND binding tighter than OR, then an optional ORDER BY.
 */
public class JqlQueryParser {
    public JqlQueryParser() {
    }

    public Query parseQuery(String jql) throws JqlParseException {
        if (jql == null) {
            throw new JqlParseException("No JQL to parse");
        }
        return new Reader(jql).query();
    }

    private static final class Token {
        final String text;
        final boolean quoted;

        Token(String text, boolean quoted) {
            this.text = text;
            this.quoted = quoted;
        }

        boolean is(String word) {
            return !quoted && text.equalsIgnoreCase(word);
        }
    }

    private static final class Reader {
        private final String jql;
        private final List<Token> tokens = new ArrayList<>();
        private int position;

        Reader(String jql) throws JqlParseException {
            this.jql = jql;
            tokenize();
        }

        private void tokenize() throws JqlParseException {
            int i = 0;
            while (i < jql.length()) {
                char c = jql.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '"' || c == '\'') {
                    StringBuilder text = new StringBuilder();
                    int j = i + 1;
                    while (j < jql.length() && jql.charAt(j) != c) {
                        if (jql.charAt(j) == '\\' && j + 1 < jql.length()) {
                            j++;
                        }
                        text.append(jql.charAt(j));
                        j++;
                    }
                    if (j >= jql.length()) {
                        throw new JqlParseException("Unterminated quote in: " + jql);
                    }
                    tokens.add(new Token(text.toString(), true));
                    i = j + 1;
                } else if ("()," .indexOf(c) >= 0) {
                    tokens.add(new Token(String.valueOf(c), false));
                    i++;
                } else if ("=!~<>".indexOf(c) >= 0) {
                    int j = i + 1;
                    if (j < jql.length() && (jql.charAt(j) == '=' || (c == '!' && jql.charAt(j) == '~'))) {
                        j++;
                    }
                    String operator = jql.substring(i, j);
                    // A lone ! is rejected here, while the host's JQL also accepts ! as NOT before
                    // a clause.
                    if ("!".equals(operator)) {
                        throw new JqlParseException("Unknown operator '!' in: " + jql);
                    }
                    tokens.add(new Token(operator, false));
                    i = j;
                } else {
                    int j = i;
                    while (j < jql.length() && !Character.isWhitespace(jql.charAt(j)) && "(),=!~<>\"'".indexOf(jql.charAt(j)) < 0) {
                        j++;
                    }
                    tokens.add(new Token(jql.substring(i, j), false));
                    i = j;
                }
            }
        }

        private Token peek() {
            return position < tokens.size() ? tokens.get(position) : null;
        }

        private boolean peekIs(String word) {
            return peek() != null && peek().is(word);
        }

        private Token next() throws JqlParseException {
            if (position >= tokens.size()) {
                throw new JqlParseException("Unexpected end of the query: " + jql);
            }
            return tokens.get(position++);
        }

        private void expect(String word) throws JqlParseException {
            Token token = next();
            if (!token.is(word)) {
                throw new JqlParseException("Expected '" + word + "' but found '" + token.text + "' in: " + jql);
            }
        }

        Query query() throws JqlParseException {
            Clause where = null;
            if (peek() != null && !peekIs("order")) {
                where = or();
            }
            List<String> sorts = new ArrayList<>();
            if (peekIs("order")) {
                next();
                expect("by");
                do {
                    if (!sorts.isEmpty()) {
                        next();
                    }
                    String field = next().text;
                    if (peekIs("asc") || peekIs("desc")) {
                        field = field + " " + next().text.toUpperCase(Locale.ROOT);
                    }
                    sorts.add(field);
                } while (peekIs(","));
            }
            if (peek() != null) {
                throw new JqlParseException("Unexpected '" + peek().text + "' in: " + jql);
            }
            return new Query(where, new OrderBy(sorts));
        }

        private Clause or() throws JqlParseException {
            List<Clause> clauses = new ArrayList<>();
            clauses.add(and());
            while (peekIs("or") || peekIs("||")) {
                next();
                clauses.add(and());
            }
            return clauses.size() == 1 ? clauses.get(0) : new OrClause(clauses);
        }

        private Clause and() throws JqlParseException {
            List<Clause> clauses = new ArrayList<>();
            clauses.add(not());
            while (peekIs("and") || peekIs("&&")) {
                next();
                clauses.add(not());
            }
            return clauses.size() == 1 ? clauses.get(0) : new AndClause(clauses);
        }

        private Clause not() throws JqlParseException {
            if (peekIs("not")) {
                next();
                return new NotClause(not());
            }
            if (peekIs("(")) {
                next();
                Clause clause = or();
                expect(")");
                return clause;
            }
            return terminal();
        }

        private Clause terminal() throws JqlParseException {
            Token field = next();
            if (!field.quoted && "(),=!~<>".indexOf(field.text.charAt(0)) >= 0) {
                throw new JqlParseException("Expected a field but found '" + field.text + "' in: " + jql);
            }
            Operator operator = operator();
            Operand operand;
            if (operator == Operator.IN || operator == Operator.NOT_IN) {
                operand = list();
            } else {
                operand = operand();
            }
            if ((operator == Operator.IS || operator == Operator.IS_NOT) && !(operand instanceof EmptyOperand)) {
                throw new JqlParseException("IS and IS NOT take EMPTY only, in: " + jql);
            }
            return new TerminalClauseImpl(field.text, operator, operand);
        }

        /**
         * Only NOT IN and IS NOT are read as two-word operators, so the host's WAS NOT, WAS IN and
         * WAS NOT IN are not read here.
         */
        private Operator operator() throws JqlParseException {
            Token token = next();
            if (token.is("not")) {
                expect("in");
                return Operator.NOT_IN;
            }
            if (token.is("is")) {
                if (peekIs("not")) {
                    next();
                    return Operator.IS_NOT;
                }
                return Operator.IS;
            }
            if (!token.quoted) {
                for (Operator operator : Operator.values()) {
                    if (operator.getDisplayString().equalsIgnoreCase(token.text)) {
                        return operator;
                    }
                }
            }
            throw new JqlParseException("Expected an operator but found '" + token.text + "' in: " + jql);
        }

        private Operand list() throws JqlParseException {
            if (!peekIs("(")) {
                return new MultiValueOperand(java.util.Collections.singletonList(operand()));
            }
            next();
            List<Operand> values = new ArrayList<>();
            while (!peekIs(")")) {
                if (!values.isEmpty()) {
                    expect(",");
                }
                values.add(operand());
            }
            next();
            return new MultiValueOperand(values);
        }

        private Operand operand() throws JqlParseException {
            Token token = next();
            if (token.is("empty") || token.is("null")) {
                return EmptyOperand.EMPTY;
            }
            if (!token.quoted && "(),=!~<>".indexOf(token.text.charAt(0)) >= 0) {
                throw new JqlParseException("Expected a value but found '" + token.text + "' in: " + jql);
            }
            if (!token.quoted && peekIs("(")) {
                next();
                List<String> args = new ArrayList<>();
                while (!peekIs(")")) {
                    if (!args.isEmpty()) {
                        expect(",");
                    }
                    args.add(next().text);
                }
                next();
                return new FunctionOperand(token.text, args);
            }
            if (!token.quoted && token.text.matches("-?\\d+")) {
                try {
                    return new SingleValueOperand(Long.valueOf(token.text));
                } catch (NumberFormatException e) {
                    return new SingleValueOperand(token.text);
                }
            }
            return new SingleValueOperand(token.text);
        }
    }
}
