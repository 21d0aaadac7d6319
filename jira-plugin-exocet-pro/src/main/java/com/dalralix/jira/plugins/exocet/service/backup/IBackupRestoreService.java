/*
 * Contract for exporting the configuration as an XML string and restoring it from one, with errors
 * returned as values.
 */
package com.dalralix.jira.plugins.exocet.service.backup;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;

public interface IBackupRestoreService {
    Either<ErrorCollection, String> getConfigurationBackup();

    Option<ErrorCollection> restoreBackup(String xml);
}
