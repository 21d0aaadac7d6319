package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.TemporaryAttachmentsMonitorLocator;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import org.ofbiz.core.entity.GenericValue;
import webwork.action.ActionContext;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's second create-issue screen (project and issue type chosen). Showing it
 * ({@link #doDefault()}) prepares a new issue of that project and type and fills the field values
 * holder with defaults. Submitting it ({@link #execute()}) has the issue service validate the
 * holder together with the submitted form values (request parameters that are not properties of
 * the action), which go into the holder (a screen shown again after an error keeps them), creates
 * the issue and runs {@link #doPostCreationTasks()}, which redirects to the new issue.
 */
public class CreateIssueDetails extends JiraWebActionSupport {
    protected final IssueFactory issueFactory;
    protected final IssueCreationHelperBean issueCreationHelperBean;
    protected final IssueService issueService;
    protected final TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator;
    protected Map<String, Object> fieldValuesHolder = new HashMap<>();

    private Long pid;
    private String issuetype;
    private String key;
    private MutableIssue issueObject;
    private IssueService.CreateValidationResult validationResult;

    public CreateIssueDetails(IssueFactory issueFactory, IssueCreationHelperBean issueCreationHelperBean,
                              IssueService issueService, TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator) {
        this.issueFactory = issueFactory;
        this.issueCreationHelperBean = issueCreationHelperBean;
        this.issueService = issueService;
        this.temporaryAttachmentsMonitorLocator = temporaryAttachmentsMonitorLocator;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(String issuetype) {
        this.issuetype = issuetype;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, Object> getFieldValuesHolder() {
        return fieldValuesHolder;
    }

    /** The issue being created: a new issue of the chosen project and type, then the created issue. */
    public MutableIssue getIssueObject() {
        if (issueObject == null) {
            issueObject = issueFactory.getIssue();
            issueObject.setProjectId(pid);
            issueObject.setIssueTypeId(issuetype);
        }
        return issueObject;
    }

    public GenericValue getIssue() {
        return getIssueObject().getGenericValue();
    }

    /** The id of the created issue, none before. */
    public Long getId() {
        return isIssueValid() ? issueObject.getId() : null;
    }

    public boolean isIssueValid() {
        return issueObject != null && issueObject.isCreated();
    }

    public void populateFieldHolderWithDefaults(Issue issue, Collection<?> excludedFieldIds) {
        issueCreationHelperBean.populateFieldHolderWithDefaults(issue, excludedFieldIds, fieldValuesHolder, getLoggedInUser());
    }

    @Override
    public String doDefault() throws Exception {
        populateFieldHolderWithDefaults(getIssueObject(), Collections.emptyList());
        return INPUT;
    }

    @Override
    protected void doValidation() {
        IssueInputParameters parameters = issueService.newIssueInputParameters();
        parameters.getActionParameters().putAll(formParameters());
        parameters.setFieldValuesHolder(fieldValuesHolder);
        if (pid != null) {
            parameters.setProjectId(pid);
        }
        if (issuetype != null) {
            parameters.setIssueTypeId(issuetype);
        }
        validationResult = validate(parameters);
        if (!validationResult.isValid()) {
            addErrorCollection(validationResult.getErrorCollection());
        }
    }

    /** Validates the creation of the issue described by the parameters. */
    protected IssueService.CreateValidationResult validate(IssueInputParameters parameters) {
        return issueService.validateCreate(getLoggedInUser(), parameters);
    }

    @Override
    protected String doExecute() throws Exception {
        if (validationResult == null || !validationResult.isValid()) {
            return ERROR;
        }
        IssueService.IssueResult result = issueService.create(getLoggedInUser(), validationResult);
        if (!result.isValid()) {
            addErrorCollection(result.getErrorCollection());
            return ERROR;
        }
        issueObject = result.getIssue();
        return doPostCreationTasks();
    }

    protected String doPostCreationTasks() throws Exception {
        return getRedirect("/browse/" + getIssueObject().getKey());
    }

    /** The return URL if one is set, else the browse page of the chosen project. */
    public String getReturnUrlForCancelLink() {
        if (getReturnUrl() != null) {
            return getReturnUrl();
        }
        Project project = getIssueObject().getProjectObject();
        return project == null ? "/" : "/browse/" + project.getKey();
    }

    /** The submitted request parameters that are field values, not properties of this action. */
    @SuppressWarnings("unchecked")
    private Map<String, String[]> formParameters() {
        Map<String, ?> parameters = ActionContext.getParameters();
        if (parameters == null && getHttpRequest() != null) {
            parameters = getHttpRequest().getParameterMap();
        }
        Map<String, String[]> form = new HashMap<>();
        if (parameters != null) {
            Set<String> actionProperties = actionPropertyNames();
            for (Map.Entry<String, ?> parameter : parameters.entrySet()) {
                Object value = parameter.getValue();
                if (!actionProperties.contains(parameter.getKey()) && value != null) {
                    form.put(parameter.getKey(), value instanceof String[] ? (String[]) value : new String[] {value.toString()});
                }
            }
        }
        return form;
    }

    /** Names that webwork binds to this action's own properties rather than to fields. */
    private Set<String> actionPropertyNames() {
        Set<String> names = new HashSet<>();
        try {
            BeanInfo info = Introspector.getBeanInfo(getClass());
            for (PropertyDescriptor property : info.getPropertyDescriptors()) {
                if (property.getWriteMethod() != null) {
                    names.add(property.getName());
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
