/*
 * Records where and how a Confluence page is produced, for the backup XML: instance, page name,
 * mode, parent page id, space key, a field id, a mapping id attribute and a nested
 * fields-visibility element. Setters and getters copy values unchecked; the boxed Long and Integer
 * fields let a missing value stay null instead of zero.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("confluence-target")
public class ConfluenceTargetBackup {

    @XStreamAlias("instance")
    private String instanceId;

	@XStreamAlias("page-name")
	private String targetPageName;

    @XStreamAlias("mode")
    private String mode;

	@XStreamAlias("parent-page-id")
	private Long parentPageId;

    @XStreamAlias("space")
    private String spaceKey;

    @XStreamAlias("nFeedFieldId")
    private String nFeedFieldId;

	/**
	 * Written as an attribute of the confluence-target element; a null value leaves the attribute
	 * out.
	 */
	@XStreamAlias("mapping-id")
	@XStreamAsAttribute
	private Integer mappingId;

	/**
	 * Starts as an empty visibility object when the target is built with new, so a fresh target
	 * has non-null visibility until the setter is given null.
	 */
	@XStreamAlias("fields-visibility")
	private PageFieldsVisibilityBackup fieldsVisibility = new PageFieldsVisibilityBackup();

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getTargetPageName() {
        return targetPageName;
    }

    public void setTargetPageName(String targetPageName) {
        this.targetPageName = targetPageName;
    }

	public Long getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(Long parentPageId) {
		this.parentPageId = parentPageId;
	}

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public Integer getMappingId() {
        return mappingId;
    }

    public void setMappingId(Integer mappingId) {
        this.mappingId = mappingId;
    }

	public PageFieldsVisibilityBackup getPageFieldsVisibility() {
		return fieldsVisibility;
	}

	public void setPageFieldsVisibility(PageFieldsVisibilityBackup fieldsVisibility) {
		this.fieldsVisibility = fieldsVisibility;
	}

	/**
	 * Accessor names keep the field's lower-case n, as getnFeedFieldId and setnFeedFieldId.
	 */
	public String getnFeedFieldId() {
		return nFeedFieldId;
	}

	public void setnFeedFieldId(String nFeedFieldId) {
		this.nFeedFieldId = nFeedFieldId;
	}

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
