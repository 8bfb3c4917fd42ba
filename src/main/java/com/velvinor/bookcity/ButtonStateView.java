/*
 * View whose only method builds a StateListDrawable from three drawable ids: normal, focused and
 * pressed.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

class ButtonStateView extends View {
		final BookCityListAdapter adapter;

		public ButtonStateView(BookCityListAdapter adapter, Context context) {
			super(context);
			this.adapter = adapter;
		}

		/**
		 * ids must hold at least three entries, in the order normal, focused, pressed.
		 */
		public StateListDrawable createStateDrawable(int[] ids) {
			StateListDrawable sld = new StateListDrawable();
			Drawable n = getResources().getDrawable(ids[0]);
			Drawable f = getResources().getDrawable(ids[1]);
			Drawable p = getResources().getDrawable(ids[2]);

			// StateListDrawable picks the first matching state set, so pressed goes first and the
			// empty set goes last as the fallback.
			sld.addState(View.PRESSED_ENABLED_STATE_SET, p);
			sld.addState(View.ENABLED_FOCUSED_STATE_SET, f);
			sld.addState(View.FOCUSED_STATE_SET, f);
			sld.addState(View.EMPTY_STATE_SET, n);
			return sld;
		}
	}
