/*
 * Reads class metadata through Java reflection: package, superclass, interfaces, fields,
 * constructors, methods, annotations and generic type arguments. The results come back as names or
 * as declaration-like strings. Each getter has a print method that writes its list to standard
 * output, or a fixed message when the list is empty, and printAll calls the print methods in a set
 * order. A further group creates instances, assigns fields and calls methods, turning off access
 * checks so private members can be reached. Both invokeMethod variants and getT catch every
 * exception, print its stack trace and return null.
 */
package com.yx.base.utils;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**========================================
 * desc: 反射工具类
 *========================================*/
public class ReflectionUtils {

    /** 获取包 */
    public static String getPackage(Class<?> cls) {
        Package pack = cls.getPackage();

        // getPackage can return null, for example for a primitive or array class; the fixed text
        // is returned in its place.
        return pack != null ? pack.getName() : "没有包！";
    }

    /** 获取父类全类名 */
    public static String getSuperClassName(Class<?> cls) {
        Class<?> superClass = cls.getSuperclass();

        // getSuperclass is null for Object, interfaces, primitives and void, which all get the
        // fixed text.
        return superClass != null ? superClass.getName() : "没有父类！";
    }

    /** 获取类全名 */
    public static String getClassName(Class<?> cls) {
        return cls.getName();
    }

    /** 获取所有接口 */
    public static List<String> getInterfaces(Class<?> cls) {
        Class<?>[] interfaces = cls.getInterfaces();
        int count = interfaces.length;
        List<String> interfaceNames = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Only simple names are kept, so same-named interfaces from different packages look
            // identical. Only interfaces this class directly implements are listed.
            interfaceNames.add(interfaces[i].getSimpleName());
        }

        return interfaceNames;
    }

    /** 获取所有属性 */
    public static List<StringBuilder> getFields(Class<?> cls) {
        // getDeclaredFields covers fields of any access declared in this class itself, but no
        // inherited ones.
        Field[] fields = cls.getDeclaredFields();
        int count = fields.length;
        List<StringBuilder> fieldsInfo = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Field field = fields[i];

            StringBuilder info = new StringBuilder();
            // Each entry reads like a declaration, e.g. "private static final int MAX;".
            // Modifier.toString gives "" for a package-private field, so that entry starts with a
            // space.
            info.append(Modifier.toString(field.getModifiers()) + " ");
            info.append(field.getType().getSimpleName() + " ");
            info.append(field.getName() + ";");

            fieldsInfo.add(info);
        }

        return fieldsInfo;
    }

    /** 获取公共的属性 */
    public static List<StringBuilder> getPublicFields(Class<?> cls) {
        // getFields returns only public fields, including those inherited from superclasses and
        // interfaces.
        Field[] fields = cls.getFields();
        int count = fields.length;
        List<StringBuilder> fieldsInfo = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Field field = fields[i];

            StringBuilder info = new StringBuilder();
            info.append(Modifier.toString(field.getModifiers()) + " ");
            info.append(field.getType().getSimpleName() + " ");
            info.append(field.getName() + ";");

            fieldsInfo.add(info);
        }

        return fieldsInfo;
    }

    /** 获取构造方法 */
    public static List<StringBuilder> getConstructors(Class<?> cls) {
        // Declared constructors of any access; for an inner class, the enclosing instance shows up
        // as the first parameter type.
        Constructor<?>[] constructors = cls.getDeclaredConstructors();
        int count = constructors.length;
        List<StringBuilder> constructorsInfo = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Constructor<?> constructor = constructors[i];

            StringBuilder info = new StringBuilder();
            info.append(Modifier.toString(constructor.getModifiers()) + " ");
            // Uses the simple class name, because Constructor.getName returns the fully qualified
            // name.
            info.append(cls.getSimpleName() + " (");

            Class<?>[] parameterTypes = constructor.getParameterTypes();
            int parameterCount = parameterTypes.length;

            for (int j = 0; j < parameterCount; j++) {
                String typeName = parameterTypes[j].getSimpleName();

                // A separator follows every parameter but the last, so (int, String) gives "Foo
                // (int, String) {}", and no parameters gives "Foo () {}".
                if (j < parameterCount - 1) {
                    info.append(typeName + ", ");
                } else {
                    info.append(typeName);
                }
            }

            info.append(") {}");

            constructorsInfo.add(info);
        }

        return constructorsInfo;
    }

    /** 获取所有方法 */
    public static List<StringBuilder> getMethods(Class<?> cls) {
        // Only methods declared in this class, of any access, are included. The JVM gives no fixed
        // order for them.
        Method[] methods = cls.getDeclaredMethods();
        int count = methods.length;
        List<StringBuilder> methodsInfo = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Method method = methods[i];

            StringBuilder info = new StringBuilder();
            info.append(Modifier.toString(method.getModifiers()) + " ");
            info.append(method.getReturnType().getSimpleName() + " ");
            info.append(method.getName() + " (");

            Class<?>[] parameterTypes = method.getParameterTypes();
            int parameterCount = parameterTypes.length;

            for (int j = 0; j < parameterCount; j++) {
                String typeName = parameterTypes[j].getSimpleName();

                if (j < parameterCount - 1) {
                    info.append(typeName + ", ");
                } else {
                    info.append(typeName);
                }
            }

            info.append(") {}");
            methodsInfo.add(info);
        }

        return methodsInfo;
    }

    /** 获取公共的方法 */
    public static List<StringBuilder> getPublicMethods(Class<?> cls) {
        // Public methods including inherited ones, so Object's public methods such as toString and
        // hashCode appear too.
        Method[] methods = cls.getMethods();
        int count = methods.length;
        List<StringBuilder> methodsInfo = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Method method = methods[i];

            StringBuilder info = new StringBuilder();
            info.append(Modifier.toString(method.getModifiers()) + " ");
            info.append(method.getReturnType().getSimpleName() + " ");
            info.append(method.getName() + " (");

            Class<?>[] parameterTypes = method.getParameterTypes();
            int parameterCount = parameterTypes.length;

            for (int j = 0; j < parameterCount; j++) {
                String typeName = parameterTypes[j].getSimpleName();

                if (j < parameterCount - 1) {
                    info.append(typeName + ", ");
                } else {
                    info.append(typeName);
                }
            }

            info.append(") {}");
            methodsInfo.add(info);
        }

        return methodsInfo;
    }

    /** 获取所有注解 */
    public static List<String> getAnnotations(Class<?> cls) {
        // Only annotations retained at runtime are seen, plus ones inherited through @Inherited.
        Annotation[] annotations = cls.getAnnotations();
        int count = annotations.length;
        List<String> annotationName = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            annotationName.add(annotations[i].annotationType().getSimpleName());
        }

        return annotationName;
    }

    /** 获取父类泛型类 */
    public static Class<?> getSuperClassGenericParameterizedType(Class<?> cls) {
        Class<?> genericClass = null;
        Type superClass = cls.getGenericSuperclass();

        // A non-generic or raw superclass is a plain Class rather than a ParameterizedType, so
        // null is returned.
        if (superClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            Type[] types = parameterizedType.getActualTypeArguments();

            // Only the first type argument is taken. It must be a plain class: a type variable
            // such as T, or a parameterized type such as List<String>, makes this cast throw
            // ClassCastException.
            genericClass = (Class<?>) types[0];
        }

        return genericClass;
    }

    /** 获取所实现接口的泛型类 */
    public static List<Class<?>> getInterfaceGenericParameterizedTypes(Class<?> cls) {
        Type[] superInterface = cls.getGenericInterfaces();
        int count = superInterface.length;
        List<Class<?>> interfaceClassList = new ArrayList<>();

        for (int i = 0; i < count; i ++) {
            Type type = superInterface[i];

            // Only interfaces written with type arguments contribute, and each of their arguments
            // is added in order. An interface with two arguments therefore adds two entries.
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type[] types = parameterizedType.getActualTypeArguments();

                for (Type paramType : types) {
                    // The same cast rule as for the superclass applies: type variables or nested
                    // generics throw ClassCastException.
                    Class<?> interfaceClass = (Class<?>) paramType;
                    interfaceClassList.add(interfaceClass);
                }
            }
        }

        return interfaceClassList;
    }

    /** 打印包 */
    public static void printPackage(Class<?> cls) {
        System.out.println(getPackage(cls));
    }

    /** 打印父类全类名 */
    public static void printSuperClassName(Class<?> cls) {
        System.out.println(getSuperClassName(cls));
    }

    /** 打印类全名 */
    public static void printClassName(Class<?> cls) {
        System.out.println(getClassName(cls));
    }

    /** 打印所有接口 */
    public static void printInterfaces(Class<?> cls) {
        List<String> interfaceNames = getInterfaces(cls);
        int count = interfaceNames.size();

        // An empty list prints the fixed message instead, so the output is never blank.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(interfaceNames.get(i));
            }
        } else {
            System.out.println("没有实现接口！");
        }
    }

    /** 打印所有属性 */
    public static void printFields(Class<?> cls) {
        List<StringBuilder> fieldsNames = getFields(cls);
        int count = fieldsNames.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(fieldsNames.get(i));
            }
        } else {
            System.out.println("没有属性！");
        }
    }

    /** 打印公共的属性 */
    public static void printPublicFields(Class<?> cls) {
        List<StringBuilder> fieldsNames = getPublicFields(cls);
        int count = fieldsNames.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(fieldsNames.get(i));
            }
        } else {
            System.out.println("没有属性！");
        }
    }

    /** 打印构造方法 */
    public static void printConstructors(Class<?> cls) {
        List<StringBuilder> constructorsNames = getConstructors(cls);
        int count = constructorsNames.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(constructorsNames.get(i));
            }
        } else {
            System.out.println("没有构造方法！");
        }
    }

    /** 打印所有方法 */
    public static void printMethods(Class<?> cls) {
        List<StringBuilder> methodsNames = getMethods(cls);
        int count = methodsNames.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(methodsNames.get(i));
            }
        } else {
            System.out.println("没有方法！");
        }
    }

    /** 打印公共的方法 */
    public static void printPublicMethods(Class<?> cls) {
        List<StringBuilder> methodsNames = getPublicMethods(cls);
        int count = methodsNames.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(methodsNames.get(i));
            }
        } else {
            System.out.println("没有方法！");
        }
    }

    /** 打印所有注解 */
    public static void printAnnotations(Class<?> cls) {
        List<String> annotationName = getAnnotations(cls);
        int count = annotationName.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(annotationName.get(i));
            }
        } else {
            System.out.println("没有注解！");
        }
    }

    /** 打印父类泛型类 */
    public static void printSuperClassGenericParameterizedType(Class<?> cls) {
        Class<?> genericClass = getSuperClassGenericParameterizedType(cls);

        if (genericClass != null) {
            System.out.println(genericClass.getSimpleName());
        } else {
            System.out.println("父类没有泛型！");
        }
    }

    /** 打印所实现接口的泛型类 */
    public static void printInterfaceGenericParameterizedTypes(Class<?> cls) {
        List<Class<?>> interfaceClassList = getInterfaceGenericParameterizedTypes(cls);
        int count = interfaceClassList.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(interfaceClassList.get(i).getSimpleName());
            }
        } else {
            System.out.println("没有泛型接口！");
        }
    }

    /** 打印所有 */
    public static void printAll(Class<?> cls) {
        // print without a newline keeps each label on the same line as the value printed after it.
        System.out.print("【包名】  ");
        printPackage(cls);

        System.out.print("【类名】  ");
        System.out.println(cls.getSimpleName());

        System.out.println("\n【父类全类名】");
        printSuperClassName(cls);

        System.out.println("【全类名】");
        printClassName(cls);

        System.out.println("\n【所有已实现的接口】");
        printInterfaces(cls);

        System.out.println("\n【属性】");
        printFields(cls);

        System.out.println("\n【构造方法】");
        printConstructors(cls);

        System.out.println("\n【方法】");
        printMethods(cls);

        System.out.println("\n【公共的属性】");
        printPublicFields(cls);

        System.out.println("\n【公共的方法】");
        printPublicMethods(cls);
    }

    /** 通过字节码文件获取实例 */
    public static Object getNewInstance(Class<?> cls) throws InstantiationException, IllegalAccessException {
        // Class.newInstance needs an accessible no-argument constructor. Any exception thrown by
        // that constructor propagates even when it is checked.
        return cls.newInstance();
    }


    /** 获取构造方法 */
    public static Constructor<?> getConstructor(Class<?> cls, Class<?>... parameterTypes)
            throws NoSuchMethodException, SecurityException {
        // Only an exact match on parameter types is found, at any access level. No match throws
        // NoSuchMethodException.
        return cls.getDeclaredConstructor(parameterTypes);
    }

    /** 获取实例 */
    public static Object getNewInstance(Constructor<?> constructor, Object... initargs)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // 暴力反射，私有构造方法也可以访问
        constructor.setAccessible(true);

        // initargs must match the constructor's parameters in count and type, with primitives
        // passed boxed.
        return constructor.newInstance(initargs);
    }

    /** 给属性赋值 */
    public static void setField(Class<?> cls, String fieldName, Object obj, Object value)
            throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        // Only fields declared in cls itself are found, not inherited ones. For a static field,
        // obj may be null.
        Field field = cls.getDeclaredField(fieldName);

        // 暴力反射，设置私有属性也可以访问
        field.setAccessible(true);
        // The value must fit the field type, or be a box of it for primitives; otherwise
        // IllegalArgumentException is thrown.
        field.set(obj, value);
    }

    /** 获取方法 */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException, SecurityException {
        // Only methods declared in cls are found; inherited ones throw NoSuchMethodException.
        return cls.getDeclaredMethod(methodName, parameterTypes);
    }

    /**
     * 通过反射调用指定类的方法
     */
    public static Object invokeMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes, Object[] args) {
        // A null class or an empty name returns null without any reflection. That looks the same
        // as a failed call or a void method.
        if (cls == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Method method;
            // A null parameterTypes means the no-argument method is looked up.
            if (parameterTypes == null) {
                method = cls.getDeclaredMethod(methodName);
            } else {
                method = cls.getDeclaredMethod(methodName, parameterTypes);
            }
            method.setAccessible(true);

            // The method runs on a new instance built by the no-argument constructor, so no state
            // carries over between calls. A class without such a constructor fails and null is
            // returned.
            return method.invoke(cls.newInstance(), args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过反射调用指定对象的方法
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (obj == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Method method;

            if (parameterTypes == null) {
                // The lookup uses the runtime class, so a method declared only in a superclass is
                // not found. The catch below then returns null.
                method = obj.getClass().getDeclaredMethod(methodName);
            } else {
                method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
            }
            method.setAccessible(true);

            // args may be null for a no-argument method. A void method returns null.
            return method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /** 获取泛型 */
    public static <T> T getT(Object object, int index) {
        try {
            // Works only when the runtime class directly extends a parameterized type with
            // concrete arguments, e.g. class A extends Base<User>. Otherwise the cast throws, and
            // the catch below returns null.
            ParameterizedType parameterizedType = (ParameterizedType) object.getClass().getGenericSuperclass();

            // index selects the type argument; an out-of-range index throws and is caught. A new
            // instance of that class is created with its no-argument constructor.
            return ((Class<T>) parameterizedType.getActualTypeArguments()[index]).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
