/*
 * Lets the user pick an image as a custom reading background, preview it with or without a faded
 * effect, and report back whether a background was saved. The picked image ends up in the file at
 * user_setting.CUSTOM_BG_PATH. On the one manufacturer the code checks, the gallery result is
 * copied there; on other devices the cropping picker writes it there directly. The preview decodes
 * that file lazily and caches both the plain and the faded bitmap until a new image is picked.
 * Leaving through the OK button or the back key saves the choice and returns RESULT_OK with a
 * boolean "status" extra.
 */
package com.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.velvinor.cloud.CloudSync;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义背景设置向导
 */
public class SetupWizardCustomBG extends Activity implements OnClickListener {

	/**
	 * 确定按钮
	 */
	Button okButton;
	/**
	 * 中间的图片选择按钮(包含背景)
	 */
	private ImageButton pickImageButton;
	/**
	 * 预览图片区域
	 */
	private FrameLayout previewFrame;
	/**
	 * 背景选择区域
	 */
	private FrameLayout pickFrame;
	/**
	 * 切换图片虚化状态的按钮
	 */
	private Button toggleButton;
	/**
	 * 是否启用虚化效果
	 */
	private boolean blurEnabled = false;

	/**
	 * Cache of the decoded background file; null means the file must be decoded again on the next
	 * preview.
	 */
	private Bitmap originalBitmap = null;
	/**
	 * Built from originalBitmap the first time the effect is on. It is reset together with
	 * originalBitmap so the two always come from the same image.
	 */
	private Bitmap blurredBitmap = null;

	/**
	 * Points at CUSTOM_BG_PATH. It is set in onCreate, so pickImage and saveBackground rely on
	 * onCreate having run.
	 */
	private File bgFile = null;

	/**
	 * Copies srcFileName over destFileName in 1024-byte chunks. It does nothing when either name
	 * is null or the source is not a readable regular file. An existing destination is deleted
	 * first, and a destination left by a failed copy is deleted too, so a failed copy leaves no
	 * file behind.
	 */
	private void copyFile(String destFileName, String srcFileName) {
		if (destFileName == null || srcFileName == null)
			return;

		File srcFile = new File(srcFileName);
		if (!srcFile.exists() || !srcFile.isFile() || !srcFile.canRead())
			return;

		File destFile = new File(destFileName);
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}

		if (destFile.exists()) {
			destFile.delete();
		}

		try {
			FileInputStream fis = new FileInputStream(srcFile);
			FileOutputStream fos = new FileOutputStream(destFile);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = fis.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			destFile.delete();
		}
	}

	/**
	 * Decodes the background file only when no bitmap is cached. If decoding runs out of memory or
	 * yields null, the button keeps its previous background.
	 */
	private void updatePreview() {
		//如果出现OutOfMemoryError异常，则不更新预览
		if (originalBitmap == null) {
			try {
				originalBitmap = BitmapFactory
						.decodeFile(user_setting.CUSTOM_BG_PATH);
			} catch (OutOfMemoryError ex) {
				System.gc();
			}
		}

		if (originalBitmap != null) {
			BitmapDrawable drawable;
			if (blurEnabled) {
				// The faded copy is made once with alpha value 100 and reused on later toggles
				// until a new image is picked.
				if (blurredBitmap == null) {
					blurredBitmap = BitmapUtils.setAlpha(originalBitmap, 100);
				}
				drawable = new BitmapDrawable(blurredBitmap);
			} else {
				drawable = new BitmapDrawable(originalBitmap);
			}
			pickImageButton.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * The result code is RESULT_OK even when nothing was saved, so the caller must read the
	 * "status" extra.
	 */
	private void finishWithResult() {
		boolean status = saveBackground();
		Intent intent = new Intent();
		intent.putExtra("status", status);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 保存用户背景和预览
	 */
	private boolean saveBackground() {
		// Saving succeeds only if the background file exists. In that case background id 100 is
		// stored through SettingCloudSync and the current effect choice is written to the soften
		// option.
		boolean status = false;

		if (bgFile.exists()) {
			// 更新用户背景
			new SettingCloudSync(this).saveBackgroundId(100);

			// 更新用户背景虚化选项
			BookCityHelper.softenOption.setValue(blurEnabled);

			status = true;
		}

		return status;
	}

	/**
	 * On the checked manufacturer a plain image picker opens, and the file path is worked out
	 * later in onActivityResult. Elsewhere the picker is asked to crop to the pixel size of the
	 * pickimg_bg drawable and to write a PNG straight to bgFile. That size is read with
	 * inJustDecodeBounds, so only the drawable's bounds are decoded. Both paths use request code
	 * 1.
	 */
	public void pickImage() {
		
		// 如果是摩托罗拉手机
		if ("motorola".equals(Build.MANUFACTURER)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 通过这个options对象告诉解码器，这次解码只是解出边框的大小参数
			// 不是真正去解图片！
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.pickimg_bg,
					options);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", options.outWidth);
			intent.putExtra("aspectY", options.outHeight);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("outputX", options.outWidth);
			intent.putExtra("outputY", options.outHeight);
			intent.putExtra("output", Uri.fromFile(bgFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG
					.toString());
			startActivityForResult(
					Intent.createChooser(intent, "选择图片"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {// 获取图片成功
			if (requestCode == 1) {
				// 如果是摩托罗拉手机
				if ("motorola".equals(Build.MANUFACTURER)) {
					
					// The picker returns a content URI. Its MediaStore DATA column gives a file
					// path, and that file is copied over the background file.
					Uri uri = data.getData();
					if (uri == null) {
						System.out.println("图片选择失败！");
						return;
					}

					String path = "";
					// 从相册中选图
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column_index >= 0) {
							path = cursor.getString(column_index);
							copyFile(user_setting.CUSTOM_BG_PATH, path);
							// Clearing both caches makes updatePreview decode the new file instead
							// of showing the old image.
							originalBitmap = null;
							blurredBitmap = null;
							updatePreview();
						}
					}
				} else if (bgFile.exists()) {
					originalBitmap = null;
					blurredBitmap = null;
					updatePreview();
				}
			}

		}
	}

	public void onClick(View v) {
		if (v.equals(okButton)) {
			finishWithResult();
		}

		if (v.equals(pickImageButton)) {
			pickImage();
		} else if (v.equals(toggleButton)) {
			// Only the in-memory flag flips here; the stored option is written when the screen is
			// left.
			blurEnabled = !blurEnabled;
			toggleButton
					.setBackgroundResource(blurEnabled ? R.drawable.setup_button_box_sel
							: R.drawable.setup_button_box_def);
			updatePreview();
		}
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_wizard_customer_bg);
		
		cloudClient = new CloudSync(this);
		
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The window spans the full display width and half its height and sits at the bottom, so
		// the screen underneath stays partly visible.
		params.width = (int) (display.getWidth());
		params.height = (int) (display.getHeight() * 0.5);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);

		okButton = (Button) findViewById(R.id.theme_setupwizard_customer_ok);
		okButton.setOnClickListener(this);

		pickImageButton = (ImageButton) findViewById(R.id.theme_setupwizard_customer_pickimage);
		previewFrame = (FrameLayout) findViewById(R.id.theme_setupwizard_customer_preview);
		pickFrame = (FrameLayout) findViewById(R.id.theme_setupwizard_customer_pickframe);
		toggleButton = (Button) findViewById(R.id.theme_setupwizard_customer_toggle);

		pickImageButton.setOnClickListener(this);
		previewFrame.setOnClickListener(this);
		pickFrame.setOnClickListener(this);
		toggleButton.setOnClickListener(this);

		// 初始化虚化选项按钮
		toggleButton
				.setBackgroundResource(blurEnabled ? R.drawable.setup_button_box_sel
						: R.drawable.setup_button_box_def);

		bgFile = new File(user_setting.CUSTOM_BG_PATH);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;

		// Back saves and sets the result before the default handling closes the screen. The search
		// key is swallowed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			retValue = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 屏蔽搜索键
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics agent records each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private CloudSync cloudClient;
}
