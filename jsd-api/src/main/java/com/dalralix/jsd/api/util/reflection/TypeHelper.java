/*
 * Lenient conversions for reflected values: each returns null, false or 0 instead of throwing when
 * the value is null or of another type.
 */
package com.dalralix.jsd.api.util.reflection;

import java.util.Collection;
import java.util.List;

public class TypeHelper {

    public static ReflectionScalaList asScalaList(Object value) {
        if (value == null){
            return null;
        }
        // Duck-typed test: any value with public size() and apply(int) is wrapped, whatever its
        // class.
        if (MethodHelper.getMethod(value, "size") != null && MethodHelper.getMethod(value, "apply", int.class) != null) {
            return new ReflectionScalaList(value);
        }
        return null;
    }

    public static <T> Collection<T> asCollection(Object value) {
        return cast(value, Collection.class);
    }

    public static List<?> asList(Object value) {
        return cast(value, List.class);
    }

    public static <T> T cast(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        // Subclasses pass, so cast(anArrayList, List.class) returns it, while cast(anInteger,
        // String.class) gives null.
        if (type.isAssignableFrom(value.getClass())) {
            return type.cast(value);
        }
        return null;
    }


    public static boolean asBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean || value.getClass().isPrimitive() && boolean.class.equals(value.getClass())) {
            return (boolean) value;
        }
        return false;
    }

    public static int asInt(Object value) {
        if (value == null) {
            return 0;
        }
        // Only an Integer counts; a Long 5 or a String "5" gives 0.
        if (value instanceof Integer || value.getClass().isPrimitive() && int.class.equals(value.getClass())) {
            return (Integer) value;
        }
        return 0;
    }

    public static String asString(Object value) {
        // Non-String values are not converted with toString; they give null.
        return cast(value, String.class);
    }
}
