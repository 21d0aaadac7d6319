package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One field mapping, written as a field-mapping element (see MappingBackup).
 */
@XStreamAlias("field-mapping")
public class FieldMappingBackup extends MappingBackup {
}
