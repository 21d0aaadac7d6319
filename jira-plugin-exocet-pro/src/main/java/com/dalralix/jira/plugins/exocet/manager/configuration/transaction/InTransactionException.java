/*
 * Unchecked signal thrown by TransactionExecutor callbacks when errors were collected.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.transaction;

public class InTransactionException extends RuntimeException {
}
