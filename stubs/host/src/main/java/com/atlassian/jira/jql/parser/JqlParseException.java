package com.atlassian.jira.jql.parser;

/**
 * Stand-in for the failure to read a JQL text.
 */
public class JqlParseException extends Exception {
    public JqlParseException(String message) {
        super(message);
    }
}
