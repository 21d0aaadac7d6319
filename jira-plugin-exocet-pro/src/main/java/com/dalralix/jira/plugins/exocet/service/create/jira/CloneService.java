/*
 * Declares one operation that clones a source issue under a new summary for a given user, with a
 * link type and collections of field ids and field names, and returns either an ErrorCollection or
 * the new MutableIssue.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collection;

/**
 * Service class to create instance of issue clone.
 *
 */
public interface CloneService {

    Either<ErrorCollection, MutableIssue> cloneIssue(
            Issue source,
            String summary,
            ApplicationUser user,
            IssueLinkType linkType,
            Collection<Long> fieldIds,
            Collection<String> fieldNames
    );

}
