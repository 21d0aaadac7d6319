/*
 * Carries three switches that say whether comments, fields and issue type are synchronized. Each
 * switch starts true, so a policy built without setter calls enables all three. Each setter only
 * overwrites its matching flag, with no checks or side effects.
 */
package com.dalralix.jira.plugins.exocet.bean;

/**
 *
 *            Bean que sert a preciser la politique de synchro a appliquer
 */
public class SynchronizationPolicy {

    /**
     * The field initializers turn every switch on by default, so turning one off needs an explicit
     * setter call.
     */
    boolean commentSynchronizationActivated = true;
    boolean fieldsSynchronizationActivated = true;
    boolean issueTypeSynchronizationActivated = true;

    public boolean isCommentSynchronizationActivated() {
	return commentSynchronizationActivated;
    }

    public void setCommentSynchronizationActivated(boolean commentSynchronizedActivated) {
	this.commentSynchronizationActivated = commentSynchronizedActivated;
    }

    public boolean isFieldsSynchronizationActivated() {
	return fieldsSynchronizationActivated;
    }

    public void setFieldsSynchronizationActivated(boolean fieldSynchronizedActivated) {
	this.fieldsSynchronizationActivated = fieldSynchronizedActivated;
    }

    public boolean isIssueTypeSynchronizationActivated() {
	return issueTypeSynchronizationActivated;
    }

    public void setIssueTypeSynchronizationActivated(boolean issueTypeSynchronizedActivated) {
	this.issueTypeSynchronizationActivated = issueTypeSynchronizedActivated;
    }
}
