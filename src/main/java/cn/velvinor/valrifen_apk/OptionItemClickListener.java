package cn.velvinor.valrifen_apk;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final ValrifenActivity activity;
    final JSONArray items;

    OptionItemClickListener(ValrifenActivity valrifenActivity, JSONArray items) {
        this.activity = valrifenActivity;
        this.items = items;
    }

    public void onItemClick(AdapterView parent, View view,
            int position, long id) {
        this.activity.pollCount = 0;
        this.activity.selectedIndex = position;
        try {
            this.activity.selectOption(this.items.getJSONObject(this.activity.selectedIndex)
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
