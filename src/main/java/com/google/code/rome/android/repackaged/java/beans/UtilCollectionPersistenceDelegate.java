package com.google.code.rome.android.repackaged.java.beans;

import java.util.Collection;
import java.util.Iterator;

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
                }

                if (oldVal == null) {
                    if (o != null) {
                        // There is no void method to represent null,
                        // so add(null) is used.
                        setterStm = new Statement(oldInstance, "add", new Object[]{null});
                        enc.writeStatement(setterStm);
                    }
                } else {
                    // The element's own delegate decides equality, so classes with custom
                    // mutatesTo rules compare their own way.
                    PersistenceDelegate delegate = enc.getPersistenceDelegate(oldVal.getClass());
                    if (!delegate.mutatesTo(oldVal, o)) {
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
