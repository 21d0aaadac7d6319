/*
 * Static helpers that move values between the Either form used by mappers and a caller-owned
 * ErrorCollection, run a one-way mapper over a list or over a prior result, and wrap a
 * BiDiObjectMapper as two one-way mappers. List conversion stops at the first failure, so callers
 * get either every mapped item or only the first errors.
 */
package com.dalralix.jira.plugins.exocet.utils.mapper;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;

import java.util.List;

public class MapperUtilities {

    /**
     * Resolves errors by returning the result model if found or adding errors to the given error collection.
     *
     * @param result the result
     * @param errorCollection the consumer error collection.
     * @param <T> the result type.
     * @return result model if present, null otherwise.
     */
    public static <T> T resolveErrors(Either<ErrorCollection, T> result, ErrorCollection errorCollection) {
        if (result.isRight()) {
            return result.right().get();
        } else {
            // Errors are merged into the caller's collection and null is returned, so the
            // collection, not the return value, shows whether mapping failed.
            errorCollection.addErrorCollection(result.left().get());
            return null;
        }
    }

    public static <O> Either<ErrorCollection, O> toEither(ErrorCollection errorCollection, O object) {
        // A null collection or one without errors counts as success.
        if (errorCollection != null && errorCollection.hasAnyErrors()) {
            return Either.left(errorCollection);
        }
        return Either.right(object);
    }

    public static <S, T> Either<ErrorCollection, List<T>> convert(List<S> sources, SimpleObjectMapper<S, T> mapper) {
        List<T> result = Lists.newArrayList();
        // A null list maps to an empty list, not to an error.
        if (sources == null) {
            return Either.right(result);
        }

        for(S source: sources) {
            Either<ErrorCollection, T> conversionResult = mapper.convert(source);
            if(conversionResult.isLeft()) {
                // Example: for [a, b, c] where b fails, b's errors are returned, a's result is
                // discarded and c is never converted.
                return Either.left(conversionResult.left().get());
            } else {
                result.add(conversionResult.right().get());
            }
        }
        return Either.right(result);
    }

    public static <S, T> Either<ErrorCollection, T> convert(Either<ErrorCollection, S> sourceResult, SimpleObjectMapper<S, T> mapper) {
        // An earlier failure is passed through without calling the mapper.
        if(sourceResult.isLeft()) {
            return Either.left(sourceResult.left().get());
        }
        return mapper.convert(sourceResult.right().get());
    }

    public static <S, T> SimpleObjectMapper<S, T> getSourceToTargetMapper(BiDiObjectMapper<S, T> bidiMapper) {
        return new SimpleObjectMapper<S, T>() {
            @Override
            public Either<ErrorCollection, T> convert(S source) {
                return bidiMapper.toTarget(source);
            }
        };
    }

    public static <S, T> SimpleObjectMapper<T, S> getTargetToSourceMapper(BiDiObjectMapper<S, T> bidiMapper) {
        return new SimpleObjectMapper<T, S>() {
            @Override
            public Either<ErrorCollection, S> convert(T target) {
                return bidiMapper.toSource(target);
            }
        };
    }
}
