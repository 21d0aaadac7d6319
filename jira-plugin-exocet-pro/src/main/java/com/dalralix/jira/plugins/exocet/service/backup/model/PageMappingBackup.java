package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One page mapping, written as a page-mapping element (see MappingBackup).
 */
@XStreamAlias("page-mapping")
public class PageMappingBackup extends MappingBackup {
}
