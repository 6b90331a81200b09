/*
 * Scales bitmaps to fit the display sizes held in BaseConfig and puts them into ImageViews or view
 * backgrounds, returning an ImageSpecs of the result's pixel and dip size. When nothing can be
 * shown, the view is hidden with GONE and an ImageSpecs of 0 by 0 is returned. Most methods first
 * refresh the shared static orientation from the context, and the private orientation checks read
 * it. A call without a context therefore reuses the orientation stored by an earlier call, and
 * landscape is used while it is undefined.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.util.config.BaseConfig;

public class ImageFormatter 
{
	/**
	 * Share of BaseConfig.DISPLAY_HEIGHT used as the image height in landscape layouts.
	 */
	public static double LAND_FULL_WIDTH_IMAGE_HEIGHT_FRACTION = .70;
	/**
	 * Shared by every call and only updated when a context is passed; it starts at 0, which equals
	 * Configuration.ORIENTATION_UNDEFINED and so counts as landscape.
	 */
	private static int orientation;
	
	public static ImageSpecs setFullWidthImage(final Bitmap bitmap, final ImageView image, Context context)
	{
		if (context != null)
			orientation = context.getResources().getConfiguration().orientation;
		
		if(bitmap != null) 
		{
			Bitmap scaledBitmap = bitmap;
			
			if (isConfirmedLandscapeOrientation() || isUnknownOrientation()) //default to landscape
			{
				int landscape_w;
				int landscape_h;
				
				
				// Landscape fixes the height and derives the width from the aspect ratio: with a
				// display height of 800, maxH is 560, and a 400x200 bitmap becomes 1120x560.
				double maxH = LAND_FULL_WIDTH_IMAGE_HEIGHT_FRACTION * (double)BaseConfig.DISPLAY_HEIGHT;
				landscape_w = (int)((double)bitmap.getWidth() * maxH / (double)bitmap.getHeight());
				landscape_h = (int)maxH;
					
				DLog.v("Landscape image scaled to be :  w: " + landscape_w + " h: " + landscape_h);
	   			scaledBitmap = Bitmap.createScaledBitmap(bitmap, landscape_w, landscape_h, true);
	
			}
			else
			{
				// Portrait fixes the width to the display width; multiplying before dividing keeps
				// integer precision, so a 400x200 bitmap on a 480 wide display becomes 480x240.
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, BaseConfig.DISPLAY_WIDTH, BaseConfig.DISPLAY_WIDTH * bitmap.getHeight() / bitmap.getWidth(), true);	    				
			}
			
			if (scaledBitmap != null && image != null)
			{
				final Bitmap finalBitmap = scaledBitmap;
				
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						image.setImageBitmap(finalBitmap);
						image.setVisibility(View.VISIBLE);						
					}
				});				
				
				
				
				return new ImageSpecs(scaledBitmap.getWidth(), scaledBitmap.getHeight());
			}
			   
		}
		if (image != null)
			image.setVisibility(View.GONE);
		
		return new ImageSpecs(0,0);
	}
	
	
	public static ImageSpecs setFullWidthViewBackgroundDrawable(int stub_id, final View view, Context context)
	{
		if(context != null) orientation = context.getResources().getConfiguration().orientation;

		// Loads the drawable resource stub_id as a bitmap, then scales it with the same landscape
		// and portrait rules as setFullWidthImage.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), stub_id);

		if(bitmap != null) 
		{
			Bitmap scaledBitmap = bitmap;
			if (isConfirmedLandscapeOrientation() || isUnknownOrientation()) //default to landscape
			{
				int landscape_w;
				int landscape_h;
				
				double maxH = LAND_FULL_WIDTH_IMAGE_HEIGHT_FRACTION * (double)BaseConfig.DISPLAY_HEIGHT;
				landscape_w = (int)((double)bitmap.getWidth() * maxH / (double)bitmap.getHeight());
				landscape_h = (int)maxH;
										
				DLog.v("Landscape image scaled to be :  w: " + landscape_w + " h: " + landscape_h);
	   			scaledBitmap = Bitmap.createScaledBitmap(bitmap, landscape_w, landscape_h, true);
			}
			else
			{
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, BaseConfig.DISPLAY_WIDTH, BaseConfig.DISPLAY_WIDTH * bitmap.getHeight() / bitmap.getWidth(), true);	    				
			}
			
			if (scaledBitmap != null && view != null)
			{
				// Unlike setFullWidthImage, the view is changed directly on the calling thread, so
				// this must run on the UI thread.
				BitmapDrawable background = new BitmapDrawable(context.getResources(), scaledBitmap);
				view.setBackgroundDrawable(background);
				view.setVisibility(View.VISIBLE);	
				
				return new ImageSpecs(scaledBitmap.getWidth(), scaledBitmap.getHeight());
			}
		}
		if (view != null)
			view.setVisibility(View.GONE);
		
		return new ImageSpecs(0,0);
	}
	
	
	public static ImageSpecs setBackgroundDrawableWithWidth(int stub_id, final View view, int target_w, Context context)
	{
		
		// Orientation is ignored here: the width is always target_w, so a 600x400 resource at 300
		// becomes 300x200.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), stub_id);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, target_w, target_w * bitmap.getHeight() / bitmap.getWidth(), true);	    				
		
		if (scaledBitmap != null && view != null)
		{
			BitmapDrawable background = new BitmapDrawable(context.getResources(), scaledBitmap);
			view.setBackgroundDrawable(background);
			view.setVisibility(View.VISIBLE);	
			
			return new ImageSpecs(scaledBitmap.getWidth(), scaledBitmap.getHeight());
		}
		   
		if (view != null)
			view.setVisibility(View.GONE);
		
		return new ImageSpecs(0,0);

	}

	
	
	public static void fillInsidePortraitViewport(Bitmap bitmap, ImageView image, Rect rect, Context context)
	{
		if (image == null || bitmap == null || rect == null)
			return;
		
		int w = bitmap.getWidth();
	
		
		// Both branches fit and center the image; view bounds follow the bitmap only when it is at
		// least as wide as rect.
		if (w < rect.width())
		{
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setAdjustViewBounds(false);
		}
		else
		{
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setAdjustViewBounds(true);
		}
		
		image.setImageBitmap(bitmap);		
	}
	
	
	public static ImageSpecs setImageWithWidth(Bitmap bitmap, final ImageView image, int target_w, Context context)
	{
		if(context != null) orientation = context.getResources().getConfiguration().orientation;
		
		if(bitmap != null) 
		{
			Bitmap scaledBitmap = bitmap;
			// Height keeps the aspect ratio; for example 800x600 at a width of 400 gives 600 * 400
			// / 800 = 300.
			int scaled_h = bitmap.getHeight() * target_w / bitmap.getWidth();
			
			// If the width or the truncated height is not positive, as with 1000x10 at a width of
			// 50, the original bitmap is shown unscaled.
			if(target_w > 0 && scaled_h > 0) scaledBitmap = Bitmap.createScaledBitmap(bitmap, target_w, bitmap.getHeight() * target_w / bitmap.getWidth(), true);	    				
			
			if (scaledBitmap != null && image != null)
			{
				image.setImageBitmap(scaledBitmap);
				image.setVisibility(View.VISIBLE);
				return new ImageSpecs(scaledBitmap.getWidth(), scaledBitmap.getHeight());
			}
		}
		
		if (image != null)
			image.setVisibility(View.GONE);
		return new ImageSpecs(0,0);
	}
	
	
	
	public static ImageSpecs setImageWithHeight(Context context, Bitmap bitmap, final ImageView image, int target_h, ImageView.ScaleType scale_type)
	{
		if(context != null) orientation = context.getResources().getConfiguration().orientation;
		
		if(bitmap != null) 
		{
			Bitmap scaledBitmap = bitmap;
			// Width keeps the aspect ratio; a 300x100 bitmap at a height of 50 becomes 150x50.
			int scaled_w = (bitmap.getWidth() * target_h) / bitmap.getHeight();
			
			DLog.v("ADS", "Sponsor image resized to: w: " + scaled_w + " h: " + target_h);
	   		scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaled_w, target_h, true);
			
			if (scaledBitmap != null && image != null)
			{
			    try
		    	{
					// The view fills its parent's width at the target height; layout params that
					// can't be set cause the image to be hidden and a size of 0 by 0 to be
					// returned.
					image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, target_h));
		    	}
		    	catch (Exception e)
		    	{
		    		e.printStackTrace();
		    		if (image != null)
		    			image.setVisibility(View.GONE);
		        	return new ImageSpecs(0,0);
		    	}
				image.setScaleType(scale_type);
				image.setImageBitmap(scaledBitmap);
				image.setVisibility(View.VISIBLE);
				return new ImageSpecs(scaledBitmap.getWidth(), scaledBitmap.getHeight());
			}
		}
		
		if (image != null)
			image.setVisibility(View.GONE);
		return new ImageSpecs(0,0);
	}
	
	
	
	private static boolean isConfirmedLandscapeOrientation()
	{
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	private static boolean isConfirmedPortraitOrientation()
	{
		return (orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	
	private static boolean isUnknownOrientation()
	{
		return (orientation == Configuration.ORIENTATION_UNDEFINED);
	}

	public static class ImageSpecs
	{
		public int width;
		public int height;
		public int dip_width;
		public int dip_height;
		/**
		 * Display width converted to dips, computed once per instance.
		 */
		int dips = (int)(BaseConfig.DISPLAY_WIDTH / BaseConfig.DISPLAY_DENSITY_FACTOR);
		
		public ImageSpecs(int width, int height)
		{
			this.width = width;
			this.height = height;
			
			// Pixel sizes are divided by the density factor and truncated, so 300 pixels at a
			// factor of 1.5 gives 200 dips.
			this.dip_width = (int)(this.width / BaseConfig.DISPLAY_DENSITY_FACTOR);
			this.dip_height = (int)(this.height / BaseConfig.DISPLAY_DENSITY_FACTOR);
		}
	}
}
