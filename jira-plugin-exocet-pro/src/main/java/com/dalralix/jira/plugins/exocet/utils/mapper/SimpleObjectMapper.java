package com.dalralix.jira.plugins.exocet.utils.mapper;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;

/**
 * Simple mapper to map one-way a source object to a target object.
 * @param <S> the source type.
 * @param <T> the target type.
 */
public interface SimpleObjectMapper<S, T> {

    /**
     * Returns the converted value as Right, or the errors as Left.
     */
    Either<ErrorCollection, T> convert(S source);

}
