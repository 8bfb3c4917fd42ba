/*
 * Orders NoteRecord objects by chapterTitle using a Collator for the default locale, building a
 * collation key for each title on every comparison; both arguments must be NoteRecord.
 */
package com.velvinor.reader;

import com.velvinor.readeriyd.util.NoteRecord;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

class CollationComparator
  implements Comparator
{
  @Override
  public int compare(Object first, Object second)
  {
    Collator collator = Collator.getInstance();
    CollationKey firstKey = collator.getCollationKey(((NoteRecord)first).chapterTitle);
    CollationKey secondKey = collator.getCollationKey(((NoteRecord)second).chapterTitle);
    return firstKey.compareTo(secondKey);
  }
}
