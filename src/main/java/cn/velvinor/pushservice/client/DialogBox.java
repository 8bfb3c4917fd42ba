package cn.velvinor.pushservice.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a pushed message as a dialog: extras "alerttitle" and "alerttext" (or "msg"). Both
 * buttons close it.
 */
public class DialogBox extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("alerttitle");
		String text = getIntent().getStringExtra("alerttext");
		if (text == null)
			text = getIntent().getStringExtra("msg");
		setTitle(title != null ? title : "消息");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		TextView textView = new TextView(this);
		textView.setText(text != null ? text : "");
		layout.addView(textView);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER_HORIZONTAL);
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new DialogFinishListener(this));
		buttons.addView(okButton);
		Button closeButton = new Button(this);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new DialogCloseListener(this));
		buttons.addView(closeButton);
		layout.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
