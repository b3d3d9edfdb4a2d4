package com.oracle.util.reflection;

import com.oracle.util.DetailedRuntimeException;
import com.oracle.util.MobileCompatibility;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Wraps a class so that it can be inspected, instantiated and its methods
 * invoked by reflection. Reflection failures are thrown as
 * DetailedRuntimeException.
 */
public class ClassWrapper {

    private final Class cls;

    public ClassWrapper(Class cls) {
        this.cls = cls;
    }

    /** Wraps the class of the given object. */
    public ClassWrapper(Object obj) {
        // obj must not be null. Its runtime class is wrapped, not its declared type.
        this(obj.getClass());
    }

    public static Class getVoidType() {
        return Void.TYPE;
    }

    public String getCanonicalName() {
        return MobileCompatibility.getCanonicalName(cls);
    }

    public boolean isAssignableFrom(Class other) {
        return cls.isAssignableFrom(other);
    }

    /** True for a concrete class with a public constructor taking no parameters. */
    public boolean isNullaryConstructable() {
        // Interfaces and abstract classes can't be instantiated, so they count as not
        // constructable whatever constructors they declare.
        if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
            return false;
        }
        try {
            // getConstructor finds only public constructors, so a non-public no-argument
            // constructor gives false.
            cls.getConstructor(new Class[0]);
            return true;
        } catch (NoSuchMethodException ex) {
            return false;
        }
    }

    public Object createInstance() {
        try {
            return cls.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception ex) {
            throw new DetailedRuntimeException("Can not create an instance of "
                    + getCanonicalName(), ex);
        }
    }

    public boolean hasMethod(String name, Class returnType, Class[] paramTypes,
            boolean exactMatch) {
        return findMethod(name, returnType, paramTypes, paramTypes.length,
                exactMatch) != null;
    }

    /** Takes the arguments' own classes as the parameter types. */
    public Object invokeMethod(Object target, String name, Class returnType,
            Object[] args, boolean exactMatch) {
        Class[] paramTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument has no class, so Object is assumed. With exactMatch this requires an
            // Object parameter; without it only the argument count matters.
            paramTypes[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return invokeMethod(target, name, returnType, paramTypes, args, exactMatch);
    }

    public Object invokeMethod(Object target, String name, Class returnType,
            Class[] paramTypes, Object[] args, boolean exactMatch) {
        Method method = findMethod(name, returnType, paramTypes, args.length,
                exactMatch);
        if (method == null) {
            throw new DetailedRuntimeException("No method " + name + " in "
                    + getCanonicalName());
        }
        try {
            // An exception thrown by the method itself arrives wrapped in
            // InvocationTargetException, which becomes the cause below.
            return method.invoke(target, args);
        } catch (Exception ex) {
            throw new DetailedRuntimeException("Can not invoke " + name
                    + " of " + getCanonicalName(), ex);
        }
    }

    /**
     * With exactMatch, finds the public method with exactly the given
     * parameter and return types; otherwise the first public method of that
     * name and number of parameters whose return type is assignable to the
     * given one.
     */
    private Method findMethod(String name, Class returnType, Class[] paramTypes,
            int paramCount, boolean exactMatch) {
        if (exactMatch) {
            try {
                Method method = cls.getMethod(name, paramTypes);
                // The return type must match exactly, so a method returning a subtype of
                // returnType is not found.
                return method.getReturnType().equals(returnType) ? method : null;
            } catch (NoSuchMethodException ex) {
                return null;
            }
        }
        // Only public methods, inherited ones included, are searched. getMethods has no defined
        // order, so among same-arity overloads the one picked can vary.
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)
                    && methods[i].getParameterTypes().length == paramCount
                    && returnType.isAssignableFrom(methods[i].getReturnType())) {
                return methods[i];
            }
        }
        return null;
    }
}
