/*
 * Shows a configurable ask form whose visible fields, comment label, messages and submit path come
 * from an XML document fetched from the URL in the intent extras. onCreate starts a background
 * load. When the response is valid, the parsed flags and texts are stored in fields and populate
 * runs on the UI thread to show the name and email groups and set the comment label. Submitting
 * works like the feedback screen: validate, mark submitting, build an XML Feedback node on a
 * worker thread, POST it to the base URL plus the configured path, and report the result on the UI
 * thread. Until the config loads, name and email stay hidden and the submit path is empty.
 */
package com.belravel.nba.mobile.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.Map;

public class GenericAskActivity extends LandscapeEligibleActivity implements View.OnClickListener
{
	public static final String EXTRA_TITLE = "Generic ask title";
	/**
	 * URL of the XML document that configures the form, fetched with a GET in onCreate.
	 */
	public static final String EXTRA_CONFIG_URL = "Generic ask config url";
	
	/**
	 * EXTRA_RES_MAJOR becomes the analytics major string.
	 */
	public static final String EXTRA_RES_MAJOR = "Extra res major";
	public static final String EXTRA_RES_MINOR = "Extra res minor";
	
	private View buttonSection;
	private View buttonSubmit;

	private EditText inputEmail;
	private EditText inputName;
	private EditText inputComments;

	/**
	 * Set only from the loaded config and false until then, so hidden fields are neither validated
	 * nor sent.
	 */
	private boolean includeName;
	private boolean includeEmail;
	private boolean includeSeating;
	
	/**
	 * success_message is shown after a 200 response; both messages stay empty if the config never
	 * loads.
	 */
	private String success_message = "";
	private String error_message = "";
	
	private View nameGroup;
	private View emailGroup;
	
	private boolean submitting = false;
	private String sectionType = null;
	private String title = "";
	private String config_url = "";
	private String comment_instruction = "";
	/**
	 * Appended to the base URL when submitting; it is empty until the config loads.
	 */
	private String submit_path = "";
	
	private String analyticsResMajor = "";
	private String analyticsResMinor = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		Intent i = super.getIntent();
		
		// getStringExtra returns null for a missing extra, which replaces the empty-string
		// defaults above.
		this.title = i.getStringExtra(EXTRA_TITLE);
		this.config_url = i.getStringExtra(EXTRA_CONFIG_URL);
		
		this.analyticsResMajor = i.getStringExtra(EXTRA_RES_MAJOR);
		this.analyticsResMinor = i.getStringExtra(EXTRA_RES_MINOR);
		
		// Extras are read first so title is set if the base class builds the title bar during
		// super.onCreate.
		super.onCreate(savedInstanceState);
		
		// The spinner shown here is hidden by loadConfigSync on its worker thread, whether or not
		// the load succeeds.
		showSpinner();
		Thread loadThread = new Thread(){ 
			@Override
			public void run()
			{
				loadConfigSync(GenericAskActivity.this.config_url);
			}}; loadThread.start();
	}
	
	private void loadConfigSync(String config_url)
	{
		Connection connection = ConnectionFactory.getConnection(config_url, 
				ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if (connection.dataValid) 
		{
			DLog.v("Data is valid");
			// All fields are written on the worker thread before populate is posted, so populate
			// sees the loaded values.
			Node rootNode = NodeFactory.nodeFromBytes(connection.data);
			
			// Each value comes from a child of the root element with the given name.
			this.includeName = rootNode.getBooleanChildWithName("Name");
			this.includeEmail = rootNode.getBooleanChildWithName("Email");
			this.includeSeating = rootNode.getBooleanChildWithName("Seating");
			this.comment_instruction = rootNode.getTextForChild("CommentInstruction");
			this.submit_path = rootNode.getTextForChild("SubmitPath");
			this.error_message = rootNode.getTextForChild("ErrorMessage");
			this.success_message = rootNode.getTextForChild("SuccessMessage");
			
			GenericAskActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() { populate();	}});
		}
		else DLog.v("Data NOT valid: response code: " + connection.code);
		// Runs on both paths. After a failed load the form shows only the comment field, and
		// submit_path is still empty.
		postHideSpinner();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		this.setTitle(this.title);
		
		buttonSubmit = this.titlebar.setRightIconButton(R.drawable.icon_check, this, BaseConfig.RESOURCE_VERSION);
		buttonSubmit.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
	}

	@Override
	protected void populateViews()
	{
		// Reuses the feedback layout; the name and email groups start hidden until the config says
		// otherwise.
		setContentView(R.layout.feedback_activity);
		
		this.inputEmail = (EditText) this.findViewById(R.id.feedback_input_email);
		this.inputName = (EditText) this.findViewById(R.id.feedback_input_name);
		this.inputComments = (EditText) this.findViewById(R.id.feedback_input_comments);
		
		this.nameGroup = this.findViewById(R.id.input_name_group);
		this.nameGroup.setVisibility(View.GONE);
		this.emailGroup = this.findViewById(R.id.input_email_group);
		this.emailGroup.setVisibility(View.GONE);
	}
	
	private void populate()
	{
		this.emailGroup.setVisibility(this.includeEmail ? View.VISIBLE : View.GONE);
		this.nameGroup.setVisibility(this.includeName ? View.VISIBLE : View.GONE);
		
		// Focus the first visible input field
		if (this.includeName) this.inputName.requestFocus();
		else if (this.includeEmail) this.inputEmail.requestFocus();
		else this.inputComments.requestFocus();
		
		// The comment label shows the instruction text from the config.
		format.formatTextView(this, R.id.input_comments_label, this.comment_instruction);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(buttonSection))
		{
			this.selectSection();
		}
		else if (v.equals(buttonSubmit))
		{
			this.submit();
		}

	  super.onClick(v);
	}

	private void selectSection()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(GenericAskActivity.this);
	  	final SectionPicker picker = new SectionPicker(GenericAskActivity.this);
	  	builder.setView(picker);
	  	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	  		public void onClick(DialogInterface dialog, int whichButton) {
	  			sectionType = picker.getType();
	  		}});
	  	builder.setNegativeButton("Cancel", null);
	  	builder.create().show();
	}
	
	private void submit()
	{
		if (this.submitting || !this.checkInput()) return;
		// "ask" is the minor event key for this request.
		this.analyticsKeyRequest = AnalyticsManager.startRequest(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), "ask");
			
		this.submitting = true;
		showSpinner();
		Thread thread = new Thread(){
			@Override
			public void run()
			{
				submitSync();
			}
		}; thread.start();
	}
	
	private void submitSync()
	{
		// A field the config leaves out is sent as an empty string, whatever its hidden input
		// holds.
		String name = "";
		String email = "";
		
		if (this.includeName) name = this.inputName.getText().toString();
		if (this.includeEmail) email = this.inputEmail.getText().toString();
		// The comment text is sent as typed, with no character escaping.
		String comments = this.inputComments.getText().toString();
				
		String manufacturer = "";
		try { manufacturer = Build.MANUFACTURER; } catch (Exception e) {}
		String model = "";
		try { model = Build.MODEL; } catch (Exception e) {}
		String os_version = "";
		try { os_version = Build.VERSION.RELEASE; } catch (Exception e) {}
		
		//construct the request node
		Node requestNode = new Node("Feedback");
		requestNode.addChild(new Node("Name", name));
		requestNode.addChild(new Node("Email", email));
		// Section, Row and Seat are always sent empty.
		requestNode.addChild(new Node("Section", ""));
		requestNode.addChild(new Node("Row", ""));
		requestNode.addChild(new Node("Seat", ""));
		requestNode.addChild(new Node("Manufacturer", manufacturer));
		requestNode.addChild(new Node("Model", model));
		requestNode.addChild(new Node("OsVersion", os_version));
		requestNode.addChild(new Node("Comment", comments));

		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    String version = pInfo.versionName;
			requestNode.addChild(new Node("AppVersion", version));
		}
		catch(PackageManager.NameNotFoundException nnfex)
		{
			DLog.e("Error getting package version", nnfex);
			requestNode.addChild(new Node("AppVersion", ""));
		}
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "text/xml");
		// The length is the byte count of the same serialized string that is sent as the body.
		headers.put("Content-Length", String.valueOf(requestNode.toNetworkString().getBytes().length));
		// The target is the base URL for this activity's league override followed by submit_path.
		Connection connection = ConnectionFactory.getConnection(Config.getBaseUrl(this.getOverrideLeagueString()) + submit_path, 
				ConnectionFactory.RequestMethod.POST, requestNode.toNetworkString().getBytes(), headers, null, 
				true, false, true);
		// Only HTTP 200 counts as success; any other code is reported to analytics with that code.
		if (connection.code == 200) 
		{
			AnalyticsManager.endRequest(analyticsKeyRequest);
			GenericAskActivity.this.runOnUiThread(new Runnable(){
				public void run() { submitSuccess(); }
			});
		}
		else 
		{
			AnalyticsManager.errorRequest(analyticsKeyRequest, connection.code);
			GenericAskActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() { submitFailure(connection); }
			});
		}
		// Runs on the worker thread after either outcome, which allows submitting again and hides
		// the spinner.
		this.submitting = false;
		postHideSpinner();
	}
	
	private void submitSuccess()
	{
		// The activity stays open: the configured success message is shown and only the comment is
		// cleared.
		Popup.popup(GenericAskActivity.this, "Success", this.success_message);
		this.inputComments.setText("");
	}
	
	private void submitFailure(Connection connection)
	{
		String message = Connection.errorPopupMessage(connection);
		Popup.popup(GenericAskActivity.this, "Error", message);
	}
	
	private boolean checkInput()
	{
		String email = this.inputEmail.getText().toString();
		// The email is required only when the config includes it; with includeEmail false, an
		// empty email passes.
		if (this.includeEmail && (email == null || email.length() == 0))
		{
			Popup.popup(GenericAskActivity.this, "Email required", "Please enter your email address.");
			return false;
		}
		return true;
	}

	@Override
	protected boolean hideTitlebarInLandscape() {
		return false;
	}

	@Override
	public String getAnalyticsMajorString()
	{
		// Comes from EXTRA_RES_MAJOR, so it is null when that extra was not supplied.
		return this.analyticsResMajor;
	}
}
