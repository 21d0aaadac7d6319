/*
 * Provides the shared create, read, update and delete flow for admin REST resources. Subclasses
 * supply storage hooks that work on the base model B, and this class uses a ModelConverter to
 * convert to and from the serialized model R. Reads pass the hook's result through the converter.
 * Create and update first convert the incoming R to B and stop with the conversion errors if that
 * fails; otherwise they run the hook and convert its result back. Delete calls its hook directly.
 * Two helpers parse move instructions for subclasses.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;

import java.util.List;

import static com.atlassian.fugue.Option.none;
import static com.atlassian.fugue.Option.some;

/**
 * Global REST operations that support CRUD operations.
 * It uses a converter to change the serialization format. This converter will use the container model.
 *
 * @param <B> - Base Model used through the code.
 * @param <R> - The model used for serialization.
 */
public abstract class RestResource<B, R>
{
    private final ModelConverter<B, R> converter;

    protected RestResource(final ModelConverter<B, R> converter)
    {
        this.converter = converter;
    }

    public Either<ErrorCollection, List<R>> getAll()
    {
        return converter.toTarget(getAllModel());
    }

    public Either<ErrorCollection, R> get(final Integer id)
    {
        return converter.toTarget(getModelById(id));
    }

    protected abstract Either<ErrorCollection, B> getModelById(final Integer id);

    protected abstract List<B> getAllModel();

    /**
     * When the conversion fails, createModel is never called, and the converter's errors are
     * returned as they are.
     */
    public Either<ErrorCollection, R> create(final R model)
    {
        final Either<ErrorCollection, B> conversionResult = converter.toSource(model);
        if (conversionResult.isLeft())
            return Either.left(conversionResult.left().get());
        else
            return converter.toTarget(createModel(conversionResult.right().get()));
    }

    protected abstract Either<ErrorCollection, B> createModel(final B model);


    public Either<ErrorCollection, R> update(final Integer id, final R model)
    {
        final Either<ErrorCollection, B> conversionResult = converter.toSource(model);
        if (conversionResult.isLeft())
            return Either.left(conversionResult.left().get());
        else
            return converter.toTarget(updateModel(conversionResult.right().get()));
    }

    protected abstract Either<ErrorCollection, B> updateModel(final B model);

    /**
     * Delete involves no conversion, so the hook's Option of errors is returned unchanged.
     */
    public Option<ErrorCollection> delete(final Integer id)
    {
        return deleteModel(id);
    }

    protected abstract Option<ErrorCollection> deleteModel(final Integer id);

    /**
     * Returns the integer that follows the first slash. Example: "after/17" splits into ["after",
     * "17"] and gives 17. "after/x" fails to parse and gives none. "after/" splits into ["after"]
     * because split drops trailing empty strings, so it also gives none. Null or a string without
     * a slash gives none.
     */
    protected Option<Integer> extractIdFromMoveInstruction(String afterInstruction)
    {
        if (afterInstruction != null && afterInstruction.indexOf('/') != -1)
        {
            String[] split = afterInstruction.split("/");
            if (split.length > 1)
            {
                try
                {
                    return some(Integer.parseInt(split[1]));
                }
                catch (NumberFormatException e)
                {
                    // not a number: no id
                }
            }
            return none();
        }
        else
        {
            return none();
        }
    }

    /**
     * Only "first", in any letter case, maps to MovePosition.FIRST. Null or any other value gives
     * none, and calling equalsIgnoreCase on the literal means null cannot throw.
     */
    protected Option<MovePosition> getMovePosition(String position)
    {
        if ("first".equalsIgnoreCase(position))
        {
            return some(MovePosition.FIRST);
        }
        else
        {
            return none();
        }
    }


}
