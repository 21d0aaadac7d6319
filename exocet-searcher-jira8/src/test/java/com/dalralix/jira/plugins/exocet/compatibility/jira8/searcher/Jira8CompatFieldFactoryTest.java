/*
 * Runs the Jira 8 CompatFieldFactory against in-memory Jira services built on one IssueManager. It
 * covers search hit counts and results, application and service desk project type lookup, and
 * copying an attachment to another issue by key. The issue helper stores each issue under a
 * project key and returns the stored issue, so the key assigned on storing can be used later.
 */
package com.dalralix.jira.plugins.exocet.compatibility.jira8.searcher;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueImpl;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.project.type.ProjectTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class Jira8CompatFieldFactoryTest {

    /**
     * The field is typed as the CompatFieldFactory interface, so only the methods it declares are
     * exercised.
     */
    private final CompatFieldFactory factory = new Jira8CompatFieldFactory();
    private final ApplicationUser admin = new ApplicationUser(1L, "admin", "Administrator", "admin@localhost");
    private final IssueManager issueManager = new IssueManager();

    private MutableIssue issue(long projectId, String key, String summary) {
        IssueImpl issue = new IssueImpl(projectId, "1");
        issue.setSummary(summary);
        // The store assigns the key from the given project key; the first issue stored under "ONE"
        // gets ONE-1, as the search test checks.
        return issueManager.store(issue, key);
    }

    @Test
    public void searchCountsAndReturnsEveryMatchWhateverThePage() throws Exception {
        issue(1, "ONE", "first");
        issue(1, "ONE", "second");
        issue(2, "TWO", "third");
        SearchService searchService = new SearchService(issueManager);
        // The clause matches the two issues created with project id 1 and leaves out the one in
        // project 2.
        Query projectOne = new Query(new TerminalClauseImpl("project", "1"));

        assertEquals(2, factory.getHitCount(new SearchProvider(searchService), projectOne, admin));
        // The pager filter allows a page of one, yet both matches come back with the first issue
        // first, so the results do not depend on the page.
        List<Issue> results = factory.getResults(searchService, admin, projectOne, new PagerFilter(1, 1), false);
        assertEquals(2, results.size());
        assertEquals("ONE-1", results.get(0).getKey());
    }

    @Test
    public void applicationsAndServiceDeskProjectTypes() {
        ApplicationManager applications = new ApplicationManager();
        ProjectTypeManager projectTypes = new ProjectTypeManager(applications);
        projectTypes.addProjectType(new ProjectTypeKey("service_desk"), ApplicationKeys.SERVICE_DESK);
        projectTypes.addProjectType(new ProjectTypeKey("software"), ApplicationKeys.SOFTWARE);
        projectTypes.addProjectType(new ProjectTypeKey("business"), ApplicationKey.valueOf("jira-core"));

        // With no application installed, the service desk is inactive, there is no application
        // access, and no project type maps to the service desk.
        assertFalse(factory.isApplicationActive(applications, ApplicationKeys.SERVICE_DESK));
        assertNull(factory.getApplicationAccess(applications));
        assertTrue(factory.getJSDProjectTypes(projectTypes).isEmpty());

        applications.install(ApplicationKeys.SERVICE_DESK).getKey();
        applications.install(ApplicationKeys.SOFTWARE);
        assertTrue(factory.isApplicationActive(applications, ApplicationKeys.SERVICE_DESK));
        assertTrue(factory.getApplicationAccess(applications) != null);
        // Only the type registered for the service desk key is returned, even though the software
        // application is also installed.
        assertEquals(Collections.singletonList(new ProjectTypeKey("service_desk")), factory.getJSDProjectTypes(projectTypes));
    }

    @Test
    public void attachmentCopyGoesToTheTargetIssueOrRaisesTheError() throws Exception {
        MutableIssue source = issue(1, "ONE", "source");
        MutableIssue target = issue(1, "ONE", "target");
        AttachmentManager attachments = new AttachmentManager(issueManager);
        // A real temporary file is needed because the copy's content is read back from disk below.
        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "content".getBytes());
        Attachment original = attachments.createAttachment(file, "report.txt", "text/plain", admin, source);

        // The target is given by its key string, and the copy keeps the original file name.
        Attachment copy = factory.createAttachment(attachments, original, admin, target.getKey());
        assertEquals("report.txt", copy.getFilename());
        assertEquals(1, attachments.getAttachments(target).size());
        assertEquals("content", new String(Files.readAllBytes(copy.getFile().toPath())));

        try {
            // An unknown key makes the call throw; any exception type passes, and only the message
            // naming the key is checked.
            factory.createAttachment(attachments, original, admin, "NOPE-1");
            fail("a copy to a missing issue must fail");
        } catch (Exception e) {
            assertEquals("No issue with key NOPE-1", e.getMessage());
        }
    }
}
