/*
 * Wraps an object exposing right, left or getOrNull methods, looked up once in the constructor,
 * and extracts its right-hand value by reflection.
 */
package com.dalralix.jsd.api.util.reflection;

import java.lang.reflect.Method;

public class ReflectionEither {
    private final Object object;
    private final Method rightMethod;
    private final Method leftMethod;
    private final Method getOrNullMethod;

    public ReflectionEither(Object object) {
        this.object = object;
        this.rightMethod = MethodHelper.getMethod(object, "right");
        this.leftMethod = MethodHelper.getMethod(object, "left");
        this.getOrNullMethod = MethodHelper.getMethod(object, "getOrNull");
    }

    public Object right() {
        try {
            // getOrNull is preferred when present; otherwise right() is called and then get() on
            // what it returns. Any failure, including no right method, ends in null.
            if (getOrNullMethod != null) {
                return MethodHelper.invoke(object, getOrNullMethod);
            }
            final Object rightProjection = MethodHelper.invoke(object, rightMethod);
            if (rightProjection == null) {
                return null;
            }
            return MethodHelper.invoke(rightProjection, "get");
        } catch (Throwable e) {
            return null;
        }
    }
}
