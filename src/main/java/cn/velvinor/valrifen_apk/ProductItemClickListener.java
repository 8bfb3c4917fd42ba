package cn.velvinor.valrifen_apk;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final ValrifenActivity activity;
    final JSONArray items;

    ProductItemClickListener(ValrifenActivity valrifenActivity, JSONArray items) {
        this.activity = valrifenActivity;
        this.items = items;
        return;
    }

    public void onItemClick(AdapterView parent, View view,
            int position, long id) {
        try {
            this.activity.pollCount = 0;
            JSONArray selected = new JSONArray();
            selected.put(this.items.getJSONObject(position));
            this.activity.submitProducts(selected.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
