/*
 * Loads remote images into ImageViews with Universal Image Loader and styles each result according
 * to a load-type code carried by the listener. A caller gets the shared instance and asks it to
 * display a URL. The loader then calls back into ImageLoadListener when loading starts, completes,
 * fails or is cancelled. In each callback the listener's load type decides whether the bitmap
 * becomes the foreground image or the background, whether ImageUtils rounds it first, and which
 * placeholder drawable to show instead. The view's tag holds the URL last requested for it.
 */
package com.norsalia.sz.client.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.xtwl.xfjy.base.R;

public class ImageLoaderUtils {
	
	/**
	 * Load-type codes. Each listener carries one, and every callback switches on it, so the values
	 * must stay distinct because they are used as case labels.
	 */
	private static final int LOAD_BACKGROUND = 1;
	private static final int LOAD_ROUNG_BACKGROUND = 2;
    private static final int LOAD_IMAGE_RESOURCE = 3;
    private static final int LOAD_BACKGROUND_ROUND_IMG = 4;
    private static final int SET_BBS_TOPIS_LIST = 5;
	private static final int LOAD_BACKGROUND_ROUND = 6;
	
	public static ImageLoaderUtils imageLoaderUtils;
	
	/**
	 * Creates the instance lazily on the first call and returns the same object afterwards. The
	 * field is public and non-final, so other code can replace it.
	 */
	public static ImageLoaderUtils getInstance(){
		if( imageLoaderUtils == null ){
			imageLoaderUtils = new ImageLoaderUtils();
		}
		return imageLoaderUtils;
	}
	
    
    /**
     * Shows the image at url after ImageUtils.toRoundBitmap has rounded it, or shows the default
     * user icon if rounding returns null or the load fails. The tag check turns a repeat call with
     * the same url on the same view into a no-op: calling twice with "a.png" starts only one load.
     * The tag is set as soon as the load is requested, not when it finishes, so a view whose load
     * failed still skips later calls with that url.
     */
    public void setImageRoundBackground(String url, ImageView imageView) {
        if ((imageView.getTag() == null) || !imageView.getTag().equals(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadListener(LOAD_ROUNG_BACKGROUND, null));
            imageView.setTag(url);
        }
    }
    
    class ImageLoadListener implements ImageLoadingListener {
        
        /**
         * loadType selects the branch in every callback. savePath is read only in the
         * LOAD_BACKGROUND completion branch, which saves the bitmap there when savePath is
         * non-null.
         */
        private int loadType;
        private String savePath;
        
        public ImageLoadListener(int loadType, String savePath) {
            this.loadType = loadType;
            this.savePath = savePath;
        }
        
        /**
         * Does nothing, so whatever placeholder onLoadingStarted set stays in place after a
         * cancel.
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            
        }
        
        @Override
        public void onLoadingComplete(String url, View imageView, Bitmap bmp) {
            // Assumes the view given to displayImage is an ImageView. The null check below skips
            // all styling when the loader passes no view.
            ImageView tempImage = (ImageView) imageView;
            Bitmap roundBmp = null;
            Drawable roundDrawable = null;
            Bitmap roundsBmp = null;
            if (tempImage != null) {
                switch (this.loadType) {
                    case LOAD_BACKGROUND:
                    	// Clears the foreground to a transparent drawable so it does not cover the
                    	// bitmap, which is shown as the background.
                    	tempImage.setImageResource(R.drawable.transparent);
                        BitmapDrawable drawable = new BitmapDrawable(bmp);
                        drawable.setBounds(0, 0, 0, 0);
                        tempImage.setBackgroundDrawable(drawable);
                        if (savePath != null) {
                            ImageUtils.getInstance().saveBitmap(bmp, savePath);
                        }
                        break;
                    case LOAD_ROUNG_BACKGROUND:
                        // toRoundBitmap may return null. In that case the default user icon is
                        // shown in place of the bitmap.
                        roundBmp = ImageUtils.getInstance().toRoundBitmap(bmp);
                        if (roundBmp != null) {
                            tempImage.setImageBitmap(roundBmp);
                        } else {
                            tempImage.setImageResource(com.norsalia.sz.client.main.R.drawable.user_icon_default);
                        }
                        break;
                    case LOAD_IMAGE_RESOURCE:
                    	tempImage.setBackgroundResource(R.drawable.transparent);
                        tempImage.setImageBitmap(bmp);
                        break;
                    case LOAD_BACKGROUND_ROUND_IMG:
                        Bitmap roundImgBmp = ImageUtils.getInstance().toRoundBitmap(bmp);
                        if (roundImgBmp != null) {
                        	tempImage.setImageResource(R.drawable.transparent);
                            roundDrawable = new BitmapDrawable(roundImgBmp);
                            // Bounds come from the rounded bitmap's intrinsic size before it is
                            // set as the background.
                            roundDrawable.setBounds(0, 0, roundDrawable.getIntrinsicWidth(),
                                    roundDrawable.getIntrinsicHeight());
                            tempImage.setBackgroundDrawable(roundDrawable);
                            
                        } else {
                            tempImage.setBackgroundResource(com.norsalia.sz.client.main.R.drawable.user_icon_default);
                        }
                        break;
                    case SET_BBS_TOPIS_LIST:
                        tempImage.setBackgroundResource(R.drawable.transparent);
                        tempImage.setImageBitmap(bmp);
                        break;
                    case LOAD_BACKGROUND_ROUND:
                    	// Rounds the corners with argument 3. If the result is null, the logo is
                    	// shown as the foreground and the background is left unchanged.
                    	roundsBmp = ImageUtils.getInstance().toRoundCorner(bmp, 3);
                    	if (roundsBmp != null) {
                            roundDrawable = new BitmapDrawable(roundsBmp);
                            roundDrawable.setBounds(0, 0, roundDrawable.getIntrinsicWidth(),
                                    roundDrawable.getIntrinsicHeight());
                            tempImage.setBackgroundDrawable(roundDrawable);
                        } else {
                            tempImage.setImageResource(com.norsalia.sz.client.main.R.drawable.logo);
                        }
                        break;
                }
            }
            
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
            // Only the foreground or background is replaced with a fallback drawable.
            // LOAD_BACKGROUND_ROUND_IMG has no case here, and SET_BBS_TOPIS_LIST deliberately does
            // nothing, so in both cases the view keeps whatever it showed before.
            ImageView tempImage = (ImageView) imageView;
            if (tempImage != null) {
                switch (this.loadType) {
                    case LOAD_BACKGROUND:
                        tempImage.setImageResource(R.drawable.transparent);
                    	tempImage.setBackgroundResource(com.norsalia.sz.client.main.R.drawable.logo);
                        break;
                    case LOAD_ROUNG_BACKGROUND:
                        tempImage.setImageResource(com.norsalia.sz.client.main.R.drawable.user_icon_default);
                        break;
                    case LOAD_IMAGE_RESOURCE:
                        tempImage.setImageResource(com.norsalia.sz.client.main.R.drawable.logo);
                        break;
                    case SET_BBS_TOPIS_LIST:
                    	break;
                    case LOAD_BACKGROUND_ROUND:
                        tempImage.setImageResource(com.norsalia.sz.client.main.R.drawable.logo);
                        break;
                }
            }
        }
        
        @Override
        public void onLoadingStarted(String imageUri, View imageView) {
            // Unlike the other callbacks, this one has no null check on the cast view. Only three
            // load types set a placeholder while loading; the rest leave the view as it is.
            ImageView tempImage = (ImageView) imageView;
            switch (this.loadType) {
                case LOAD_BACKGROUND:
                	tempImage.setBackgroundResource(com.norsalia.sz.client.main.R.drawable.goods_shop_list_default_img);
                    break;
                case SET_BBS_TOPIS_LIST:
                	tempImage.setImageResource(com.norsalia.sz.client.main.R.drawable.goods_shop_list_default_img);
                    break;
                case LOAD_BACKGROUND_ROUND:
                	tempImage.setBackgroundResource(com.norsalia.sz.client.main.R.drawable.goods_shop_list_default_img);
                	break;
                default:
                    break;
            }
            
        }
    }
}
