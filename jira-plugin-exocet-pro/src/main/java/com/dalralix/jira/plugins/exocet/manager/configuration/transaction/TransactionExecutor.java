/*
 * Runs a supplied unit of work inside an ActiveObjects transaction and reports failures as
 * collected errors. Both methods gather the work's errors into an ExocetErrorCollection that the
 * callback shares with the method. The callback throws InTransactionException out of itself when
 * any error messages were found. The method catches it outside and builds its return value from
 * the collection. Other exceptions from the work are not caught here.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.transaction;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.Supplier;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionCallback;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransactionExecutor {
	
	private final ActiveObjects activeObjects;
	
	@Autowired
	public TransactionExecutor(
			@ComponentImport ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	/**
	 * The callback's own return value is discarded. Only errors captured in the shared collection
	 * reach the caller, through errors.toOption().
	 */
	public Option<ErrorCollection> doInTransaction(Supplier<Option<ErrorCollection>> executor) {
		final ExocetErrorCollection errors = new ExocetErrorCollection();

		try {
			activeObjects.executeInTransaction(new TransactionCallback<Option<ErrorCollection>>() {
				@Override
				public Option<ErrorCollection> doInTransaction() {
					errors.add(executor.get());

					// Throwing rolls back the transaction when errors were collected
					if (errors.hasErrorMessages())
						throw new InTransactionException();

					return Option.none();
				}
			});
		} catch (InTransactionException ignored) {}

		return errors.toOption();
	}

	/**
	 * On success, returns the work's right value wrapped by errors.toResult. When the work yields
	 * error messages, the callback throws before reading the right side, and the caller gets
	 * errors.toLeft() instead.
	 */
	public <T> Either<ErrorCollection, T> doInTransactionEither(Supplier<Either<ErrorCollection, T>> executor) {
		final ExocetErrorCollection errors = new ExocetErrorCollection();

		try {
			T result = activeObjects.executeInTransaction(new TransactionCallback<T>() {
				@Override
				public T doInTransaction() {
					Either<ErrorCollection, T> either = executor.get();
					errors.addLeft(either);

					if (errors.hasErrorMessages())
						throw new InTransactionException();

					return either.right().get();
				}
			});
			return errors.toResult(result);
		} catch (InTransactionException ignored) {}
		return errors.toLeft();
	}
}
