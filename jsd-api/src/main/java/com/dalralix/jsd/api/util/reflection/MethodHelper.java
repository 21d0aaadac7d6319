/*
 * Reflection helpers that look up and call public methods by name or by argument types, and read
 * an attribute by field or getter. Most lookups and calls catch every Throwable and answer null;
 * invoke by name and getAttribute throw NullPointerException on a null object.
 */
package com.dalralix.jsd.api.util.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

public class MethodHelper {
    /**
     * Uses getClass().getMethod, so only public methods, inherited ones included, are found; a
     * null object or no match gives null.
     */
    public static Method getMethod(Object object, String methodName, Class... signature) {
        if (object == null) {
            return null;
        }
        try {
            return object.getClass().getMethod(methodName, signature);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Each argument's runtime class stands for the parameter type, so arguments must be non-null,
     * and a method taking a primitive such as int will not match a boxed Integer argument.
     */
    public static Method findMethodMatchingArguments(Object instance, String methodName, Object... arguments) {
        final Class[] types = Arrays.stream(arguments)
                .map(Object::getClass)
                .collect(Collectors.toList())
                .toArray(new Class[arguments.length]);
        return findMethodMatchingArgumentTypes(instance, methodName, types);
    }

    public static Method findMethodMatchingArgumentTypes(Object instance, String methodName, Class... argumentTypes) {
        // Returns the first matching public method in getMethods order, which the JDK leaves
        // undefined, so when two overloads both accept the types either may be chosen.
        for (Method method : instance.getClass().getMethods()) {
            if (method.getName().equals(methodName) && doArgumentsMatch(method.getParameterTypes(), argumentTypes)) {
                return method;
            }
        }
        return null;
    }

    private static boolean doArgumentsMatch(Class<?>[] methodArguments, Class<?>[] passedArguments) {
        try {
            final int methodSize = methodArguments == null ? 0 : methodArguments.length;
            final int passedSize = passedArguments == null ? 0 : passedArguments.length;
            if (methodSize != passedSize) {
                return false;
            }
            if (methodSize == 0) {
                return true;
            }
            for (int index = 0; index < methodSize; ++index) {
                // Each parameter must accept the passed type; for example a CharSequence parameter
                // accepts String, but not the reverse.
                if (!methodArguments[index].isAssignableFrom(passedArguments[index])) {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static Object invoke(Object object, String methodName) {
        if (object == null) {
            throw new NullPointerException();
        }
        try {
            final Method method = object.getClass().getMethod(methodName);
            return method.invoke(object);
        } catch (Throwable e) {
        }
        return null;
    }

    public static Object invoke(Object object, Method method, Object... args) {
        try {
            return method.invoke(object, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Tries a field declared on the object's own class first, made accessible so private fields
     * work; inherited fields are not found this way. Then it falls back to getAttributeMethod.
     */
    public static Object getAttribute(Object object, String attributeName) {
        if (object == null) {
            throw new NullPointerException();
        }
        try {
            Field field = object.getClass().getDeclaredField(attributeName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Throwable e) {
        }
        try {
            final Method method = getAttributeMethod(object, attributeName);
            if (method == null) {
                return null;
            }
            return method.invoke(object);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Tries name, getName and isName in that order: for "displayed" that is displayed(),
     * getDisplayed(), then isDisplayed().
     */
    private static Method getAttributeMethod(Object object, String attributeName) {
        try {
            return object.getClass().getMethod(attributeName);
        } catch (Throwable e) {
        }
        try {
            return object.getClass().getMethod(createGetterName(attributeName));
        } catch (Throwable e) {
        }
        try {
            return object.getClass().getMethod(createBooleanGetterName(attributeName));
        } catch (Throwable e) {
        }
        return null;
    }

    private static String createGetterName(String attributeName) {
        return "get" + toCamelCase(attributeName);
    }

    private static String createBooleanGetterName(String attributeName) {
        return "is" + toCamelCase(attributeName);
    }

    private static String toCamelCase(String attributeName) {
        if (attributeName == null || attributeName.length() == 0) {
            return attributeName;
        }
        // Only the first character is upper-cased; "fieldId" becomes "FieldId".
        return attributeName.substring(0, 1).toUpperCase() + attributeName.substring(1);
    }
}
