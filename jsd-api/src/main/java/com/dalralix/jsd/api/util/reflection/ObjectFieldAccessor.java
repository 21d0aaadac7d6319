/*
 * Reads named attributes of a wrapped object through MethodHelper.getAttribute and converts them
 * with TypeHelper, so a missing attribute or one of the wrong type reads as null, false or a null
 * collection rather than throwing.
 */
package com.dalralix.jsd.api.util.reflection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ObjectFieldAccessor {
    private final Object object;

    /**
     * A null wrapped object makes every read throw NullPointerException from
     * MethodHelper.getAttribute.
     */
    public ObjectFieldAccessor(Object object) {
        this.object = object;
    }

    public String getStringField(String fieldName) {
        return TypeHelper.asString(MethodHelper.getAttribute(object, fieldName));
    }

    public boolean getBooleanField(String fieldName) {
        return TypeHelper.asBoolean(MethodHelper.getAttribute(object, fieldName));
    }

    public Collection<?> getCollectionField(String fieldName) {
        return getCollectionField(fieldName, Function.identity());
    }

    public <T> List<T> getCollectionField(String fieldName, Function<Object, T> function) {
        final Object valuesObject = MethodHelper.getAttribute(object, fieldName);
        Collection<?> values;
        // A Java Collection is mapped element by element, dropping elements the function turns
        // into null.
        if (valuesObject instanceof Collection) {
            values = (Collection<?>) valuesObject;
            return values.stream()
                    .map(function)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
        // Otherwise any object with size() and apply(int) is walked by index with the same null
        // dropping; anything else, including a missing attribute, returns null.
        final ReflectionScalaList scalaList = TypeHelper.asScalaList(valuesObject);
        if (scalaList != null) {
            final int size = scalaList.size();
            final List<T> result = new ArrayList<>();
            for (int index = 0; index < size; ++index) {
                final T value = function.apply(scalaList.get(index));
                if (value != null) {
                    result.add(value);
                }
            }
            return result;
        }
        return null;
    }
}
