// Stand-in for the SMS-billing SDK's send screen (see SmsManager2). It shows the charge SMS of the
// charge named by the extra "name"; sending it returns RESULT_OK with moSum, sendTo, content and
// fee, and cancelling returns RESULT_CANCELED. The app's server decides afterwards whether the
// charge is paid.
package com.velvinor.util.smsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class smsmanager_activity extends Activity {
    private String[] sms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmsManager2.Charge charge = SmsManager2.getInstance(this).charges.get(getIntent().getStringExtra("name"));
        sms = charge == null ? null : SmsManager2.parse(charge.data);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(sms == null ? "没有可发送的计费短信" : "将" + SmsManager2.parseCommand(charge.data) + "，确定发送吗？");
        layout.addView(text);
        Button send = new Button(this);
        send.setText("发送");
        send.setEnabled(sms != null);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(send);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    void send() {
        SmsManager.getDefault().sendTextMessage(sms[0], null, sms[1], null, null);
        Intent result = new Intent();
        result.putExtra("moSum", "1");
        result.putExtra("sendTo", sms[0]);
        result.putExtra("content", sms[1]);
        result.putExtra("fee", sms[2]);
        setResult(RESULT_OK, result);
        finish();
    }
}
