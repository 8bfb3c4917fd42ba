/*
 * Applies the preset or custom style chosen in the style popup, stores the choice and redraws the
 * reader pages.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.ReaderTheme;
import com.velvinor.readeriyd.ReaderConfig;

class StyleClickListener implements OnClickListener {
	final BackgroundStylePopup owner;
	private int styleIndex = 0;
	public StyleClickListener(BackgroundStylePopup a,int b) {
		owner = a;
		this.styleIndex = b - 1;
	}
	/**
	 * In day-night mode 1 only a toast is shown and nothing changes. Otherwise, when
	 * ReaderTheme.applyTheme succeeds, its bitmap and colours are copied into ReaderConfig and the
	 * index is saved as buttonSelectedIndex; if it fails for index 9, the editing popup opens for
	 * currentStyleIndex.
	 */
	public void onClick(View v) {
		if (owner.displayOptions.getDayNightMode()==1){
			Toast.makeText(ReaderActivity.instance, "夜间模式不能换风格。",Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		final SharedPreferences sp = ReaderActivity.instance.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		if(styleIndex >= 0&&styleIndex<= 9){
			com.umeng.a.a_2.a(MenuManager.activity,"Reader_CustomBG",ReaderTheme.themeName);
			if(ReaderTheme.applyTheme(ReaderActivity.instance,styleIndex,true)){
				ReaderConfig.defaultBitmap = ReaderTheme.backgroundBitmap;
				ReaderConfig.markerColor = ReaderTheme.backgroundColor;
				ReaderConfig.textColor = ReaderTheme.fontColor;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("buttonSelectedIndex", styleIndex);
				editor.commit();
			}else{
				if(9==styleIndex){
				owner.showPopup(BackgroundStylePopup.currentStyleIndex);
				}
			}
		}
		// Runs whether or not the theme applied, so the buttons and the highlight colour are
		// refreshed from the stored selection and the current text colour.
		owner.applyStyles();
		//highlight color
		ReaderConfig.highlightColor = (ReaderConfig.textColor & 0xffffff ) | 0x62000000;
		ReaderActivity.readerView.reloadPages(true);
		ReaderActivity.readerView.postInvalidate();
	}
}
