/*
 * Resolves a string to a Jira user. It first treats the string as a user name; if that finds
 * nobody, it takes a key from a trailing parenthesised part, as in "Jane Doe (jdoe)". Blank input,
 * or input that neither lookup resolves, yields Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToApplicationUserAdapter extends AbstractValuesAdapter<ApplicationUser> {

    /**
     * The whole string must end in ")". Because the leading ".*" is greedy, the last "(...)" is
     * captured: "Jane Doe (jdoe)" gives "jdoe", and "A (b) (c)" gives "c".
     */
    private static final Pattern DEFAULT_USER_STRING_PATTERN = Pattern.compile(".*\\((.*)\\)");

    private final UserManager userManager;

    @Autowired
    public StringToApplicationUserAdapter(@ComponentImport final UserManager userManager) {
        super(ApplicationUser.class, String.class);
        this.userManager = userManager;
    }

    @Override
    public Option<ApplicationUser> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        final String value = toTrimmedString(sourceValue);
        // An empty trimmed value stops here, before either user lookup runs.
        if (value.length() == 0) {
            return Option.none();
        }
        // The name lookup comes first, and the key lookup runs only when this returns null.
        ApplicationUser user = this.userManager.getUserByName(value);
        if (user == null) {
            final Matcher customUserPresentation = DEFAULT_USER_STRING_PATTERN.matcher(value);
            // A value with no trailing "(...)" skips the key lookup and leaves the user null.
            if (customUserPresentation.matches()) {
                final String userKey = customUserPresentation.group(1);
                user = this.userManager.getUserByKey(userKey);
            }
        }
        if (user == null) {
            return Option.none();
        } else {
            return Option.some(user);
        }
    }
}
