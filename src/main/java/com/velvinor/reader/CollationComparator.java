package com.velvinor.reader;

import com.velvinor.readeriyd.util.NoteRecord;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts NoteRecord items by chapterTitle with the default locale's Collator rather than by char
 * codes. Any other item type fails the cast.
 */
class CollationComparator
  implements Comparator
{
  @Override
  public int compare(Object obj1, Object obj2)
  {
    Collator localCollator = Collator.getInstance();
    CollationKey localCollationKey1 = localCollator.getCollationKey(((NoteRecord)obj1).chapterTitle);
    CollationKey localCollationKey2 = localCollator.getCollationKey(((NoteRecord)obj2).chapterTitle);
    return localCollationKey1.compareTo(localCollationKey2);
  }
}
