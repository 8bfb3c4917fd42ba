package com.velvinor.b;

import android.content.Context;

public class ReflectUtil {

    /**
     * Builds the signature from the runtime argument types. Integer maps to int, any Context maps
     * to Context, and everything else uses its exact class. Arguments must be non-null, and a
     * method declared with a supertype or a boxed Integer parameter will not match. Failures print
     * and return null.
     */
    public static Object invoke(Object object, String methodName, Object... args) {
        Class instanceClass = object.getClass();
        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer)
                parameterTypes[i] = int.class;
            else if (args[i] instanceof Context)
                parameterTypes[i] = Context.class;
            else
                parameterTypes[i] = args[i].getClass();
        }
        Object obj = null;
        try {
            obj = instanceClass.getMethod(methodName, parameterTypes).invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Applies the same signature rules as invoke to a static method on a class named by string.
     * Returns null if the class or method is missing or the call throws.
     */
    public static Object invokeStatic(String instance, String methodName, Object... args) {
        Class clazz;
        try {
            clazz = Class.forName(instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer)
                parameterTypes[i] = int.class;
            else if (args[i] instanceof Context)
                parameterTypes[i] = Context.class;
            else
                parameterTypes[i] = args[i].getClass();
        }
        Object obj = null;
        try {
            obj = clazz.getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
