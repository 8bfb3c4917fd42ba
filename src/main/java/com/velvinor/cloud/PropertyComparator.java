/*
 * Comparator that calls, through reflection, a public no-argument method named by sortField on
 * both objects and compares the toString results as strings. An order of desc in any letter case
 * swaps the operands; any other order, including null, sorts ascending. Because text is compared,
 * numbers sort by their characters, so sortId 10 comes before 9. Reflection failures are printed
 * and count as equal.
 */
package com.velvinor.cloud;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

class PropertyComparator implements Comparator {
    private String sortField = "";
    private String sortOrder = "";

    public PropertyComparator(String sortField, String sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object o1, Object o2) {
        try

        {
            Method method1 = ((Object) o1).getClass().getMethod(sortField);
            Method method2 = ((Object) o2).getClass().getMethod(sortField);
            if (sortOrder != null && "desc".equals(sortOrder.toLowerCase())) { // 倒序
                return method2.invoke(o2).toString().compareTo(method1.invoke(o1).toString());
            } else { // 正序
                return method1.invoke(o1).toString().compareTo(method2.invoke(o2).toString());
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
