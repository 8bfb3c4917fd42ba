/*
 * Groups the button, text and image views of one book list row with a final reference to the
 * BookListAdapter passed to its constructor; the view fields start null until they are assigned
 * from outside.
 */
package com.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BookItemHolder
{
  Button badgeButton;
  final BookListAdapter owner;
  TextView authorView;
  TextView categoryView;
  TextView coverTitle;
  ImageView coverView;
  ImageView coverViewCopy;
  TextView dateView;
  TextView formatView;
  TextView hiddenView;
  TextView titleView;
  
  BookItemHolder(BookListAdapter adapter)
  {
    this.owner = adapter;
  }
}
