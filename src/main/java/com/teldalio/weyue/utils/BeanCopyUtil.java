/*
 * Copies field values by reflection from one object into another. Only fields declared directly on
 * the source's own class are read, and each is written into the field with the same name declared
 * directly on the target's class. Inherited fields, fields missing from the target and static
 * final target fields are skipped. Any other reflection failure, such as a type mismatch, is
 * rethrown as a RuntimeException.
 */
package com.teldalio.weyue.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把源对象自身声明的字段复制到目标对象中同名的自身声明字段
 */
public class BeanCopyUtil {

    public static void copyFields(Object source, Object target) {
        try {
            Class<?> sourceClass = source.getClass();
            Class<?> targetClass = target.getClass();

            Field[] fields = sourceClass.getDeclaredFields();

            for (Field f : fields) {
                f.setAccessible(true); // 允许访问私有字段
                String fieldName = f.getName();
                try {
                    Field targetField = targetClass.getDeclaredField(fieldName);
                    int mod = targetField.getModifiers();
                    // Static fields that are not final are still written, which changes them for
                    // the whole class.
                    if (Modifier.isStatic(mod) && Modifier.isFinal(mod)) {
                        continue;
                    }
                    targetField.setAccessible(true);
                    Object value = f.get(source);
                    // A value whose type does not fit the target field throws
                    // IllegalArgumentException, which ends the whole copy through the outer catch.
                    targetField.set(target, value);
                } catch (NoSuchFieldException ignored) {
                    // 忽略目标中不存在的字段
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Bean copy failed", e);
        }
    }
}
