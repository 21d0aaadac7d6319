package com.atlassian.sal.api.transaction;

/**
 * Stand-in for the host's transaction callback: work run inside one transaction.
 */
public interface TransactionCallback<T> {
    T doInTransaction();
}
