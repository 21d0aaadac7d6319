/*
 * Describes one configured operation as XStream reads it from XML or writes it back. The
 * annotations turn key, label, title and duplicateAttachments into attributes of an operation
 * element. Criteria, watcher and ParentFieldToUpdate entries become repeated child elements with
 * no wrapping list element. An instance built with the constructor carries default i18n keys and
 * an id of -1, and LinkFactory uses exactly such an instance for its default link.
 */
package com.dalralix.jira.plugins.exocet.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("operation")
public class Operation {

    /**
     * Written as a targetIssue element instead of under the field name.
     */
    @XStreamAlias("targetIssue")
    IssueDestination issueDestination;

    OperationContext operationContext;

    /**
     * Has no alias, so XStream names its element after the field.
     */
    Long operationId;

    /**
     * LinkFactory uses this as the id of the SimpleLink it builds, so an operation that never sets
     * a key shares the default link's id.
     */
    @XStreamAlias("key")
    @XStreamAsAttribute()
    String operationKey = "default.link.key"; // = NAME OF THE LINK
    /**
     * Label and title hold i18n keys, not display text. LinkFactory resolves both through
     * I18nHelper.getText.
     */
    @XStreamAlias("label")
    @XStreamAsAttribute()
    String linkLabel = "issue.operations.default.link.label";
    @XStreamAlias("title")
    @XStreamAsAttribute()
    String linkTitle = "issue.operations.default.link.title";

    /**
     * XStreamImplicit drops the list wrapper, so each criteria element adds one entry. No list is
     * created here, so the field is null until it is set or filled.
     */
    @XStreamImplicit
    @XStreamAlias("criteria")
    List<Criteria> criterias;

    @XStreamImplicit
    @XStreamAlias("watcher")
    List<Watcher> watchers;

    @XStreamImplicit
    @XStreamAlias("ParentFieldToUpdate")
    List<ParentFieldToUpdate> parentFieldsToUpdate;

    @XStreamAlias("link")
    LinkBean link;

    @XStreamAlias("duplicateAttachments")
    @XStreamAsAttribute
    boolean duplicateAttachments;

    /**
     * Starts every instance with id -1, the value that appears as operationid in the default
     * link's URL.
     */
    public Operation() {
	operationId = new Long(-1);
    }


    public IssueDestination getIssueDestination() {
	return issueDestination;
    }

    public void setIssueDestination(IssueDestination issueDestination) {
	this.issueDestination = issueDestination;
    }


    public OperationContext getOperationContext() {
	return operationContext;
    }

    public void setOperationContext(OperationContext operationContext) {
	this.operationContext = operationContext;
    }

    public Long getOperationId() {
	return operationId;
    }

    public void setOperationId(Long operationId) {
	this.operationId = operationId;
    }

    public String getLinkLabel() {
	return linkLabel;
    }

    public void setLinkLabel(String linkLabel) {
	this.linkLabel = linkLabel;
    }

    public String getLinkTitle() {
	return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
	this.linkTitle = linkTitle;
    }

    public List<Watcher> getWatchers() {
	return watchers;
    }

    public void setWatchers(List<Watcher> watchers) {
	this.watchers = watchers;
    }

    public List<ParentFieldToUpdate> getParentFieldsToUpdate() {
	return parentFieldsToUpdate;
    }

    public void setParentFieldsToUpdate(List<ParentFieldToUpdate> parentFieldsToUpdate) {
	this.parentFieldsToUpdate = parentFieldsToUpdate;
    }

    public LinkBean getLink() {
	return link;
    }

    public void setLink(LinkBean link) {
	this.link = link;
    }

    /**
     * Reads the same field as isDuplicateAttachments, so either accessor gives the same answer.
     */
    public boolean hasDuplicateAttachments() {
	return duplicateAttachments;
    }

    public void setDuplicateAttachments(boolean duplicateAttachments) {
	this.duplicateAttachments = duplicateAttachments;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public List<Criteria> getCriterias() {
        return criterias;
    }

    public void setCriterias(List<Criteria> criterias) {
        this.criterias = criterias;
    }

    public boolean isDuplicateAttachments() {
        return duplicateAttachments;
    }
}
