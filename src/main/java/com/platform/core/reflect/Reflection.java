/*
 * Helpers that load a class by its name and then use reflection to build an instance, call a
 * static method or read a field. Reflection errors, such as a missing class or member, are passed
 * to the caller. The one exception is getFieldValue, which returns null when no field of that name
 * is declared.
 */
package com.platform.core.reflect;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {

    public static Object createInstanceWithArgs(String className, Class<?>[] types, Object[] args) throws Exception {
        Class<?> cls = Class.forName(className);
        // The parameter types must match exactly. Accessibility is not changed, so a constructor
        // not visible from here fails when invoked.
        Constructor<?> constructor = cls.getDeclaredConstructor(types);
        return constructor.newInstance(args);
    }

    public static Object createInstance(String className) throws Exception {
        Class<?> cls = Class.forName(className);
        Constructor<?> constructor = cls.getDeclaredConstructor();
        return constructor.newInstance();
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Class<?> cls = Class.forName(className);
        // getMethod finds only public methods, inherited ones included. The null receiver makes
        // this a static call.
        Method method = cls.getMethod(methodName, types);
        return method.invoke(null, args);
    }

    public static Object getFieldValue(Object instance, Class<?> cls, String fieldName) throws Exception {
        // Only fields declared on cls itself are searched; inherited fields are not found. A null
        // instance works only for a static field.
        Field[] fields = cls.getDeclaredFields();
        Field target = null;
        for (Field field : fields) {
            if (TextUtils.equals(field.getName(), fieldName)) {
                target = field;
                break;
            }
        }
        if (target != null) {
            try {
                target.setAccessible(true);
            } catch (Exception ignored) {}
            return target.get(instance);
        }
        return null;
    }
}
