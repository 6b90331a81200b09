/*
 * Draws a background photo fitted to the view and an overlay bitmap on top that the user can drag,
 * pinch-scale and rotate, then maps that placement into the background image's own pixel space
 * through getKeepsakeMatrix. Drawing waits until three flags are all true: background_ready from a
 * background setter, overlay_ready from setOverlay, and size_changed from onSizeChanged. They may
 * arrive in any order, since each setter calls attemptInvalidate. Every touch event is passed to
 * three detectors whose listeners change the shared mX, mY, mScaleFactor and mAngle fields. onDraw
 * rebuilds scaledOverlayRect from those fields, and the drag and pinch listeners hit-test against
 * that rectangle.
 */
package com.belravel.nba.mobile.keepsake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;

import java.io.InputStream;

public class PanZoomOverlayImageView extends View 
{
	private static final String TAG = PanZoomOverlayImageView.class.getSimpleName();
	/**
	 * View bounds with origin 0,0, set in onSizeChanged. They are the crop target for the
	 * background and the basis of the maximum scale.
	 */
	private Rect mContentRect = new Rect();

	private float mScaleFactor = 1.f;
	/**
	 * Overlay centre in view pixels. onDraw and getKeepsakeMatrix both place the overlay around
	 * this point.
	 */
	private float mX = -1.f;
	private float mY = -1.f;
	/**
	 * Rotation in degrees, summed from per-move deltas and never wrapped, so it can grow past 360.
	 */
	private float mAngle = 0.0f;    


	/**
	 * Static and not final, so all instances share one limit, and the last call to
	 * calculateOverlayMaxScaleFactor on any instance sets it.
	 */
	private static float MAX_SCALE_FACTOR = 5.f;
	private ScaleListener mScaleGestureListener = new ScaleListener();
	private ScaleGestureDetector mScaleGestureDetector;

	private DragListener mDragGestureListener;
	private GestureDetector mGestureDetector;

	private RotationListener mRotationGestureListener;
	private RotationGestureDetector mRotationGestureDetector;

	/**
	 * Unrotated overlay bounds as of the last onDraw. Before the first draw the rectangle is
	 * empty, so drag and pinch hit tests fail.
	 */
	private RectF scaledOverlayRect;
	private float lastTouchX;
	private float lastTouchY;

	private Matrix matrix;

	/**
	 * background_bitmap is the loaded source. scale_crop_background is the copy sized to
	 * mContentRect, and it is the one drawn.
	 */
	private Bitmap background_bitmap, overlay_bitmap, scale_crop_background;
	/**
	 * Holds only a width and height for getKeepsakeMatrix. It stays null until a background setter
	 * runs.
	 */
	private BitmapFactory.Options background_bounds;

	private int overlay_width, overlay_height;
	private Paint rectPaint;

	private boolean background_ready, overlay_ready, size_changed;

	public PanZoomOverlayImageView(Context context) 
	{
		this(context, null, 0);
	}

	public PanZoomOverlayImageView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}

	public PanZoomOverlayImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);

		mDragGestureListener = new DragListener();
		mGestureDetector = new GestureDetector(context, mDragGestureListener);

		mRotationGestureListener = new RotationListener();
		mRotationGestureDetector = new RotationGestureDetector(context, mRotationGestureListener);

		scaledOverlayRect = new RectF();
		matrix = new Matrix();

		rectPaint = new Paint();
		rectPaint.setColor(0x8000FF00);

	}

	@Override
	protected Parcelable onSaveInstanceState() 
	{
		Parcelable superState = super.onSaveInstanceState();

		SavedState ss = new SavedState(superState);

		// Only the rect and the flag are saved. Position, scale and angle start at their defaults
		// in a newly built view, so the overlay is centred again on its first layout.
		ss.mRect = mContentRect;
		ss.size_changed = size_changed;

		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) 
	{

		// A state that is not this class's own goes to the superclass unchanged.
		if( !(state instanceof SavedState) )
		{
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		mContentRect = ss.mRect;
		size_changed = ss.size_changed;
	}

	static class SavedState extends BaseSavedState 
	{

		Rect mRect;
		boolean size_changed;

		SavedState(Parcelable superState) 
		{
			super(superState);
		}

		private SavedState(Parcel in) 
		{
			super(in);

			// Fields are read back in the order writeToParcel writes them: first the rect, then
			// the flag as an int.
			mRect = (Rect) in.readParcelable(null);

			int rt_val = in.readInt();
			// The flag is stored as an int, so 1 gives true and any other value gives false.
			this.size_changed = ( rt_val == 1 ) ? true : false;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) 
		{

			super.writeToParcel(out, flags);
			out.writeParcelable(mRect, 0);

			int write_val = size_changed ? 1 : 0;
			out.writeInt(write_val);
		}

		/**
		 * Parcelable needs this creator to rebuild SavedState from a parcel during restore.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() 
		{
			public SavedState createFromParcel(Parcel in) 
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) 
			{
				return new SavedState[size];
			}
		};
	}

	@Deprecated
	public void setBackgroundFromUri(Uri bg_uri)
	{
		DLog.v("Keepsake", "Calling setBackgroundFromUri");

		DLog.v("Keepsake", "bg_uri = " + bg_uri);
		DLog.v("Keepsake", "bg_uri.getPath() = " + bg_uri.getPath());

		// The URI's path is used in the same way as in setBackgroundFromPath.
		background_bitmap = BitmapUtils.decodeFileFromCamera(bg_uri.getPath(), 2);

		// If the view has not been laid out yet, mContentRect is still empty. onSizeChanged
		// repeats the crop once background_ready is true.
		scaleCropBackground(background_bitmap);

		//Record bounds
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The bounds record twice the loaded size, matching the factor 2 passed to the loader. For
		// example, a 1000x750 result gives bounds of 2000x1500.
		bounds.outWidth = background_bitmap.getWidth() * 2;
		bounds.outHeight = background_bitmap.getHeight() * 2;
		background_bounds = bounds;

		DLog.v("Keepsake", "Saving new bounds after rotation to: w: " + bounds.outWidth + " h: " + bounds.outHeight);

		System.gc();

		DLog.v("Keepsake", "Setting background ready in URI");
		background_ready = true;
		
		DLog.v("Memory Check for backgorund bitmap");
		BitmapUtils.memoryCheck(background_bitmap);
		attemptInvalidate();

	}
	
	public void setBackgroundFromInputStream(InputStream stream) {
		background_bitmap = BitmapFactory.decodeStream(stream);

		scaleCropBackground(background_bitmap);

		//Record bounds
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The stream is decoded at full size, so unlike the path loaders the size is not doubled
		// here. background_bounds matches the decoded bitmap, and getKeepsakeMatrix works
		// against that size.
		bounds.outWidth = background_bitmap.getWidth();
		bounds.outHeight = background_bitmap.getHeight();
		background_bounds = bounds;

		DLog.v("Keepsake", "Saving new bounds after rotation to: w: " + bounds.outWidth + " h: " + bounds.outHeight);

		System.gc();

		DLog.v("Keepsake", "Setting background ready in URI");
		background_ready = true;
		
		DLog.v("Memory Check for backgorund bitmap");
		BitmapUtils.memoryCheck(background_bitmap);
		attemptInvalidate();
		
	}

	public void setBackgroundFromPath(String bg_path)
	{
		DLog.v("Keepsake", "Calling setBackgroundFromPath for path: " + bg_path);

		// Same flow as the URI variant: load, crop to the view, record doubled bounds, mark ready,
		// then try to redraw.
		background_bitmap = BitmapUtils.decodeFileFromCamera(bg_path, 2);

		scaleCropBackground(background_bitmap);

		//Record bounds
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.outWidth = background_bitmap.getWidth() * 2;
		bounds.outHeight = background_bitmap.getHeight() * 2;
		background_bounds = bounds;

		System.gc();

		DLog.v("Keepsake", "Setting background ready in PATH");
		background_ready = true;
		
		BitmapUtils.memoryCheck(background_bitmap);

		attemptInvalidate();
	}

	public void setOverlay(Bitmap overlay_bitmap)
	{
		// The width and height are cached because onDraw, the max-scale calculation and
		// getKeepsakeMatrix all read them. A new overlay does not clamp the current mScaleFactor;
		// that happens at the next pinch.
		this.overlay_bitmap = overlay_bitmap;
		overlay_width = this.overlay_bitmap.getWidth();
		overlay_height = this.overlay_bitmap.getHeight();
		
		BitmapUtils.memoryCheck(this.overlay_bitmap);

		overlay_ready = true;

		calculateOverlayMaxScaleFactor();

		attemptInvalidate();
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{

		super.onSizeChanged(w, h, oldw, oldh);

		DLog.v("Keepsake", "ON SIZE CHANGED: Keepsake view Size has changed: new width: " + w + " new height: " + h);

		// The view's own size becomes the crop target, so later calls to getKeepsakeMatrix use the
		// new width and height.
		mContentRect.set(0, 0, w, h);

		// mX and mY start at -1 to mean "not yet placed", so the overlay is centred only on the
		// first layout. Later size changes keep the overlay where the user put it. The lastTouch
		// values are seeded here as well; each drag resets them on touch down.
		if( mX == -1 || mY == -1 )
		{
			// This is integer division. A width of 1081 puts the centre at 540.
			lastTouchX = mX = (mContentRect.right - mContentRect.left) / 2;
			lastTouchY = mY = (mContentRect.bottom - mContentRect.top) / 2;
		}

		// The background is cropped again only if one is already loaded. Otherwise the setter does
		// the crop when it runs.
		if( background_ready && background_bitmap != null )
		{
			DLog.v("Keepsake", "Creating scaled cropped in onSizeChanged()");
			scaleCropBackground(background_bitmap);
		}
		else
		{
			DLog.v("Keepsake", "Bypassed the cropping of the background in onSizeChagned(): background bitmap null : " +(background_bitmap == null)+" background ready: "+background_ready);
		}


		// Nothing in the class sets this back to false, so once the view has been sized it counts
		// as sized from then on.
		size_changed = true;
		calculateOverlayMaxScaleFactor();
		attemptInvalidate();
	}

	private void scaleCropBackground(Bitmap background_bitmap)
	{
		Log.d(TAG, "Background bitmap = "+background_bitmap);
		// The old cropped copy is released and a GC is requested before the new copy is built, so
		// the two are not held at the same time.
		scale_crop_background = null;

		System.gc();

		scale_crop_background = BitmapUtils.getScaledCenterCropBitmap(background_bitmap, mContentRect);

		BitmapUtils.memoryCheck(scale_crop_background);

		System.gc();
	}

	/**
	 * Lets the overlay's longer side grow to twice the view's smaller dimension, with 5 as the
	 * upper limit. For a 1080x1920 view and a 500x300 overlay: scale_x = 2160/500 = 4.32 and
	 * scale_y = 3840/500 = 7.68, so the limit is 4.32. Until both an overlay and a size exist, the
	 * limit is 5.
	 */
	private void calculateOverlayMaxScaleFactor()
	{
		float scale_x, scale_y;

		if( overlay_ready && size_changed )
		{
			int max_overlay = Math.max(overlay_width, overlay_height);

			DLog.v("Keepsake","Max scale: bigger overlay dim: "+max_overlay);


			scale_x =  ( (float)(mContentRect.right - mContentRect.left) * 2.f ) / (float)max_overlay;
			scale_y =  ( (float)(mContentRect.bottom - mContentRect.top) * 2.f) / (float)max_overlay;

			DLog.v("Keepsake","full screen scale factor: x: "+scale_x+" y: "+scale_y);
		}
		else
		{
			scale_x = 5.f;
			scale_y = 5.f;
		}

		MAX_SCALE_FACTOR = Math.min(scale_x, scale_y);
		MAX_SCALE_FACTOR = Math.min(5.f, MAX_SCALE_FACTOR);
	}

	private void attemptInvalidate()
	{
		// Redraws only when the background, the overlay and the view size are all present, which
		// is the same guard onDraw checks.
		if( background_ready && overlay_ready && size_changed)
		{
			DLog.v("Keepsake", "Invalidating");
			invalidate();
		}
		else
		{
			DLog.v("Keepsake", "Failed attempted invalidate on keepsake view: bg:ol:size => "+background_ready+":"+overlay_ready+":"+size_changed);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Every detector sees every event, so a two-finger gesture can scale and rotate at the
		// same time. Returning true keeps the rest of each gesture coming to this view.
		boolean retVal = mScaleGestureDetector.onTouchEvent(event);
		retVal = mGestureDetector.onTouchEvent(event) || retVal;
		mRotationGestureDetector.onTouchEvent(event);

		return true;
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		if( (!background_ready || !overlay_ready || !size_changed) )
			return;

		DLog.v("Keepsake", "onDraw in KeepsakeView: canvas is null: "+(canvas == null)+" bitmap is null: "+(scale_crop_background == null));

		// The cropped background is drawn at the origin with no matrix, under the overlay.
		canvas.drawBitmap(scale_crop_background, 0, 0, null);

		float scaled_width = (float)overlay_width * mScaleFactor;
		float scaled_height = (float)overlay_height * mScaleFactor; 

		// The rect is centred on mX, mY. For a 200x100 overlay at scale 1.5 centred at (540, 960),
		// the size is 300x150 and the rect is (390, 885, 690, 1035).
		scaledOverlayRect.set(mX - (scaled_width / 2.f), mY - (scaled_height / 2.f),
				mX + (scaled_width / 2.f),mY + (scaled_height / 2.f));

		// The order matters. The bitmap is scaled at the origin first, then rotated about the
		// centre of the scaled size, then moved to the rect's top-left. As a result it turns about
		// its own centre and ends up centred on mX, mY.
		matrix.reset();

		matrix.postScale(mScaleFactor, mScaleFactor);

		matrix.postRotate(mAngle, scaled_width / 2.0f, scaled_height / 2.0f);

		matrix.postTranslate(scaledOverlayRect.left, scaledOverlayRect.top);

		canvas.drawBitmap(overlay_bitmap, matrix, null);

	}

	/**
	 * Repeats onDraw's scale, rotate and translate steps in background-image pixels. Screen
	 * lengths are divided by the x and y scale factors from getScaleCropData, and the crop offset
	 * is added. A background setter must have run first, since background_bounds is dereferenced.
	 */
	public Matrix getKeepsakeMatrix()
	{
		BitmapUtils.BitmapScaleCropData scale_crop_data = BitmapUtils.getScaleCropData(background_bounds.outWidth, background_bounds.outHeight, mContentRect);

		// For example, with an x_scale_factor of 0.5, a screen centre of 540 becomes 1080 in image
		// pixels.
		float screen_relative_x = (float)((double)(mX) / scale_crop_data.x_scale_factor);
		float screen_relative_y = (float)((double)(mY) / scale_crop_data.y_scale_factor);

		float screen_w = (float)((double)(overlay_width * mScaleFactor) / scale_crop_data.x_scale_factor);
		float screen_h = (float) ((double)(overlay_height * mScaleFactor) / scale_crop_data.y_scale_factor);

		// A local rectangle is used so scaledOverlayRect, which drag and pinch hit tests use,
		// keeps its screen coordinates.
		RectF keepsake_rect = new RectF(screen_relative_x - (screen_w / 2.f), screen_relative_y - (screen_h / 2.f),
				screen_relative_x + (screen_w / 2.f),screen_relative_y + (screen_h / 2.f));

		Matrix temp_matrix = new Matrix();

		temp_matrix.reset();

		// The combined scale already includes the screen-to-image factor, so the rotation pivot
		// uses the image-space size screen_w, screen_h.
		temp_matrix.postScale((float)((double)mScaleFactor / scale_crop_data.x_scale_factor), (float)((double)mScaleFactor / scale_crop_data.y_scale_factor));

		temp_matrix.postRotate(mAngle, screen_w / 2.0f, screen_h / 2.0f);

		// The translation adds the crop offset, which is the crop percentage times the full bound,
		// to the overlay's top-left in image space. An x_crop_pct of 0.1 on a 2000-wide bound
		// shifts it by 200.
		DLog.v("Keepsake","Calculating overlay offset in final keepsake: ");

		//Calculate the absolute coordinates of the matrix

		temp_matrix.postTranslate(((float)(scale_crop_data.x_crop_pct * background_bounds.outWidth)) + keepsake_rect.left, ((float)(scale_crop_data.y_crop_pct * background_bounds.outHeight)) + keepsake_rect.top);

		return temp_matrix;

	}

	private class DragListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Records the starting point so that the first scroll delta is measured from where the
			// finger went down.
			lastTouchX = e.getX();
			lastTouchY = e.getY();
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX, float distanceY)
		{
			float currentX = e.getX();
			float currentY = e.getY();

			PointF detector_point = new PointF(currentX, currentY);

			// Movement applies only while the finger is inside the unrotated rect from the last
			// draw. lastTouch advances only inside the rect, so re-entering it applies all the
			// travel made while outside.
			if( GestureUtils.hitTest(detector_point, scaledOverlayRect) )
			{
				currentX = e.getX();
				currentY = e.getY();
				
				// The delta comes from this class's own tracking, not from distanceX and
				// distanceY, which give the opposite sign. Moving from x=100 to x=112 adds 12 to
				// mX.
				float dx = currentX - lastTouchX;
				float dy = currentY - lastTouchY;
				
				mX += dx;
				mY += dy;
				
				lastTouchX = currentX;
				lastTouchY = currentY;
				
				invalidate();
			}
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
	{

		@Override
		public boolean onScale(ScaleGestureDetector detector) 
		{


			// The pinch focus point decides whether the pinch is applied to the overlay.
			float currentX = detector.getFocusX();
			float currentY = detector.getFocusY();

			PointF detector_point = new PointF(currentX, currentY);

			if( GestureUtils.hitTest(detector_point, scaledOverlayRect) )
			{
				mScaleFactor *= detector.getScaleFactor();

				// The scale is multiplied, then clamped between 0.1 and MAX_SCALE_FACTOR. For
				// example, 4.0 multiplied by 1.5 gives 6.0, which is clamped to the limit.
				mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
				invalidate();
			}

			return true;
		}
	}

	private class RotationListener implements RotationGestureDetector.RotationGestureListener  
	{
		@Override
		public boolean onRotate(RotationGestureDetector rotationDetector) 
		{
			// getAngle returns the change since the previous move, so adding it keeps a running
			// total. There is no hit test, so rotating works anywhere in the view.
			mAngle += rotationDetector.getAngle();
			invalidate();
			return true;
		}
	}


	/**
	 * Follows two pointers by id. On each move it reports how far the line through them has turned
	 * since the previous move, then stores the current positions as the new previous ones.
	 */
	public static class RotationGestureDetector 
	{
		private GestureUtils.PointerF pointer1;
		private GestureUtils.PointerF pointer2;

		private boolean firstTouch;
		private Context context;
		private float mAngle;

		private RotationGestureListener listener;

		public RotationGestureDetector(Context context, RotationGestureListener listener) 
		{
			this.context = context;
			this.listener = listener;
		}

		public boolean onTouchEvent(MotionEvent event) 
		{
			switch (event.getActionMasked()) 
			{
			case MotionEvent.ACTION_DOWN:
				pointer1 = new GestureUtils.PointerF(event.getX(), event.getY());
				pointer1.id = event.getPointerId(0); //action index shoud be 0
				// A fresh gesture reports no rotation until a second pointer exists.
				mAngle = 0.0f;
				firstTouch = true;
				break;
			case MotionEvent.ACTION_UP:
				pointer1.id = GestureUtils.PointerF.NO_ID;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// These coordinates are those of pointer index 0. They are replaced on the first
				// move, which reports zero, so only the id taken from the action index is relied
				// on.
				pointer2 = new GestureUtils.PointerF(event.getX(), event.getY());
				pointer2.id = event.getPointerId(event.getActionIndex());
				mAngle = 0.0f;
				firstTouch = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any non-primary finger clears pointer2's id, which stops rotation until
				// another pointer goes down.
				pointer2.id = GestureUtils.PointerF.NO_ID;
				break;
			case MotionEvent.ACTION_MOVE:
				if(pointer1 == null
				|| pointer1.id == GestureUtils.PointerF.NO_ID
				|| pointer2 == null
				|| pointer2.id == GestureUtils.PointerF.NO_ID)
					break;

				// findPointerIndex returns -1 when a tracked id is no longer in the event.
				int pointerIndex1 = event.findPointerIndex(pointer1.id);
				int pointerIndex2 = event.findPointerIndex(pointer2.id);

				if(pointerIndex1 == -1
				|| pointerIndex2 == -1)
					break;

				GestureUtils.PointerF pointer3 = new GestureUtils.PointerF(event.getX(pointerIndex1), event.getY(pointerIndex1), pointer1.id);
				GestureUtils.PointerF pointer4 = new GestureUtils.PointerF(event.getX(pointerIndex2), event.getY(pointerIndex2), pointer2.id);

				// The first move after a down only records positions, and the listener still
				// receives an angle of zero.
				if( firstTouch )
				{
					mAngle = 0;
					firstTouch = false;
				}
				else
				{
					mAngle = GestureUtils.angleBetweenLines(pointer1, pointer2, pointer3, pointer4);
				}

				if(listener != null)
					listener.onRotate(this);

				// Storing the current positions makes the next move measure only the turn since
				// this one.
				pointer1 = pointer3;
				pointer2 = pointer4;
				break;
			}
			return true;
		}

		public float getAngle() 
		{
			return mAngle;
		}

		public static interface RotationGestureListener 
		{
			public boolean onRotate(RotationGestureDetector detector);
		}


	}

	/**
	 * Class that contains static utility functions for use in calculating
	 * multi-touch gestures such as a rotation motion. Also includes class
	 * definitions used in specifying RotationGestureDetector angles for
	 * gestures.
	 */

	public static class GestureUtils 
	{

		/** Finds the midpoint between two points on a plane. */
		public static float getMidpoint(float x0, float x1) 
		{
			return (x0 + x1) / 2.0f;
		}

		/**
		 * Finds the angle between the line intersecting points (x1,y1) and
		 * (x2,y2) and the line intersecting points (x3,y3) and (x4,y4).
		 */
		public static float angleBetweenLines(PointerF f1, PointerF f2,    PointerF f3,PointerF f4)
		{
			// atan2 gives the direction of each line from the second point to the first, in
			// radians from -π to π.
			float angle1 = (float) Math.atan2( (f1.y - f2.y), (f1.x - f2.x) );
			float angle2 = (float) Math.atan2( (f3.y - f4.y), (f3.x - f4.x) );
			return findAngleDelta((float)Math.toDegrees(angle1), (float)Math.toDegrees(angle2));
		}

		public static float findAngleDelta(float angle1, float angle2)
		{
			angle1 = clipAngleTo360(angle1);
			angle2 = clipAngleTo360(angle2);

			// Both inputs lie within ±180, so the difference lies within ±360, and one adjustment
			// brings it into the -180 to 180 range. For example, 170 to -170 gives -340, which
			// becomes 20.
			float angle = angle2 - angle1;

			if( angle < (float)-180 )
				angle += 360.f;
			else if( angle > (float)180 )
				angle -= 360.f;

			return angle;

		}

		public static boolean hitTest(PointF sender, RectF targetRect) 
		{
			PointF l = sender;
			RectF r = targetRect;

			// The coordinates are truncated to whole pixels before the test, so 10.9 is tested as
			// 10. RectF.contains excludes the right and bottom edges.
			return r.contains((int)l.x, (int)l.y);
		}

		/**
		 * Java's % keeps the sign of the dividend. For example, -370 gives -10 and 725 gives 5.
		 */
		public static float clipAngleTo360(float angle)
		{
			//keep the angle within one full turn, sign preserved
			return angle % 360;
		}

		/**
		 * Point class definition with the added field 'id' to uniquely identify
		 * points.
		 */
		public static class PointerF extends PointF 
		{
			/**
			 * Marks a pointer as not tracked. The detector ignores moves while either pointer
			 * carries this id.
			 */
			public static final int NO_ID = -1;
			public PointerF() 
			{
				super();
			}

			public PointerF(float x, float y) 
			{
				super(x, y);
			}

			public PointerF(float x, float y, int pid) 
			{
				super(x, y);
				this.id = pid;
			}

			public int id = NO_ID;
		}


	}

}
