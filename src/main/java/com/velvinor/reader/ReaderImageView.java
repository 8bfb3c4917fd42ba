package com.velvinor.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a picture of an epub book, started by ReaderOverlay.showNoteDetail with the picture's
 * file as extra "imgPath". One finger drags, two fingers zoom (ImageTouchListener); the buttons
 * zoom in and out, switch between fitting the screen and the picture's own size, and close.
 */
public class ReaderImageView extends Activity {
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * 0 idle, 1 dragging, 2 zooming.
	 */
	int mode = 0;
	float oldDist = 1f;
	ImageView imageView;
	boolean fitToScreen = true;

	private Bitmap bitmap;
	private boolean laidOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reader_image);

		imageView = (ImageView) findViewById(R.id.image_View);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(new ImageTouchListener(this));
		findViewById(R.id.ibtn_zoom_in).setOnClickListener(new ZoomInClickListener(this));
		findViewById(R.id.ibtn_zoom_out).setOnClickListener(new ZoomOutClickListener(this));
		findViewById(R.id.ibtn_reflash).setOnClickListener(new ToggleClickListener(this));
		findViewById(R.id.ibtn_close).setOnClickListener(new FinishClickListener(this));

		String path = getIntent().getStringExtra("imgPath");
		if (path != null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap == null) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("图片无法打开")
					.setPositiveButton("确定", new FinishDialogClickListener(this)).setCancelable(false).show();
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The view has its size only once the window is shown.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !laidOut) {
			laidOut = true;
			refreshImage();
		}
	}

	/**
	 * Centres the picture, scaled to fit the view when fitToScreen is set, else at its own size.
	 */
	void refreshImage() {
		if (bitmap == null) return;
		float viewWidth = imageView.getWidth();
		float viewHeight = imageView.getHeight();
		float scale = 1f;
		if (fitToScreen && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
		}
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Scales the start matrix of the gesture around (px, py).
	 */
	void applyScale(Matrix base, float scale, float px, float py) {
		matrix.set(base);
		matrix.postScale(scale, scale, px, py);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Moves the start matrix of the gesture by (dx, dy).
	 */
	void applyTranslate(Matrix base, float dx, float dy) {
		matrix.set(base);
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Distance between the first two fingers.
	 */
	float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Zooms the picture by factor around the centre of the view.
	 */
	void zoom(float factor) {
		matrix.set(imageView.getImageMatrix());
		matrix.postScale(factor, factor, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Sets point to the middle between the first two fingers.
	 */
	void computeMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	@Override
	protected void onDestroy() {
		imageView.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
