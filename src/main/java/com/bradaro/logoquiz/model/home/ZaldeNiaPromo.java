/*
 * A Promo whose icon is decoded from a file path and drawn with rounded corners. The base class
 * gets no drawable, and getDrawable returns the rounded one instead, or null when the file does
 * not decode. It also carries a separate URL for display.
 */
package com.bradaro.logoquiz.model.home;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ZaldeNiaPromo extends Promo {

	private BitmapDrawable bitmap;
	private String displayUrl;
	
	public ZaldeNiaPromo(String name, String desc, String url, String pathIcon, String displayUrl, Resources res) {
		super(name, desc, url, null);
		this.displayUrl = displayUrl;
		
        Bitmap b = BitmapFactory.decodeFile(pathIcon);
        // An icon that is missing or does not decode leaves the promo without a drawable.
        bitmap = b == null ? null : new RoundedCornersDrawable(res, b);
	}

	public String getDisplayUrl() {
		return displayUrl;
	}
	
	/**
	 * Paints the bitmap through a clamped shader into a rounded rectangle the size of the bitmap
	 * in pixels. It draws from the canvas origin rather than scaling to the drawable bounds.
	 */
	public class RoundedCornersDrawable extends BitmapDrawable {
		
		private final Paint p;
		
		private final BitmapShader bitmapShader;
		private final RectF rect;

		private final float borderRadius;
		
		public RoundedCornersDrawable(Resources res, Bitmap b) {
			super(res, b);
			
			Bitmap bitmap = getBitmap();

			bitmapShader = new BitmapShader(getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			p  = getPaint();
			p.setAntiAlias(true);
			p.setShader(bitmapShader);
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			rect = new RectF(0, 0, width, height);
			
	        // The corner radius is a fifth of the shorter side, so a 100 by 60 bitmap gets a
	        // radius of 12.
	        borderRadius = 0.2f * Math.min(width, height);
		}
		
		@Override
		public void draw(Canvas canvas){
	        canvas.drawRoundRect(rect, borderRadius, borderRadius, p);
	    }
	}

	@Override
	public Drawable getDrawable() {
		return bitmap;
	}
}
