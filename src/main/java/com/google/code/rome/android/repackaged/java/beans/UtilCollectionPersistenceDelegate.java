package com.google.code.rome.android.repackaged.java.beans;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

class UtilCollectionPersistenceDelegate extends DefaultPersistenceDelegate {

    /**
     * Walks the old and new collections in step and writes add() for each old element that the
     * element at the same position in the new one does not match. Any differing element is
     * appended, never replaced.
     */
    protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder enc) {
        Collection<?> oldList = (Collection<?>) oldInstance;
        Collection<?> newList = (Collection<?>) newInstance;
        Iterator<?> oldIterator = oldList.iterator();
        Iterator<?> newIterator = newList.iterator();
        Statement setterStm;
        Expression getterExp;
        Object oldVal;
        Object o;

        while (oldIterator.hasNext()) {
            getterExp = new Expression(oldIterator, "next", null);
            try {
                oldVal = getterExp.getValue();

                o = null;
                try {
                    o = (new Expression(newIterator, "next", null)).getValue();
                } catch (ArrayIndexOutOfBoundsException ex) {
                    // new collection may have fewer elements; leave o as null
                } catch (NoSuchElementException ex) {
                    // the same, from an iterator that has run out
                }

                if (oldVal == null) {
                    if (o != null) {
                        // There is no void method to represent null,
                        // so add(null) is used.
                        setterStm = new Statement(oldInstance, "add", new Object[]{null});
                        enc.writeStatement(setterStm);
                    }
                } else {
                    // java.beans keeps mutatesTo protected, so its default rule (same class)
                    // decides here.
                    if (o == null || oldVal.getClass() != o.getClass()) {
                        setterStm = new Statement(oldInstance, "add", new Object[]{oldVal});
                        enc.writeStatement(setterStm);
                    }
                }
            } catch (Exception ex) {
                // A failing element is reported and the loop goes on with the next one.
                enc.getExceptionListener().exceptionThrown(ex);
            }
        }
    }

}
