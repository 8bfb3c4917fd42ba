package cn.velvinor.valrifen_apk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductRadioAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	final ValrifenActivity activity;
	TextView titleView;
	RadioButton[] radioButtons;
	JSONArray products;

	public ProductRadioAdapter(ValrifenActivity activity, JSONObject productInfo,
			TextView titleView) {
		this.activity = activity;
		this.titleView = titleView;
		try {
			if (productInfo != null) {
				this.products = productInfo.getJSONArray("product");
				if (this.products != null) {
					radioButtons = new RadioButton[products.length()];
					for (int i = 0; i < products.length(); i++) {
						radioButtons[i] = new RadioButton(activity);
						radioButtons[i].setId(i);
						radioButtons[i].setText(products.getJSONObject(i).getInt("price") + "元");
						radioButtons[i].setTextColor(0xff373737);
						radioButtons[i].setOnCheckedChangeListener(this);
					}
					if (radioButtons.length > 0) {
						radioButtons[0].setChecked(true);
					}
				}
			}
		} catch (JSONException e) {
			products = null;
			radioButtons = null;
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		if (products != null) {
			return products.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (radioButtons != null && pos < radioButtons.length) {
			return radioButtons[pos];
		} else {
			return null;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Only one product can be selected at a time
			for (int j = 0; j < radioButtons.length; j++) {
				if (buttonView.getId() != radioButtons[j].getId()) {
					radioButtons[j].setChecked(false);
				}
			}
			activity.selectedIndex = buttonView.getId();
			try {
				if (this.titleView != null) {
					String promo = this.products.getJSONObject(
							activity.selectedIndex).optString("promo_title", "");
					if (promo.equals("")) {
						this.titleView.setText(this.products.getJSONObject(
								activity.selectedIndex).getString("title"));
					} else {
						this.titleView.setText(this.products.getJSONObject(
								activity.selectedIndex).getString("title")
								+ " " + promo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
