package com.velvinor.user;

import android.widget.AbsListView;
import android.widget.Toast;

class AfficheScrollListener implements AbsListView.OnScrollListener {
   final affiche afficheActivity;
   AfficheScrollListener(affiche afficheActivity) {
      this.afficheActivity = afficheActivity;
   }

   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   /**
    * Only the idle state (0) does anything. States 1 and 2, touch scroll and fling, are ignored.
    */
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch(scrollState) {
         case 0:
            // Fires only when the last row is fully reached after scrolling stops.
            if(this.afficheActivity.listView.getLastVisiblePosition() == this.afficheActivity.listView.getCount() - 1) {
               // If affiche.loading is set, the next page is requested. Otherwise a short toast is
               // shown instead.
               if(affiche.loading) {
                  this.afficheActivity.loadNextPage();
               } else {
                  Toast.makeText(this.afficheActivity, "已经全部获取完成", Toast.LENGTH_SHORT).show();
               }
            }
         case 1:
         case 2:
         default:
      }
   }
}
