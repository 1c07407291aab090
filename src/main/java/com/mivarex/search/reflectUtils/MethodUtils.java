/*
 * Calls a method by name through reflection. invokeMethod searches methods declared on the
 * target's class and then each superclass, and after that public inherited ones. It calls the
 * first method whose parameter count and types accept the arguments, with accepts and box deciding
 * each match.
 */
package com.mivarex.search.reflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodUtils {

    /**
     * Calls the target's method of that name whose parameters take the arguments: a method
     * declared on its class or a superclass (made accessible when it is not public), else a
     * public one it inherits. A boxed argument matches a primitive parameter.
     */
    public static Object invokeMethod(Object target, String name, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null varargs array, such as a lone null passed as Object[], is treated as no
        // arguments.
        if (args == null) {
            args = new Object[0];
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            // getDeclaredMethods returns methods in no set order, so when several overloads accept
            // the arguments, any of them may be the one called.
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference parameter but no primitive one. Otherwise
            // primitive parameters are compared through their boxed class, so an Integer fits an
            // int.
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        // void is the only primitive left at this point.
        return Void.class;
    }
}
