/*
 * Shows one full-size image whose URL and title come from the launching intent, and lets the user
 * save it to external storage from a download button in the title bar. Tapping the button asks for
 * confirmation. OK shows a spinner and fetches the image through WallpaperCache; the listener then
 * hides the spinner and either reports a failure or calls save. save reads the cached bytes and
 * writes them to a timestamped JPEG on a new thread, then runs a media scan and reports the result
 * in a popup. If the account is not authorized, onStart opens the login screen and finishes this
 * one.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ExclusiveImageActivity extends LandscapeEligibleActivity implements View.OnClickListener {
	private View dlButton;
	public static final String EXTRA_IMAGE_URL = "Exclusive image activity image url";
	public static final String EXTRA_TITLE = "Exclusive image activity title";
	
	private ImageView image;
	private String imageUrl;
	private String title;
	
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent(); 
		// Both extras are read before super.onCreate. Either one may be null if the launching
		// intent left it out, and setTitle then receives that null.
		imageUrl = i.getStringExtra(EXTRA_IMAGE_URL);
		title = i.getStringExtra(EXTRA_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	protected void onStart() {
		if (!TicketmasterManager.isAuthorized()){
			Intent in = new Intent(this, TicketmasterLoginActivity.class);
			startActivity(in);
			finish();
		}
		super.onStart();
	}
	
	protected void populateViews(){
		setContentView(R.layout.exclusive_image_activity);
		
		image = (ImageView) findViewById(R.id.exclusive_image_photo);
		// The on-screen image comes from ThumbnailCache, while the save path further down reads
		// its bytes from WallpaperCache.
		if (ThumbnailCache.containsImageForUrl(imageUrl)){
			format.formatImageView(image, ThumbnailCache.cachedImageForUrl(imageUrl), true);
		}else{
			ThumbnailCache.retreiveImage(null, imageUrl, new ImageCacheSetter(image), imageUrl);
		}
	}

	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle(title);
		// The button is kept in a field because the activity itself is the click listener, and
		// onClick tells this button apart by equality.
		dlButton =  titlebar.setRightIconButton(R.drawable.icon_downloads, this, BaseConfig.RESOURCE_VERSION);
		// The accessibility description is set on the icon view inside the button, not on the
		// button.
		dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_download));
		dlButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the download button are ignored.
		if (v.equals(dlButton)) {
			Popup.actionPopup(this, "Save Image", 
					"Would you like to save this image to your device?", 
					new Runnable(){

						@Override
						public void run() {
							postShowSpinner();
							// A fresh Object is passed as the context argument; the listener below
							// never reads it.
							WallpaperCache.retreiveImage(mainHandler, imageUrl, getImageListener(), new Object());
						}
					},
					"OK", new Runnable() {
						// Cancel runs an empty action, so the popup only closes.
						@Override
						public void run() {
						}
					}, "Cancel");
		}
		
		
	}
	
	/*
	 * Saves the downloaded image, or reports that the download failed.
	 */
	private ImageCache.ImageCacheListener getImageListener() {
		return new ImageCache.ImageCacheListener() {
			public void onImageRetreived(String url, Bitmap image, Object context) {
				postHideSpinner();
				if (image != null) {
					// The bitmap passed in is not written out. Only its presence is checked, and
					// save reads the raw cached bytes for imageUrl.
					save(imageUrl);
				} else {
					Popup.popup(ExclusiveImageActivity.this, "Problem Downloading Image", "There was a problem downloading the image.  Please try again.");
				}
			}
		};
	}
	
	private void save(String url) {
		super.showSpinner();
		// The bytes are fetched on the calling thread before the worker thread starts. They can be
		// null, which saveResultImageSync reports in a popup.
		final byte[] data = WallpaperCache.cachedBytesForUrl(url);
		// Start lengthy operation in a background thread
		Thread thread = new Thread() {
			public void run() {
				saveResultImageSync(data);
			}
		};
		thread.start();
	}
	
	private void saveResultImageSync(byte[] data) {
		if (data == null) {
			Popup.popup(ExclusiveImageActivity.this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
			return;
		}
		
		// MEDIA_MOUNTED sets both flags, MEDIA_MOUNTED_READ_ONLY sets only the readable flag, and
		// any other state sets neither. Only the first case goes on to write.
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		DLog.v("...External Storage state: " + state);

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		if (mExternalStorageAvailable == true && mExternalStorageWriteable == true) {
			File sdDir = Environment.getExternalStorageDirectory();
			File dir = new File(sdDir, getResources().getString(R.string.media_directory_name));

			String timestamp = String.valueOf(System.currentTimeMillis());
			// The current time in milliseconds gives each save its own name, of the form image
			// plus that number plus .jpg.
			File file = new File(dir, "image" + timestamp + ".jpg");
			try {
				// The result of mkdirs is not checked. If the folder is still missing,
				// FileOutputStream throws an IOException, which is caught below.
				dir.mkdirs();
				DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
				OutputStream os = new FileOutputStream(file);
				os.write(data);
				os.close();
				new MediaFileScanner(this, file).scanFile();
				Popup.popupAndPop(ExclusiveImageActivity.this, "Image Saved", "The image has been successfully saved to your " + getResources().getString(R.string.media_directory_name) + " media directory.");
			} catch (IOException e) {
				// A write failure is only logged; no popup is shown for it.
				DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
			}
		} else {
			DLog.v("Device storage media unavailable: state:" + state);
			Popup.popup(ExclusiveImageActivity.this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
		}
		// Reached after a successful write, after a caught write failure, and after the
		// storage-unavailable popup. The early return for null data skips it.
		super.postHideSpinner();
	}

	protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_image;
    }
	
}
