/*
 * Stores one field-mapping definition for the backup XML: id, name and target instance id as
 * attributes, a description element, label filters and the list of field mappings. Getters and
 * setters copy values through unchecked, and the collection getters return the held collection
 * itself.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;
import java.util.Set;

@XStreamAlias(value ="field-mapping-definition")
public class FieldMappingDefinitionBackup {

    /**
     * Boxed, so a missing id attribute reads as null, not zero.
     */
    @XStreamAsAttribute
    @XStreamAlias("id")
	private Integer id;
  
    @XStreamAsAttribute
    @XStreamAlias("name")
    private String name;
  
    @XStreamAlias("description")
	private String description;

    /**
     * Repeated labelsToFilter elements; the Set drops duplicate labels.
     */
    @XStreamImplicit(itemFieldName = "labelsToFilter")
    private Set<String> labelsToFilter;

    @XStreamAlias("target-instance-id")
    @XStreamAsAttribute
    private String targetInstanceId;

    /**
     * Each mapping is a repeated field-mapping child in list order, with no wrapper element.
     */
    @XStreamImplicit (itemFieldName = "field-mapping")
    private List<FieldMappingBackup> fieldMappings;

    public Set<String> getLabelsToFilter() {
        return this.labelsToFilter;
    }

    public void setLabelsToFilter (Set<String> labels) {this.labelsToFilter = labels;}

    public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}



    public String getTargetInstanceId() {
        return targetInstanceId;
    }

    public void setTargetInstanceId (String targetInstanceId) {
        this.targetInstanceId = targetInstanceId;
    }
    public List<FieldMappingBackup> getFieldMappings() {
		return fieldMappings;
	}
	public void setFieldMappings(List<FieldMappingBackup> fieldMappings) {
		this.fieldMappings = fieldMappings;
	}
}
