/*
 * Draws a network-loaded image as a circle inscribed in the padded content area, center-cropped to
 * fill it. onDraw takes the current drawable and turns it into a bitmap through getBitmap. It then
 * paints that bitmap through a BitmapShader whose matrix scales and centers it under the circle.
 * Drawables that are not bitmaps are rendered once into a bitmap, which is reused until a
 * different drawable object is drawn.
 */
package com.norsalia.jy.base.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片（头像）：Volley 的 NetworkImageView 加载图片，画成内切圆（居中裁剪）
 */
public class CircleImageView extends NetworkImageView {

	/**
	 * Anti-aliasing smooths the circle edge, and bitmap filtering smooths the scaled image.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	/** 上次画的图片，图片没变时复用 */
	private Drawable mCachedDrawable;
	/**
	 * Holds the rendering of mCachedDrawable; it is only set for drawables that are not
	 * BitmapDrawable.
	 */
	private Bitmap mCachedBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no image or when the padding leaves no room.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		// A null bitmap means rendering ran out of memory; the parent's drawing is used instead,
		// so the image appears without the circle clip.
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		// 居中裁剪：按短边铺满圆
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		// The larger ratio makes the short side of the bitmap span the diameter. Example: content
		// 100x60 gives radius 30; a 200x100 bitmap gets scale max(0.3, 0.6) = 0.6 and becomes
		// 120x60. It is then shifted so its center sits on (cx, cy), which cuts 30 px from each
		// side.
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}

	/**
	 * 取图片的位图；不是位图的（颜色等）按控件大小画成位图
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			// Bitmap drawables are used directly and never go through the cache.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache is reused only when the very same drawable object is drawn again.
		if (drawable == mCachedDrawable && mCachedBitmap != null) {
			return mCachedBitmap;
		}
		// Drawables with no intrinsic size, such as plain colors, are rendered at the current
		// content size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			mCachedDrawable = drawable;
			mCachedBitmap = bitmap;
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
