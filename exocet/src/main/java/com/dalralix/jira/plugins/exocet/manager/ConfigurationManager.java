/*
 * Contract for reading and storing the plugin configuration. It covers the field mapping object,
 * synchronization settings per project and issue type, and the switches for comment, field and
 * issue-type synchronization. It also exposes the operation configuration, which
 * OperationManagerDefaultImpl reads for every operation setting.
 */
package com.dalralix.jira.plugins.exocet.manager;

import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.ContextBean;
import com.dalralix.jira.plugins.exocet.bean.FieldsMappingConfiguration;
import com.dalralix.jira.plugins.exocet.bean.OperationConfigBean;
import com.dalralix.jira.plugins.exocet.bean.SynchronizationConfigBean;

import java.util.Map;

public interface ConfigurationManager {


    FieldsMappingConfiguration getLnioFieldsMappingConfigurationObject() throws LinkinException;

    void storeLnioConfigObject(Map<String, ContextBean> configData);

    SynchronizationConfigBean getSynchronizationConfig(Long idProject, Long idIssueType) throws LinkinException;

    boolean isProjectSynchronizable(Long idProject) throws LinkinException;

    boolean isCommentSynchronizationActive();

    boolean isFieldSynchronizationActive();

    boolean isIssueTypeSynchronizationActive();

    OperationConfigBean getOperationConfig() throws LinkinException;


}
