/*
 * Tells a java.beans Encoder how to rebuild a Class value: String.class becomes a getClass call on
 * a string, each of the eight primitive types becomes a read of its wrapper's static TYPE field,
 * and any other class becomes a forName call with the class's full name. mutatesTo matches Class
 * values by name, and initialize writes nothing, because a Class carries no properties to restore.
 */
package com.google.code.rome.android.repackaged.java.beans;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.lang.reflect.Field;

class ClassPersistenceDelegate extends PersistenceDelegate {

    protected Expression instantiate(Object oldInstance, Encoder out) {
        Class<?> value = (Class) oldInstance;
        Field fld = null;
        Expression result;

        if (value == String.class) {
            result = new Expression(value, "", "getClass", null);
        } else {
            try {
                // For int.class this picks Integer.TYPE; fld stays null for every non-primitive
                // class, which selects the forName branch below.
                if (value.equals(int.class)) {
                    fld = Integer.class.getField("TYPE");
                } else if (value.equals(short.class)) {
                    fld = Short.class.getField("TYPE");
                } else if (value.equals(long.class)) {
                    fld = Long.class.getField("TYPE");
                } else if (value.equals(float.class)) {
                    fld = Float.class.getField("TYPE");
                } else if (value.equals(double.class)) {
                    fld = Double.class.getField("TYPE");
                } else if (value.equals(byte.class)) {
                    fld = Byte.class.getField("TYPE");
                } else if (value.equals(char.class)) {
                    fld = Character.class.getField("TYPE");
                } else if (value.equals(boolean.class)) {
                    fld = Boolean.class.getField("TYPE");
                }
            } catch (NoSuchFieldException e) {
                // Could happen only if specification is buggy
                throw new AssertionError(e);
            }
            if (fld != null) {
                // The single null argument makes Field.get read a static field, so no instance is
                // needed.
                result = new Expression(oldInstance, fld, "get", new Object[]{null});
            } else {
                result = new Expression(oldInstance, String.class, "forName",
                        new Object[]{value.getName()});
            }
        }
        return result;
    }

    protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
    }

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        boolean equals;
        if (oldInstance instanceof Class<?> && newInstance instanceof Class<?>) {
            Class<?> c1 = (Class<?>) oldInstance;
            Class<?> c2 = (Class<?>) newInstance;
            // Compares names only, so distinct Class objects with the same name still match.
            equals = c1.getName().equals(c2.getName());
        } else {
            equals = super.mutatesTo(oldInstance, newInstance);
        }
        return equals;
    }
}
