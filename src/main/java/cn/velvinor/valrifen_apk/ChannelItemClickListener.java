package cn.velvinor.valrifen_apk;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ValrifenActivity activity;
    final JSONArray items;

    ChannelItemClickListener(ValrifenActivity valrifenActivity, JSONArray items) {
        this.activity = valrifenActivity;
        this.items = items;
        return;
    }

    public void onItemClick(AdapterView parent, View view,
            int position, long id) {
        this.activity.pollCount = 0;
        this.activity.selectedIndex = position;
        try {
            this.activity.selectChannel(this.items.getJSONObject(this.activity.selectedIndex)
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
