/*
 * Lets the user pan and pinch an image under a fixed square frame and then crop it.
 * setImageDrawable and onSizeChanged both rebuild the frame and the fitting matrix. onTouchEvent
 * feeds the scale detector and turns movement of the pointer centroid into translations, and
 * onScale applies clamped zoom; every change passes through checkBounds before setImageMatrix.
 * onDraw paints the mask around the frame, and clip replays the same matrix onto a frame-sized
 * bitmap. Touch handling stays inactive until initMatrix has both a laid-out size and a drawable
 * with an intrinsic size.
 */
package com.norsalia.jy.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片控件：中间一个正方形裁剪框，框外半透明遮罩；
 * 单指拖动、双指缩放图片，图片始终盖满裁剪框。{@link #clip()} 取出框内的图片。
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/** 裁剪框左右留白 dp */
	private static final int FRAME_MARGIN_DP = 20;
	/** 最大放大倍数（相对刚好盖满裁剪框时） */
	private static final float MAX_SCALE_TIMES = 4f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Scratch array for reading the matrix, reused so no allocation happens on each scale event.
	 */
	private final float[] mMatrixValues = new float[9];
	private final RectF mFrame = new RectF();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;

	private float mMinScale = 1f;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;
	/**
	 * True only after initMatrix has fitted a drawable to a laid-out frame; touch handling and
	 * clip depend on it.
	 */
	private boolean mInitialized = false;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
		mMaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
		mMaskPaint.setStyle(Paint.Style.FILL);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(dp(1));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView 的构造方法里也可能调用到这里，那时本类的字段还没初始化
		if (mMatrix == null) {
			return;
		}
		mInitialized = false;
		initMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mInitialized = false;
		initMatrix();
	}

	/**
	 * 算出裁剪框，并把图片缩放到刚好盖满裁剪框、居中
	 */
	private void initMatrix() {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		// The frame is the largest square that keeps the margin on both sides of the shorter
		// dimension; for example, 1080x1920 px at density 3 gives a 960 px side at left 60 and top
		// 480.
		float side = Math.min(width - 2 * dp(FRAME_MARGIN_DP), height - 2 * dp(FRAME_MARGIN_DP));
		if (side <= 0) {
			// A view too small for the margins uses its full shorter side.
			side = Math.min(width, height);
		}
		float left = (width - side) / 2f;
		float top = (height - side) / 2f;
		mFrame.set(left, top, left + side, top + side);

		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Taking the larger ratio makes the image cover the frame on both axes; for example, a
		// 2000x1000 image on a 960 frame scales by 0.96 to 1920x960, wider than the frame and
		// centred on it.
		mMinScale = Math.max(side / dw, side / dh);
		mMatrix.reset();
		mMatrix.postScale(mMinScale, mMinScale);
		mMatrix.postTranslate(mFrame.centerX() - dw * mMinScale / 2f, mFrame.centerY() - dh * mMinScale / 2f);
		setImageMatrix(mMatrix);
		mInitialized = true;
	}

	private float getCurrentScale() {
		mMatrix.getValues(mMatrixValues);
		// Scaling is always uniform, so the x scale entry stands for both axes.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getImageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 移动后修正位置，不让裁剪框内出现空白
	 */
	private void checkBounds() {
		RectF rect = getImageRect();
		float dx = 0;
		float dy = 0;
		// Each axis is corrected on at most one side: a gap at the left edge moves the image left,
		// and a gap at the right edge moves it right; for example, an image left edge at 70 with
		// the frame left at 60 gives dx = -10.
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInitialized) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);

		// 多指时用各触点的中心
		float x = 0;
		float y = 0;
		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// When a finger is added or lifted the centroid jumps, so the reference point is reset to
		// avoid a sudden pan.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			mMatrix.postTranslate(dx, dy);
			checkBounds();
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		// The event is always consumed so that the following move and up events keep arriving.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getCurrentScale();
		float factor = detector.getScaleFactor();
		// 限制在盖满裁剪框与最大倍数之间
		if (scale * factor < mMinScale) {
			// For example, with a minimum of 0.5, a current scale of 0.6 and a factor of 0.5, the
			// result would be 0.3, so the factor becomes 0.5/0.6 and the scale lands exactly on
			// 0.5.
			factor = mMinScale / scale;
		} else if (scale * factor > mMinScale * MAX_SCALE_TIMES) {
			factor = mMinScale * MAX_SCALE_TIMES / scale;
		}
		// Scaling around the finger focus can open a gap at the frame edge, which checkBounds then
		// closes.
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBounds();
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFrame.isEmpty()) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// 框外遮罩：上、下、左、右
		canvas.drawRect(0, 0, width, mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, width, height, mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	/**
	 * 取出裁剪框内的图片。控件还没布局时，取原图居中的正方形。
	 * 
	 * @return 裁剪后的图片；没有图片时为 null
	 */
	public Bitmap clip() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		if (!mInitialized || mFrame.isEmpty()) {
			return clipCenterSquare(d);
		}
		int side = Math.round(mFrame.width());
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the frame's top-left corner and then applying the view matrix maps the frame
		// area to the bitmap origin, so the output matches what is shown inside the frame.
		canvas.translate(-mFrame.left, -mFrame.top);
		canvas.concat(mMatrix);
		if (d instanceof BitmapDrawable) {
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(((BitmapDrawable) d).getBitmap(), 0, 0, paint);
		} else {
			d.draw(canvas);
		}
		return bitmap;
	}

	private Bitmap clipCenterSquare(Drawable d) {
		Bitmap src;
		if (d instanceof BitmapDrawable) {
			src = ((BitmapDrawable) d).getBitmap();
		} else {
			int w = Math.max(1, d.getIntrinsicWidth());
			int h = Math.max(1, d.getIntrinsicHeight());
			src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(src);
			d.setBounds(0, 0, w, h);
			d.draw(c);
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// Takes the centre square of the shorter side; for example, a 300x200 image gives the
		// source rect from 50,0 to 250,200.
		Rect from = new Rect((src.getWidth() - side) / 2, (src.getHeight() - side) / 2,
				(src.getWidth() + side) / 2, (src.getHeight() + side) / 2);
		Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, from, new Rect(0, 0, side, side), null);
		return out;
	}
}
