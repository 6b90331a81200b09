/*
 * Lets the user pick a gallery image or take a camera photo, preview it, and submit it to the
 * first destination parsed from the loaded node. The State enum drives the button labels, enabled
 * flags and thumbnail through populateState, and onClick and onActivityResult move it between the
 * three steps. Decoding retries at coarser sample sizes when memory runs out, and camera shots are
 * copied to a JPEG in external storage. Submission runs on worker threads and either opens an
 * email chooser with the photo URI or POSTs a JPEG, with the form fields sent as HTTP headers.
 */
package com.belravel.nba.mobile.media.photos.submit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PhotoSubmitActivity extends LoadingActivity implements View.OnClickListener
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * camera result from a gallery result.
	 */
	private static final int REQUESET_TAKE_USER_PHOTO = 0x01;
	private static final int REQUESET_PICK_USER_PHOTO = 0x02;

	/** The max photo width.  Photos larger than this will be scaled down before saving **/
	private static final int MAX_IMAGE_WIDTH = 1000;
	
	private static final String MSG_SAVE_ERROR = "An error occured while saving your picture.  Please try again later.";
	private static final String MSG_TAKE_ERROR = "An error occured while taking a picture.  Please pick a photo from your library or try again";
	private static final String MSG_TAKE_RETRIEVE_ERROR = "There was a problem retrieving the photo just taken.  You can retrieve it by choosing \"Pick Image\" and navigating to the photo, or you can try taking another one.";
	private static final String TITLE_TAKE_MEM_ERROR = "Unable to use picture";
	private static final String MSG_TAKE_MEM_ERROR = "The picture taken is too large for this app to import. Try reducing your camera's resolution settings and try again.";
	private static final String TITLE_TAKE_RETRIEVE_ERROR = "Error Retrieving Photo";

	private static final String MSG_PICK_ERROR = "An error occured while loading your picture.  Please take a photo with your camera or try again";
	private static final String TITLE_PICK_ERROR = "Unable to load picture";
	private static final String MSG_PICK_RETRIEVE_ERROR = "Error Retrieving Photo";
	private static final String TITLE_PICK_RETRIEVE_ERROR = "Error Retrieving Photo";
	private static final String MSG_PICK_MEM_ERROR = "The chosen photo is too large for this app to import. Please choose a photo with a smaller file size, or take a picture with your camera on a lower resolution setting.";
	private static final String TITLE_PICK_MEM_ERROR = "Unable to load picture";
	private static final String TITLE_SAVE_ERROR = "Unable to save picture";

	/**
	 * The root stays invisible until populate finds a destination.
	 */
	private View rootView;
	private ImageView userThumb;
	private EditText inputFirstName;
	private EditText inputLastName;
	private EditText inputEmail;
	private EditText inputComments;
	private TextView title;
	private TextView text;
	private Button buttonSelect;
	private Button buttonSubmit;
	/**
	 * URI handed to the email chooser; submit returns early while it is null. It is taken from any
	 * returned intent, and saveResultImageSync replaces it with a file URI for the saved copy.
	 */
	private Uri userPhotoURI;
	private View inputFrame;
	
	/**
	 * Camera output location set by takeUserPhoto; onActivityResult decodes from this path and
	 * then deletes the file.
	 */
	private Uri userPhotoTemporaryPath;
	/**
	 * Decoded bitmap shown in the thumbnail and re-encoded as JPEG for network upload; null means
	 * no usable photo.
	 */
	private Bitmap userPhoto;
	private byte[] resultPhotoBytes;
	
	/**
	 * Written from both the UI thread and worker threads; only populateState turns it into view
	 * changes.
	 */
	private State state;

	/**
	 * First destination parsed from the loaded node; it stays null when the node has none, and
	 * populate then shows nothing.
	 */
	private Destination data;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Every creation starts in S0, since nothing is restored from savedInstanceState.
		this.state = State.S0_NEED_PHOTO;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.photo_submit_activity);

		this.rootView = findViewById(R.id.feature_root);
		// Both buttons start disabled and the input frame and thumbnail start hidden until
		// populate and populateState apply the destination and state.
		this.rootView.setVisibility(View.INVISIBLE);
		this.buttonSelect = (Button) findViewById(R.id.photo_submit_button_select_photo);
		this.buttonSelect.setOnClickListener(this);
		this.buttonSelect.setEnabled(false);
		this.buttonSubmit = (Button) findViewById(R.id.photo_submit_button_submit);
		this.buttonSubmit.setOnClickListener(this);
		this.buttonSubmit.setEnabled(false);
		this.title = (TextView) this.findViewById(R.id.photo_submit_title);
		this.text = (TextView) this.findViewById(R.id.photo_submit_text);
		this.inputFrame = this.findViewById(R.id.input_fields_frame);
		this.inputFrame.setVisibility(View.GONE);
		this.inputEmail = (EditText) findViewById(R.id.input_email);
		this.inputFirstName = (EditText) findViewById(R.id.input_first_name);
		this.inputLastName = (EditText) findViewById(R.id.input_last_name);
		this.inputComments = (EditText) findViewById(R.id.input_comments);
		
		this.userThumb = (ImageView) findViewById(R.id.photo_submit_user_thumb);
		this.userThumb.setVisibility(View.GONE);
	}

	@Override
    protected void loadWithNode(Node node) 
	{
		// Only the first destination is used; an empty list leaves data null.
		Destinations destinations = new Destinations(node);
		if(destinations.size() > 0)
			data = destinations.get(0);
    }
	
	@Override
	protected void populate()
	{
		if(data == null)
			return;
		
		this.populateTitlebar();
		
		this.rootView.setVisibility(View.VISIBLE);
		this.title.setText(data.title);
		this.text.setText(data.description);
		// The same showInputFields flag makes inputsValid skip all checks when the fields are
		// hidden.
		this.inputFrame.setVisibility((data.showInputFields)? View.VISIBLE : View.GONE);
		this.populateState();
	}

	@Override
	protected void populateTitlebar() 
	{
		if(data != null)
			setTitle(data.titlebar);
	}
	
	/**
	 * Touches views, so it must run on the UI thread; worker threads use postPopulateState. In S1
	 * the thumbnail becomes visible only when a bitmap exists, and in S2 submit is disabled while
	 * the select button stays enabled but is ignored by onClick.
	 */
	private void populateState()
	{
		switch (this.state) 
		{
			case S0_NEED_PHOTO:
			{
				this.buttonSelect.setText(R.string.photo_submit_text_button_select_s0);
				this.buttonSelect.setEnabled(true);
				this.buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
				this.buttonSubmit.setEnabled(false);
				this.userThumb.setVisibility(View.GONE);
				break;
			}
			
			case S1_WAIT_SUBMIT:
			{
				this.buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
				this.buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
				this.buttonSubmit.setEnabled(true);
				this.userThumb.setImageBitmap(this.userPhoto);
				if(this.userPhoto == null)
				{
					DLog.v("Just set user thumb to null because userPhoto is null");
				}
				else
					this.userThumb.setVisibility(View.VISIBLE);
				break;
			}
			
			case S2_SUBMITTING:
			{
				this.buttonSelect.setText(R.string.photo_submit_text_button_select_s1);
				this.buttonSubmit.setText(R.string.photo_submit_text_button_submit_s0);
				this.buttonSubmit.setEnabled(false);
				this.userThumb.setImageBitmap(this.userPhoto);
				this.userThumb.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	private void postPopulateState()
	{
		runOnUiThread(new Runnable(){public void run(){populateState();}});
	}

	@Override
	public void onClick(View view) 
	{
		// Views are matched by identity to decide which button was pressed.
		if(view.equals(this.buttonSelect))
		{
			switch (this.state) 
			{
				case S0_NEED_PHOTO:
				case S1_WAIT_SUBMIT:
				{
					this.getUserPhoto();
					break;
				}
				
				case S2_SUBMITTING: break;
			}
		}
		else if(view.equals(this.buttonSubmit))
		{
			switch (this.state) 
			{
				case S0_NEED_PHOTO:
				case S2_SUBMITTING:
					break;
				
				case S1_WAIT_SUBMIT:
				{
					// A failed check leaves the state at S1, so the user can correct the fields
					// and tap submit again.
					if(!inputsValid())
						return;
					
					// Moving to S2 before the worker starts makes further submit taps fall into
					// the ignored S2 case.
					this.state = State.S2_SUBMITTING;
					this.populateState();

					String minor = getResources().getString(R.string.analytics_event_minor_photo_submit);

					this.analyticsKeyRequest = AnalyticsManager.startRequest(this.getAnalyticsMajorString(),
							this.getAnalyticsMinorString(), minor);

					// The disclaimer popup and the upload run off the UI thread because the
					// network request blocks.
					new Thread()
					{
						public void run()
						{
							if(data.disclaimer_enabled)
							{
								showDisclaimer();
							}
							else
							{
								submit();
							}
						}
					}.start();
					break;
				}
			}
		}
		else switch (this.state) 
		{
			case S0_NEED_PHOTO:
			case S1_WAIT_SUBMIT:
			case S2_SUBMITTING:
				break;
		}
		// Reached for every click except a submit rejected by inputsValid, which returns before
		// this point.
		super.onClick(view);
	}
	
	/**
	 * Checks first name, last name, email and description in that order and reports only the first
	 * empty one. Only length zero fails, so a field holding spaces passes.
	 */
	private boolean inputsValid()
	{
		if(!this.data.showInputFields)
			return true;

		String first = this.inputFirstName.getText().toString();
		String last = this.inputLastName.getText().toString();
		String email = this.inputEmail.getText().toString();
		String comments = this.inputComments.getText().toString();

		if(first.length() == 0)
		{
			Popup.popup(this, "First Name Required", "Please input your first name.");
			return false;
		}
		else if(last.length() == 0)
		{
			Popup.popup(this, "Last Name Required", "Please input your last name.");
			return false;
		}
		else if(email.length() == 0)
		{
			Popup.popup(this, "Email Required", "Please input your email address.");
			return false;
		}
		else if(comments.length() == 0)
		{
			Popup.popup(this, "Description Required", "Please input a description.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * EMAIL destinations send the photo URI through a chooser; every other type shows the spinner
	 * and uploads the in-memory bitmap.
	 */
	private void submit()
	{
		if(userPhotoURI == null)
			return;
		
		else if(data.type == Destination.Type.EMAIL)
		{
			this.submitUserPhotoEmail(this.userPhotoURI);
		}
		
		else
		{
			postShowSpinner();
			this.submitUserPhotoNetwork();
		}
	}
	
	private void showDisclaimer()
	{
		// Popup is called from the worker thread started in onClick. Cancel returns the state to
		// S1.
		Popup.actionPopup(this, "Submit photo", this.data.disclaimer, new Runnable() {
			
			@Override
			public void run() 
			{
				// Confirming starts a fresh worker thread, because the upload must not run on the
				// thread that delivers the popup button callback.
				new Thread()
				{
					public void run()
					{
						submit();
					}
				}.start();
			}
		}, "Submit", new Runnable() {
			
			@Override
			public void run()
			{
				state = State.S1_WAIT_SUBMIT;
				postPopulateState();
			}
		}, "Cancel");
	}
	
	/**
	 * Pops up a choice to pick or take
	 */
	private void getUserPhoto()
	{
		// pick or take popup
		if(Config.CANNED || !Config.HAS_CAMERA)
		{
			Popup.actionPopup(this, "Choose an image", "Select a photo from your phone library.", new Runnable(){
				@Override
				public void run()
				{
					PhotoSubmitActivity.this.pickUserPhoto();
				}
			}, "Pick Image", new Runnable() {
				@Override
				public void run() {}
			}, "Cancel");
		}
		else
		{
			Popup.actionPopup(this, "Choose an image source", "Would you like to take a new picture or select one from your phone library?", new Runnable(){
				@Override
				public void run()
				{
					PhotoSubmitActivity.this.pickUserPhoto();
				}
			}, "Pick Image", new Runnable() 
			{
				@Override
				public void run() 
				{
					PhotoSubmitActivity.this.takeUserPhoto();
				}
			}, "Take image", new Runnable() {
				@Override
				public void run() {}
			}, "Cancel");
		}
	}

	private void pickUserPhoto()
	{
		// Clearing first drops the previous bitmap and returns the screen to S0 before the picker
		// opens.
		this.clearUserPhoto();

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		intent.setType("image/*"); 
		startActivityForResult(intent, REQUESET_PICK_USER_PHOTO);

	}

	private void takeUserPhoto()
	{
		// Each capture gets a file name from the current milliseconds. When no URI can be made,
		// the error shows before clearUserPhoto runs, so the previous photo is kept.
		userPhotoTemporaryPath = KeepsakeActivity.getOutputMediaFileUri(this, String.valueOf(System.currentTimeMillis()) + ".jpg");
		if(userPhotoTemporaryPath == null)
		{
			Popup.popup(this, TITLE_TAKE_MEM_ERROR, MSG_TAKE_ERROR);
			return;
		}
		DLog.v("creating temporary filepath: " + userPhotoTemporaryPath.getPath());
		
		this.clearUserPhoto();

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size image to this location, which is why the result is
		// decoded from userPhotoTemporaryPath rather than from the returned intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, userPhotoTemporaryPath);
		startActivityForResult(cameraIntent, REQUESET_TAKE_USER_PHOTO);
	}

	/** Frees user photo memory.  userPhoto is no longer valid after calling this */
	private void clearUserPhoto()
	{
		this.userPhoto = null;
		System.gc();
		this.state = State.S0_NEED_PHOTO;
		this.postPopulateState();
	}

	/**
	 * Called on photo retrieve return
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(data != null)
		{
			// Any returned data URI replaces the current one for both request codes.
			this.userPhotoURI = data.getData();
		}

		DLog.v("URI retrieved: " + this.userPhotoURI);
		
		switch(requestCode) 
		{
			case REQUESET_TAKE_USER_PHOTO:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					if(this.userPhotoTemporaryPath == null)
					{
						final PhotoSubmitActivity a = this;
						// The popup is delayed by one second rather than shown at once as the
						// activity resumes.
						mainHandler.postDelayed(new Runnable(){
							public void run()
							{
								Popup.popup(a, "Problem retrieving image", "There was a problem retrieving the image.  Try reducing your camera's resolution.");
							}
						}, 1000);

						return;
					}

					File temporaryFile = new File(this.userPhotoTemporaryPath.getPath());

					try
					{
						// Each retry doubles inSampleSize, halving width and height. A 4000x3000
						// shot decodes at scale 4 to 1000x750, one sixteenth of the pixels, and
						// after the third OutOfMemoryError a popup is shown.
						try
						{
							DLog.v("Trying scale 1");
							this.userPhoto = decodeFile(this.userPhotoTemporaryPath.getPath(), 1);
							this.state = State.S1_WAIT_SUBMIT;
							this.populateState();
						}
						catch (OutOfMemoryError e) 
						{
							try
							{
								DLog.v("Trying scale 2");
								this.userPhoto = decodeFile(this.userPhotoTemporaryPath.getPath(), 2);
								this.state = State.S1_WAIT_SUBMIT;
								this.populateState();
							}
							catch (OutOfMemoryError e2) 
							{
								try
								{
									DLog.v("Trying scale 4");
									this.userPhoto = decodeFile(this.userPhotoTemporaryPath.getPath(), 4);
									this.state = State.S1_WAIT_SUBMIT;
									this.populateState();
								}
								catch (OutOfMemoryError e3) 
								{
									// Error loading the image
									DLog.v("Out of memory loading taken photo");
									DLog.e("Out of memory loading taken photo", e3);
									Popup.popup(this, TITLE_TAKE_MEM_ERROR, MSG_TAKE_MEM_ERROR);
									return;
								}
							}
						}
					}
					finally
					{
						// Runs after a successful decode and also after the out-of-memory return.
						// The copy is written from the bitmap in memory on a worker thread, so
						// deleting the temporary file right away does not affect it.
						saveResultImage(this.userPhoto);
						temporaryFile.delete();

						// BitmapFactory returns null for an undecodable file, which lands here and
						// resets the flow to S0.
						if(this.userPhoto == null)
						{
							this.userPhotoURI = null;
							Popup.popup(this, TITLE_TAKE_RETRIEVE_ERROR, MSG_TAKE_RETRIEVE_ERROR);
							this.state = State.S0_NEED_PHOTO;
							this.populateState();
						}

						System.gc();
					}
				}
				break;
			}

			case REQUESET_PICK_USER_PHOTO:
			{
				if (resultCode == RESULT_OK) 
				{
					try
					{
						try
						{
							DLog.v("Trying scale 1");
							// Each retry reopens the content stream because the previous attempt
							// consumed it. compressUserPhoto then caps the width, and picked
							// images are not saved to storage, so userPhotoURI keeps the picker's
							// URI.
							this.userPhoto = this.compressUserPhoto(decodeFileStream(this.getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 1));
						}
						catch (OutOfMemoryError memE) 
						{
							try
							{
								DLog.v("Trying scale 2");
								this.userPhoto = this.compressUserPhoto(decodeFileStream(this.getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 2));
							}
							catch (OutOfMemoryError memE3) 
							{
								try
								{
									DLog.v("Trying scale 4");
									this.userPhoto = this.compressUserPhoto(decodeFileStream(this.getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream(), 4));
								}
								catch (OutOfMemoryError memE2) 
								{
									// Error loading the image
									DLog.v("Out of memory loading picked image");
									DLog.e("Out of memory loading picked image", memE2);
									Popup.popup(this, TITLE_PICK_MEM_ERROR, MSG_PICK_MEM_ERROR);
									return;
								}
							}
						}
					}
					catch (FileNotFoundException e) 
					{
						DLog.e("Cannot find picked image", e);
						Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
						return;
					}
					catch (IOException e) 
					{
						DLog.e("Error loading picked image", e);
						Popup.popup(this, TITLE_PICK_ERROR, MSG_PICK_ERROR);
						return;
					} 
					finally 
					{
						// Also runs after the returns in the catch blocks above; the state follows
						// only whether a bitmap was obtained.
						if(this.userPhoto == null)
						{
							Popup.popup(this, MSG_PICK_RETRIEVE_ERROR, TITLE_PICK_RETRIEVE_ERROR);
							this.state = State.S0_NEED_PHOTO;
						}
						else
							this.state = State.S1_WAIT_SUBMIT;

						this.populateState();
						System.gc();
					}
				}
				break;
			}
		}
	}

	private Bitmap decodeFile(String filepath, int sampleSize) 
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of n decodes every n-th pixel in each direction, so memory drops by
		// about n squared.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filepath, options);
	}

	private Bitmap decodeFileStream(FileInputStream in, int sampleSize) 
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(in, null, options);
	}
	
	private Bitmap decodeByteArray(byte[] src, int sampleSize) 
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(src, 0, src.length, options);
	}
	
	private void submitUserPhotoEmail(Uri uri)
	{
		// Recipient, subject and body come from the destination, and the photo is attached through
		// EXTRA_STREAM.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{this.data.email_address});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.email_subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.data.email_body);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "");
		// The chooser lets the user pick the mail app; the state goes back to S0 without
		// refreshing the views here.
		startActivity(Intent.createChooser(sendIntent, "Email with: "));
		
		this.state = State.S0_NEED_PHOTO;
	}

	private void submitUserPhotoNetwork()
	{
		String first = this.inputFirstName.getText().toString();
		String last = this.inputLastName.getText().toString();
		String email = this.inputEmail.getText().toString();
		String comments = this.inputComments.getText().toString();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The JPEG is re-encoded at quality 50 from the bitmap rather than uploaded from the
		// original file.
		if (userPhoto.compress(Bitmap.CompressFormat.JPEG, 50, bos)) 
		{
			byte[] imageData = bos.toByteArray();
			
			// The URL is image_base_url, then the upload path resource, then the destination id.
			String strUrl = this.getResources().getString(R.string.image_base_url) + 
					getResources().getString(R.string.LOADING_PATH_PHOTO_UPLOAD) + data.id;
		    
				Map<String,String> headers = new HashMap<String,String>();
				headers.put("Content-Type", "image/jpeg");
				// The form values travel as request headers, while the body carries only the image
				// bytes.
				headers.put("FirstName", first);
				headers.put("LastName", last);
				headers.put("Email", email);
				headers.put("Description", comments);
				
				Connection connection = ConnectionFactory.getConnection(strUrl, ConnectionFactory.RequestMethod.POST, imageData, headers, null, true, true, false);
				
				// Only HTTP 200 counts as success, and every other code reports a server error.
				// Both handlers are posted to the UI thread before postPopulateState, so they run
				// first and the refresh then renders the S0 they set.
				if(connection.code == 200)
					runOnUiThread(new Runnable(){public void run(){PhotoSubmitActivity.this.onSendSuccess();}});
				else
				{
					int code = connection.code;
					runOnUiThread(new Runnable(){public void run(){PhotoSubmitActivity.this.onSendFailure();}});
				}
		}
		else
		{
			// JPEG encoding failed, so the state returns to S1 and the user can retry with the
			// same photo.
			Popup.popup(this, "Error submitting photo", "Unable to send your photo.  Please try another photo or try again later.");
			this.state = State.S1_WAIT_SUBMIT;
		}
		
		this.postPopulateState();
		super.postHideSpinner();
	}
	
	private void onSendSuccess()
	{
		Popup.popup(this, "Photo sent", "Thank you for submitting your photo!");
		this.endSend();
	}
	
	private void onSendFailure()
	{
		Popup.serverError(this);
		this.endSend();
	}
	
	/**
	 * Only sets the state; the view refresh comes from the postPopulateState queued after this
	 * call in submitUserPhotoNetwork.
	 */
	private void endSend()
	{
		this.postHideSpinner();
		this.state = State.S0_NEED_PHOTO;
	}

	/** Compresses the image size if necessary */
	private static Bitmap compressUserPhoto(Bitmap photo)
	{
		// undecodable image; caller reports the missing photo
		if(photo == null)
			return null;

		// Images narrower than 1000 are returned unchanged, and null passes through to the
		// caller's missing-photo handling.
		if(photo.getWidth() < MAX_IMAGE_WIDTH)
			return photo;
		
		// Scaling keeps the aspect ratio and truncates the height. A 3000x2000 image gives a ratio
		// of 0.667, a width of 1000 and a height of 666.
		float aspectRatio = ((float)photo.getHeight()) / photo.getWidth();
		int width = Math.min(photo.getWidth(), MAX_IMAGE_WIDTH);
		int height = (int)(width * aspectRatio);
		return Bitmap.createScaledBitmap(photo, width, height, false);
	}

	/**
	 * Saves the result image so it is retrievable in more instances.
	 */
	private void saveResultImage(final Bitmap image)
	{
		// nothing to save; caller reports the missing photo
		if(image == null)
			return;

		// The spinner is shown on the calling UI thread, and saveResultImageSync hides it from the
		// worker when done.
		super.showSpinner();
		new Thread()
		{
			public void run()
			{
				saveResultImageSync(image);
			}
		}.start();
	}
	
	/**
	 * Saves the result image so it is retrievable in more instances.
	 */
	private void saveResultImageSync(Bitmap image)
	{
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	// Encoded at quality 50 into memory first, so an encoding failure skips any storage
    	// access.
    	if(image.compress(Bitmap.CompressFormat.JPEG, 50, bos))
    	{
    		// check if external storage is available
    		String state = Environment.getExternalStorageState();
    		
    		DLog.v("...External Storage state: " + state);
    		
    		boolean mExternalStorageAvailable = false;
    		boolean mExternalStorageWriteable = false;
    		// Writing needs MEDIA_MOUNTED; a read-only card counts as unavailable because the
    		// availability check below also requires it to be writeable.
    		if (Environment.MEDIA_MOUNTED.equals(state)) 
    		{
    			// We can read and write the media
    			mExternalStorageAvailable = mExternalStorageWriteable = true;
    		} 
    		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
    		{
    			// We can only read the media
    			mExternalStorageAvailable = true;
    			mExternalStorageWriteable = false;
    		} 
    		else 
    		{
    			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
    			mExternalStorageAvailable = mExternalStorageWriteable = false;
    		}

    		// Attempt to write the file
    		if(mExternalStorageAvailable && mExternalStorageWriteable)
    		{
    			File f = KeepsakeActivity.getOutputMediaFile(this, "image_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
    			
    			try 
    			{
    				// A null target means no media directory was available, and it goes to the
    				// same catch as a failed write.
    				if (f == null) throw new IOException("No media directory");
    				DLog.v("...Attempting to save file to : " + f.getAbsolutePath());
    				FileOutputStream fos = new FileOutputStream(f);
    				fos.write(bos.toByteArray());
    				fos.close();

    				// set the image to the expected path
    				DLog.v("Setting uri for saved image: " + "file://" + f.getAbsolutePath());
    				// Pointing the photo URI at the saved copy makes email submission attach this
    				// file instead of the deleted temporary one.
    				this.userPhotoURI = Uri.parse("file://" + f.getAbsolutePath());
    				
    				// necessary to ensure gallery will pick it up
    				MediaFileScanner scanner = new MediaFileScanner(this, f);
    				scanner.scanFile();

    				// A successful save leaves the photo submittable, and every failure path below
    				// resets to S0.
    				this.state = State.S1_WAIT_SUBMIT;

    			}
    			catch (IOException e) 
    			{
    				DLog.v("ExternalStorage Error writing " + f + ": " + e.getMessage());
    				this.state = State.S0_NEED_PHOTO;
    			}
    		}
    		else
    		{
    			DLog.v("Device storage media unavailable: state:" + state);
    			Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
    			this.state = State.S0_NEED_PHOTO;
    		}
    	}
    	else
    	{
    		DLog.v("Compress not successful:");
    		Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.");
    		this.state = State.S0_NEED_PHOTO;
    	}
		
		// Runs whatever the outcome, hiding the spinner and rendering the final state on the UI
		// thread.
		super.postHideSpinner();
		this.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				populateState();
			}
		});
	}

	private String getDateString(Calendar date, String outputFormat)
	{
		// Formats the calendar's time with the given pattern, using the default locale.
		SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat);
		return outputDateFormat.format(date.getTime());
	}

	/**
	 * S0 has no photo, S1 has a photo ready to submit, and S2 is a submission in progress.
	 */
	private static enum State
	{
		S0_NEED_PHOTO,
		S1_WAIT_SUBMIT,
		S2_SUBMITTING;
	}


	@Override
	protected boolean shouldRefreshOnResume() 
	{
		return false;
	}

	@Override
	protected int getLoadingPath() 
	{
		// Loading path for the base activity, a different resource from LOADING_PATH_PHOTO_UPLOAD,
		// which builds the upload URL.
		return R.string.LOADING_PATH_PHOTO_UPLOADS;
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_photo_submit;
	}
}
