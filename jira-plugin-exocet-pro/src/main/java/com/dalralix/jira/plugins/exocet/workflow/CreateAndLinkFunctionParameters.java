/*
 * Holds one operation's settings for the create-and-link post function, either parsed from a
 * workflow argument map or filled through setters. The Map constructor reads the operation
 * reference id, two "on" checkbox flags, a trimmed JQL filter and a trimmed author id. The name,
 * remote flag and author name are set only through setters.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.google.common.base.Strings;

import java.util.Map;

public class CreateAndLinkFunctionParameters {

    /**
     * Argument-map keys read by the Map constructor; an empty or absent AUTHOR_ID makes
     * CreateAndLinkFunction fall back to the logged-in user.
     */
    public static final String   CLONE_SUBTASK_FLAG               = "cloneSubtasks";
    public static final String   JQL_QUERY_VALIDATION             = "jqlQuery";
    public static final String   TARGET_LNIO_PF_OPERATION_ID      = "lnio.pf.mapping.id";
    public static final String   TARGET_LNIO_PF_CONDITION         = "lnio.pf.condition";
    public static final String   AUTHOR_ID                        = "authorId";

    /**
     * Kept as text; CreateAndLinkFunctionFactory compares it with String.valueOf of an operation's
     * numeric reference id.
     */
    private String operationReferenceId;
    private boolean cloneSubtasks;
    private boolean doCheckAlreadyExisting;
    private String subtasksJqlFilter;
    private String name;
    private boolean isRemote;
    private String authorId;
    private String authorName;

    /**
     * Leaves every reference field null and every flag false; callers set what they need, as
     * CreatePageFunction does with only the operation reference id.
     */
    public CreateAndLinkFunctionParameters() {
    }

    public CreateAndLinkFunctionParameters(Map args) {
        operationReferenceId   = (String) args.get(TARGET_LNIO_PF_OPERATION_ID);
        // Flags are true only for "on" in any letter case: "ON" gives true, while "true" or a
        // missing key gives false, since equalsIgnoreCase(null) is false.
        doCheckAlreadyExisting = "on".equalsIgnoreCase((String) args.get(TARGET_LNIO_PF_CONDITION));
        cloneSubtasks          = "on".equalsIgnoreCase((String) args.get(CLONE_SUBTASK_FLAG));
        // nullToEmpty then trim, so a missing key and "  " both become "" and these two fields are
        // never null after this constructor.
        subtasksJqlFilter      = Strings.nullToEmpty((String)args.get(JQL_QUERY_VALIDATION)).trim();
        authorId               = Strings.nullToEmpty((String)args.get(AUTHOR_ID)).trim();
    }

    public String getOperationReferenceId() {
        return operationReferenceId;
    }

    public void setOperationReferenceId(String operationReferenceId) {
        this.operationReferenceId = operationReferenceId;
    }

    public boolean isCloneSubtasks() {
        return cloneSubtasks;
    }

    public void setCloneSubtasks(boolean cloneSubtasks) {
        this.cloneSubtasks = cloneSubtasks;
    }

    public boolean isDoCheckAlreadyExisting() {
        return doCheckAlreadyExisting;
    }

    public void setDoCheckAlreadyExisting(boolean doCheckAlreadyExisting) {
        this.doCheckAlreadyExisting = doCheckAlreadyExisting;
    }

    public String getSubtasksJqlFilter() {
        return subtasksJqlFilter;
    }

    public void setSubtasksJqlFilter(String subtasksJqlFilter) {
        this.subtasksJqlFilter = subtasksJqlFilter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
