package com.velvinor.cloud;

import java.util.Collections;
import java.util.List;

public class ListSorter {

    /**
     * 根据指定的方法名，对list集合进行排序
     *
     * @param list       所要排序的集合
     * @param fieldName  排序使用的方法名
     * @param sortMethod 排序的方法：“asc”, “desc”
     */
    @SuppressWarnings("unchecked")
    public void sortList(List list, String fieldName, String sortMethod) {
        // Sorts in place by the no-argument method named fieldName, comparing the results as
        // strings.
        Collections.sort(list, new PropertyComparator(fieldName, sortMethod));
    }

}
