package com.dalralix.jira.plugins.exocet.rest.admin.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Where to move an ordered entity: after names the entity to follow, as a path whose second
 * segment is its id (for example "operations/12"); otherwise position, where "first" moves the
 * entity to the top. Both are read from the request only.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveInstructionRestModel {

    @XmlElement(name = "after")
    private String after;

    @XmlElement(name = "position")
    private String position;

    public String getAfter() {
        return after;
    }

    public String getPosition() {
        return position;
    }
}
