package com.dalralix.jira.plugins.exocet;

import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Collection;
import java.util.Map;

/**
 * Exocet used for exceptions
 *
 */
public class ExocetException extends Exception
  {
    /**
     * Error Collection to hold the exceptions.
     */
    private final ErrorCollection errorCollection;

    /**
     * Constructs an <code>ExocetException</code> with an error collection.
     *
     * @param errorCollection the error collection
     */
    public ExocetException(final ErrorCollection errorCollection)
      {
        this.errorCollection = errorCollection;
      }

    /**
     * Constructs an <code>ExocetException</code> with a message.
     *
     * @param message the error message
     */
    public ExocetException(final String message)
      {
        this.errorCollection = new ExocetErrorCollection(message);
      }

    /**
     * Getter for the error collection.
     *
     * @return the error collection
     */
    public ErrorCollection getErrorCollection()
      {
        return this.errorCollection;
      }

    /**
     * {@inheritDoc}
     */
    @Override
	public String getMessage()
      {
        // The message is built from the whole error collection rather than a single stored string,
        // so both constructors produce a readable message.
        return this.errorCollection.toString();
      }

    /**
     * Gets the single error message listed in this exception
     *
     * @return the error message
     */
    public String getSingleErrorMessage()
      {
        // General error messages take priority over field errors. If both are present, only the
        // first general message is returned.
        final Collection<String> errorMessages = this.errorCollection.getErrorMessages();
        if ((errorMessages != null) && (errorMessages.size() > 0))
          {
            return errorMessages.iterator().next();
          }
        // This falls back to the value of the first field error. Its key is dropped, and which
        // entry comes first depends on the map's iteration order.
        final Map<String, String> errors = this.errorCollection.getErrors();
        if ((errors != null) && (errors.size() > 0))
          {
            return errors.entrySet().iterator().next().getValue();
          }
        // This returns an empty string, never null, when the collection holds no errors.
        return "";
      }
  }
