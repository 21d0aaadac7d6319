/*
 * Defines a two-way mapper: subclasses supply single-object conversions in each direction, each
 * returning either an ErrorCollection or the mapped value. List and Either overloads reuse those
 * methods through one-way adapters built in the constructor, leaving looping and short-circuiting
 * to MapperUtilities.
 */
package com.dalralix.jira.plugins.exocet.utils.mapper;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;

import java.util.List;

/**
 * BiDi mapper to map a source object to a target object and vice versa.
 * @param <S> the source type.
 * @param <T> the target type.
 */
public abstract class BiDiObjectMapper<S, T> {

    private SimpleObjectMapper<S, T> sourceToTargetMapper;
    private SimpleObjectMapper<T, S> targetToSourceMapper;

    public BiDiObjectMapper() {
        // The adapters just hold this instance and call toTarget or toSource when converting, so
        // subclass state is read at use time.
        this.sourceToTargetMapper = MapperUtilities.getSourceToTargetMapper(this);
        this.targetToSourceMapper = MapperUtilities.getTargetToSourceMapper(this);
    }

    public abstract Either<ErrorCollection, S> toSource(T target);

    public abstract Either<ErrorCollection, T> toTarget(S source);

    public Either<ErrorCollection, List<S>> toSource(List<T> targets) {
        return MapperUtilities.convert(targets, this.targetToSourceMapper);
    }

    public Either<ErrorCollection, List<T>> toTarget(List<S> sources) {
        return MapperUtilities.convert(sources, this.sourceToTargetMapper);
    }

    public Either<ErrorCollection, T> toTarget(Either<ErrorCollection, S> sourceResult) {
        return MapperUtilities.convert(sourceResult, this.sourceToTargetMapper);
    }

    protected <T> T resolveErrors(Either<ErrorCollection, T> result, ErrorCollection errorCollection) {
        // Guarding here keeps a null result from reaching MapperUtilities.resolveErrors, which
        // calls isRight on it directly.
        if (result == null) {
            return null;
        }
        return MapperUtilities.resolveErrors(result, errorCollection);
    }

    protected <T> Either<ErrorCollection, T> toEither(ErrorCollection errorCollection, T model) {
        return MapperUtilities.toEither(errorCollection, model);
    }
}
