/*
 * An ordering of Integer values, ascending, by the difference of their int values: compare(3, 7)
 * gives -4.
 */
package com.velvinor.readeriyd.book.source;

import java.util.Comparator;

class IntegerOrder implements Comparator {
    final TextPageView owner;

    IntegerOrder(TextPageView owner) {
        this.owner = owner;
    }

    public int compareValues(Integer x, Integer y) {
        return x.intValue() - y.intValue();
    }

    @Override
    public int compare(Object first, Object second) {
        return compareValues((Integer) first, (Integer) second);
    }
}
