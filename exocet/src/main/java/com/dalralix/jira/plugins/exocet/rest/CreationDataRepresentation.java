/*
 * Serializable snapshot of the link to build for a new issue: link direction, link id, parent id,
 * operation id and a subtask flag. JAXB reads and writes the annotated private fields directly,
 * since the class has no getters or setters.
 */
package com.dalralix.jira.plugins.exocet.rest;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import net.jcip.annotations.Immutable;

/**
 * Data kept in the session while a new linked issue is being created.
 */
@Immutable
@XmlRootElement
public class CreationDataRepresentation {
	
	@XmlElement
	private  String linkdirection;
	@XmlElement
	private  Long linkid;
	@XmlElement
	private  Long parentid;
	@XmlElement
	private  Long operationid;
	@XmlElement
	private  Boolean isSubtask;
    
    /**
     * JAXB needs this no-argument constructor to create instances when it reads XML or JSON.
     * Fields built this way stay null until JAXB fills them.
     */
    public CreationDataRepresentation() {
    }

	/**
	 * Stores each argument as given. Null values are kept as null.
	 */
	public CreationDataRepresentation(final String linkdirection, final Long linkid, final Long parentid, final Long operationid,final Boolean isSubtask) {
		 this.linkdirection = linkdirection;
		 this.linkid = linkid;
		 this.parentid = parentid;
		 this.operationid = operationid;
		 this.isSubtask = isSubtask; 
	}

}
