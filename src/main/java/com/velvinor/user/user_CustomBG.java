/*
 * Lets the user pick a custom shelf background and toggle a filtered rendering of it. The image
 * always lives at user_setting.CUSTOM_BG_PATH. pickImage opens a cropping picker that writes
 * straight to that path; on one manufacturer it opens a plain picker, whose result
 * onActivityResult copies in with copyFile. Once the file exists, onActivityResult redraws through
 * applyBackground. The flipped flag is read from BookCityHelper.softenOption in
 * loadSavedBackground and written back by applyBackground and persistBackground. cloudState holds
 * the background id from SettingCloudSync, and the toggle responds only when it is 100.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.sunshinereader.logo.BookCityHelper;

public class user_CustomBG extends Activity implements View.OnClickListener {

	private ImageView toggleView; // 滤镜按钮
	private ImageButton backButton;
	private ImageView backgroundView; // 自定义背景图片区域
	private FrameLayout pickImageLayout;
	private FrameLayout toggleLayout;
	private FrameLayout headerFrame;
	private FrameLayout footerFrame;

	/**
	 * Background id read from SettingCloudSync in onCreate. A value of 100 enables the toggle, and
	 * 100 is also what a cropping pick saves.
	 */
	private int cloudState;
	/**
	 * Toggle state: when true, decodeBitmap applies its alpha filter and the icon shows as chosen.
	 */
	private boolean flipped = false;

	private Bitmap originalBitmap = null;
	private Bitmap scaledBitmap = null;

	private File imageFile = null;
	private Bitmap loadedBitmap = null;

	/**
	 * Without the filter, returns the raw decode, which is null if the file can't be decoded. With
	 * the filter, passes the decode to BitmapUtils.setAlpha with 100. An OutOfMemoryError during
	 * decoding requests a garbage collection and returns null.
	 */
	private Bitmap decodeBitmap(String path, boolean filter) {
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path);
			if (!filter) {
				return bitmap;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
		return BitmapUtils.setAlpha(bitmap, 100);
	}

	/**
	 * Copies the source to the destination in 1 KB chunks, creating parent folders as needed. It
	 * skips silently if either path is null or the source is not a readable regular file. On any
	 * exception the partial destination is deleted, so callers check that the destination exists
	 * before using it.
	 */
	private void copyFile(String destPath, String srcPath) {
		if (destPath != null && srcPath != null) {
			File srcFile = new File(srcPath);
			if (srcFile.exists() && srcFile.isFile() && srcFile.canRead()) {
				File destFile = new File(destPath);

				if (!destFile.getParentFile().exists())
					destFile.getParentFile().mkdirs();
				// Any old image is deleted before writing, so a failed copy leaves no file rather
				// than a stale one.
				if (destFile.exists())
					destFile.delete();

				try {
					FileInputStream inStream = new FileInputStream(srcFile);
					FileOutputStream outStream = new FileOutputStream(destFile);
					byte[] buf = new byte[1024];
					int len;
					while ((len = inStream.read(buf)) > 0) {
						outStream.write(buf, 0, len);
					}
					inStream.close();
					outStream.close();
				} catch (Exception exception) {
					exception.printStackTrace();
					if (destFile.exists())
						destFile.delete();
				}
			}
		}
	}

	/**
	 * Starts a cloud sync only when SettingCloudSync reports differences.
	 */
	final void syncCloud() {
		CloudSyncManager cloudSync = CloudSyncManager.getInstance();
		SettingCloudSync settingSync = new SettingCloudSync(this);
		if (settingSync.hasDifferences()) {
			cloudSync.onStart();
		}
	}

	/**
	 * Sets the global styleLoaded flag and stores the toggle in softenOption, then redraws from
	 * the saved file. If decoding fails, the current drawable stays, but the frames are still
	 * restyled.
	 */
	private void applyBackground() {
		BookCityHelper.styleLoaded = true;
		BookCityHelper.softenOption.setValue(flipped);
		Bitmap bitmap = decodeBitmap(user_setting.CUSTOM_BG_PATH, flipped);
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			this.backgroundView.setBackgroundDrawable(drawable);
		}
		BookCityHelper.applyBackground(this, headerFrame, footerFrame);
	}

	/**
	 * The toggle is persisted before the result is set and the activity finishes.
	 */
	private void saveAndExit() {
		persistBackground();
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Writes the toggle only when the image file exists, so without a custom image the stored
	 * option keeps its old value.
	 */
	final void persistBackground() {
		if (imageFile == null) {
			imageFile = new File(user_setting.CUSTOM_BG_PATH);
		}
		if (imageFile.exists()) {
			BookCityHelper.softenOption.setValue(flipped);
		}
	}

	private void recycleBitmaps() {
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
	}

	/**
	 * Restores flipped from softenOption before decoding, so the saved rendering comes back. If
	 * the file exists but won't decode, a fixed drawable resource is shown instead. If there is no
	 * file, nothing changes.
	 */
	public void loadSavedBackground() {
		File file = new File(user_setting.CUSTOM_BG_PATH);
		if (file.exists()) {
			flipped = BookCityHelper.softenOption.getValue();
			loadedBitmap = decodeBitmap(user_setting.CUSTOM_BG_PATH, flipped);
			if (loadedBitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(loadedBitmap);
				this.backgroundView.setBackgroundDrawable(drawable);
			} else {
				this.backgroundView.setBackgroundResource(2130837529);
			}
		}
	}

	/**
	 * Both branches start the picker with request code 1 (id + 1), which onActivityResult checks.
	 */
	public void pickImage() {
		int id = 0;
		if (imageFile == null) {
			imageFile = new File(user_setting.CUSTOM_BG_PATH);
		}
		try {
			String manufacturer = Build.MANUFACTURER;
			// For this manufacturer the picker gets no crop extras; onActivityResult resolves the
			// returned content URI to a file path.
			if ("motorola".equals(manufacturer)) {
				Intent intent0 = new Intent("android.intent.action.GET_CONTENT", null);
				intent0.setType("image/*");
				startActivityForResult(intent0, id + 1);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Intent intent1 = new Intent("android.intent.action.GET_CONTENT", null);
		intent1.setType("image/*");
		// Decodes only the bounds of bookshelf_bg8, so its size sets the crop aspect and output
		// size without loading pixels. Example: a 480x800 drawable asks the cropper for a 480x800
		// PNG.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_bg8,
				options);
		intent1.putExtra("crop", "true");
		intent1.putExtra("aspectX", options.outWidth);
		intent1.putExtra("aspectY", options.outHeight);
		intent1.putExtra("noFaceDetection", true);
		intent1.putExtra("outputX", options.outWidth);
		intent1.putExtra("outputY", options.outHeight);
		// The cropper writes directly to the background path, so the result handler only has to
		// check that the file exists.
		intent1.putExtra("output", Uri.fromFile(imageFile));
		intent1.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		Intent chooser = Intent.createChooser(intent1, "选择图片");
		startActivityForResult(chooser, id + 1);
	}

	protected void onActivityResult(int id, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored.
		if (resultCode == Activity.RESULT_OK && id == 1) {
			String manufacturer = Build.MANUFACTURER;
			if ("motorola".equals(manufacturer)) {
				Uri uri = data.getData();
				if (uri == null) {
					System.out.println("图片选择失败！");
				} else {
					// Reads the picked item's "_data" column to get a file path and copies that
					// file to the background path; it redraws only if the copy produced a file.
					// This branch leaves cloudState and the saved id unchanged.
					String[] columns = new String[] { "_data" };
					Cursor cursor = managedQuery(uri, columns, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int dataIndex = cursor.getColumnIndex("_data");
							if (dataIndex >= 0) {
								String path = cursor.getString(dataIndex);
								copyFile(user_setting.CUSTOM_BG_PATH, path);
								if (new File(user_setting.CUSTOM_BG_PATH).exists()) {
									recycleBitmaps();
									applyBackground();
								}
							}
						}

					}
				}

			} else {
				if (imageFile == null) {
					imageFile = new File(user_setting.CUSTOM_BG_PATH);
				}
				if (imageFile.exists()) {
					recycleBitmaps();
					applyBackground();
				}

				// Saved and cached as 100 even when the file is missing, which enables the toggle.
				CloudSyncManager.getInstance().getSettingSync().saveBackgroundId(100);
				this.cloudState = 100;
			}

		}
	}

	public void onClick(View v) {
		ImageView imageView;
		if (v.equals(backButton)) {
			saveAndExit();
		} else if (v.equals(pickImageLayout)) {
			this.pickImage();
		} else {

			// Works only when cloudState is 100. It inverts flipped, swaps the icon, and redraws,
			// which also stores the new value in softenOption.
			if (v.equals(toggleLayout)) {
				if (cloudState == 100) {
					imageView = this.toggleView;
					boolean flag;
					if (flipped)
						flag = false;
					else
						flag = true;
					flipped = flag;

					int resource;
					if (flipped)
						resource = R.drawable.b_bg_chosen;
					else
						resource = R.drawable.b_bg_unchosen;
					imageView.setBackgroundResource(resource);

					applyBackground();
				}
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		// Paired with ActivityTracker.remove in onDestroy.
		ActivityTracker.add(this);

		super.onCreate(savedInstanceState);

		if (BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(1024, 1024);
		super.setContentView(R.layout.reader_set_header);

		backButton = (ImageButton) findViewById(R.id.backButton);
		backgroundView = (ImageView) findViewById(R.id.user_bgmap);
		pickImageLayout = (FrameLayout) findViewById(R.id.user_line_customview);
		toggleLayout = (FrameLayout) findViewById(R.id.user_line_symmetry);
		toggleView = (ImageView) findViewById(R.id.user_iv_symmetry);
		headerFrame = (FrameLayout) findViewById(R.id.toolImgeLayout);
		footerFrame = (FrameLayout) findViewById(R.id.user_right_line);

		backButton.setOnClickListener(this);
		pickImageLayout.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);
		SettingCloudSync settingSync = new SettingCloudSync(this);

		// Read once here; onResume and the toggle both depend on this value.
		this.cloudState = settingSync.getBackgroundId();

		Button shelfButton = (Button) findViewById(R.id.shelf_button);
		Button storeButton = (Button) findViewById(R.id.store_button);
		Button localButton = (Button) findViewById(R.id.download_button);
		Button searchButton = (Button) findViewById(R.id.search_button);
		Button mineButton = (Button) findViewById(R.id.mine_button);
		mineButton.setSelected(true);
		shelfButton.setOnClickListener(new CustomBgTab0Listener(this));
		storeButton.setOnClickListener(new CustomBgTab1Listener(this));
		localButton.setOnClickListener(new CustomBgTab2Listener(this));
		searchButton.setOnClickListener(new CustomBgTab3Listener(this));
		mineButton.setOnClickListener(new CustomBgTab4Listener(this));
		loadSavedBackground();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Frees the field bitmaps once the activity is destroyed.
		recycleBitmaps();
		System.gc();
		ActivityTracker.remove(this);
	}

	/**
	 * Back saves and finishes, then still falls through to the default key handling. The search
	 * key is consumed by returning true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		// The icon shows as chosen only when cloudState is 100 and flipped is true; otherwise it
		// shows as unchosen.
		if (this.cloudState == 100) {
			ImageView imageView = this.toggleView;
			int resource;
			if (flipped)
				resource = R.drawable.b_bg_chosen;
			else
				resource = R.drawable.b_bg_unchosen;
			imageView.setBackgroundResource(resource);
		} else {
			this.toggleView.setBackgroundResource(R.drawable.b_bg_unchosen);
		}
		BookCityHelper.applyBackground(this, headerFrame, footerFrame);
	}
}
