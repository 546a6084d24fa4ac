package cn.tellefen.coresdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Every method catches all exceptions and prints them. Getters then return null, and setters leave
 * the field unchanged.
 */
public class ReflectUtil {

    /**
     * 设置值
     *
     * @param clazz     类
     * @param object    类实例
     * @param fieldName 成员变量
     * @param value     值
     */
    public static void setField(Class<?> clazz, Object object, String fieldName, Object value) {
        try {
            // getDeclaredField searches only clazz itself, not its superclasses, so pass the class
            // that declares the field.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a primitive field, Field.set unboxes the value and widens it. For example,
            // Integer 1 is accepted for a float field.
            field.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取值
     *
     * @param clazz
     * @param object    类实例
     * @param fieldName
     * @param <T>
     * @return
     */
    public static <T> T getField(Class<?> clazz, Object object, String fieldName) {
        T t = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Unchecked cast. A wrong T fails with ClassCastException at the caller's assignment,
            // not here.
            t = (T) field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 调用方法
     *
     * @param clazz
     * @param object         类实例
     * @param methodName     方法名
     * @param parameterTypes 参数类型的类数组
     * @param params         参数的实例数组
     * @param <T>            返回值
     * @return
     */
    public static <T> T invokeMethod(Class<?> clazz, Object object, String methodName, Class<?>[] parameterTypes, Object[] params) {
        T t = null;
        try {
            // Finds only methods declared in clazz itself. The parameter types must match exactly.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            Object result = method.invoke(object, params);
            t = (T) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T newInstance(Class<?> clazz, Class<?>[] classes, Object... paramObjs) {
        T t = null;
        try {
            // getConstructor finds only public constructors, unlike the other methods here, which
            // can reach non-public members.
            Constructor<?> constructor = clazz.getConstructor(classes);
            t = (T) constructor.newInstance(paramObjs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T newInstance(Class<?> clazz, Class<?> paramClazz, Object paramObj) {
        return newInstance(clazz, new Class[]{paramClazz}, paramObj);
    }

}
