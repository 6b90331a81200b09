/*
 * Collects a name, an email and a comment from the user and posts them to the server as an XML
 * feedback document tagged with a feedback type. Intent extras set the default type, the title and
 * the problem flag before the base activity builds the title bar and views. When the loyalty
 * program is enabled, two tappable type rows let the user switch between general and loyalty
 * feedback. Tapping the check button in the title bar validates the email; a background thread
 * then builds and sends the request and posts success or failure back to the UI thread. The
 * submitting flag, set before that thread starts and cleared when it ends, blocks a second submit
 * while one is running.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends LandscapeEligibleActivity implements View.OnClickListener
{
	public static final String EXTRA_PROBLEM = "feedback used as problem reporter";
	/**
	 * Takes a one-letter code or an enum name, as read by FeedbackType.fromString.
	 */
	public static final String EXTRA_DEFAULT_TYPE = "feedback type";
	public static final String EXTRA_TITLE = "feedback activity title";

	public static final String EXTRA_RES_MAJOR = "feedback activity resource major";
	public static final String EXTRA_RES_MINOR = "feedback activity resource minor";

	private boolean problem_reporting;
	/**
	 * The selected type, sent as its one-letter code in the FeedbackType element; it is
	 * GENERAL_APP unless the extra or a type row changes it.
	 */
	private FeedbackType feedbackType;
	
	private View buttonSection;
	private View buttonSubmit;

	private EditText inputEmail;
	private EditText inputName;
	private EditText inputComments;

	private String sectionType = null;
	
	/**
	 * True from submit until submitSync finishes; in CANNED mode it is cleared right after success
	 * is posted.
	 */
	private boolean submitting = false;

	private String title;

	//Feedback type views
	private LinearLayout typeFrame;
	private View loyalty;
	private View app;

	/**
	 * Feedback categories, each with a one-letter wire code: A, L and P.
	 */
	public enum FeedbackType
	{
		GENERAL_APP, LOYALTY, ASK_PLAYER,;

		/**
		 * Accepts either the code or the constant name, and any other non-null string falls back
		 * to GENERAL_APP. A null argument throws NullPointerException from equals. Example: "L"
		 * and "LOYALTY" both give LOYALTY, while "X" gives GENERAL_APP.
		 */
		public static FeedbackType fromString(String typeString)
		{
			if(typeString.equals("A") || typeString.equals("GENERAL_APP"))
			{
				return GENERAL_APP;
			}

			if(typeString.equals("L") || typeString.equals("LOYALTY"))
			{
				return LOYALTY;
			}

			if(typeString.equals("P") || typeString.equals("ASK_PLAYER"))
			{
				return ASK_PLAYER;
			}

			return GENERAL_APP;
		}

		public static String toTypeString(FeedbackType type)
		{
			// Inverse of fromString for codes: toTypeString(ASK_PLAYER) is "P", and
			// fromString("P") gives ASK_PLAYER back.
			switch(type)
			{
				case LOYALTY:
					return "L";
				case ASK_PLAYER:
					return "P";
				case GENERAL_APP:
				default:
					return "A";
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		//populate any extras, if applicable
		Intent i = super.getIntent();

		// Read only when present, so problem_reporting stays false otherwise.
		if (i.hasExtra(EXTRA_PROBLEM)) this.problem_reporting = i.getBooleanExtra(EXTRA_PROBLEM, false);

		if(i.hasExtra(EXTRA_DEFAULT_TYPE))
		{
			feedbackType = FeedbackType.fromString(i.getStringExtra(EXTRA_DEFAULT_TYPE));
		}
		else
		{
			feedbackType = FeedbackType.GENERAL_APP;
		}

		if(i.hasExtra(EXTRA_TITLE))
		{
			title = i.getStringExtra(EXTRA_TITLE);
		}

		// Extras are read before super.onCreate so that title and feedbackType are already set if
		// the base class populates the title bar and views during its own onCreate.
		super.onCreate(savedInstanceState);
    }

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		// Falls back to "Feedback" when no title extra was given.
		String titlebar_string = title == null ? "Feedback" : title;
		this.setTitle(titlebar_string);
	
		// The returned button is kept so onClick can recognise taps on it as a submit.
		buttonSubmit = this.titlebar.setRightIconButton(R.drawable.icon_check, this, BaseConfig.RESOURCE_VERSION);
		buttonSubmit.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.feedback_activity);
		
		inputEmail = (EditText) this.findViewById(R.id.feedback_input_email);
		inputName = (EditText) this.findViewById(R.id.feedback_input_name);
		inputComments = (EditText) this.findViewById(R.id.feedback_input_comments);

		typeFrame = (LinearLayout) findViewById(R.id.feedback_type_frame);
		// Hidden by default and shown only after the type rows are added below.
		typeFrame.setVisibility(View.GONE);

		//Loyalty
		if(LoyaltyManager.YC_LOYALTY_ENABLED)
		{
			// Each type row carries its FeedbackType as a tag and this activity as its click
			// listener, which is how onClick tells a type tap from a button tap. The check icon
			// and selected state start out matching the type taken from the extras.
			loyalty = inflate.inflate(R.layout.feedback_type_list_item, null);
			format.formatTextView(loyalty, R.id.item_label, "Loyalty Program");
			format.setViewVisibility(loyalty, R.id.item_icon, feedbackType == FeedbackType.LOYALTY ? View.VISIBLE : View.INVISIBLE);
			loyalty.setSelected(feedbackType == FeedbackType.LOYALTY);
			loyalty.setTag(FeedbackType.LOYALTY);
			loyalty.setOnClickListener(this);

			app = inflate.inflate(R.layout.feedback_type_list_item, null);
			format.formatTextView(app, R.id.item_label, "General App Support");
			format.setViewVisibility(app, R.id.item_icon, feedbackType == FeedbackType.GENERAL_APP ? View.VISIBLE : View.INVISIBLE);
			app.setSelected(feedbackType == FeedbackType.GENERAL_APP);
			app.setTag(FeedbackType.GENERAL_APP);
			app.setOnClickListener(this);

			// General App is added first, so it sits above Loyalty.
			typeFrame.addView(app);
			typeFrame.addView(loyalty);
			typeFrame.setVisibility(View.VISIBLE);
		}

		inputName.requestFocus();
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
			// In CANNED mode no request is sent and success is shown directly, which also finishes
			// the activity.
			if (Config.CANNED)
			{
				FeedbackActivity.this.runOnUiThread(new Runnable(){
					public void run(){submitSuccess();}
				});
				this.submitting = false;
			}
			else this.submit();
		}
		else if(v.getTag() != null && v.getTag() instanceof FeedbackType)
		{
			// Only the two type rows carry a FeedbackType tag, so app and loyalty exist here. Both
			// rows are updated so exactly one shows its icon and selected state.
			feedbackType = (FeedbackType) v.getTag();

			format.setViewVisibility(app, R.id.item_icon, (feedbackType == FeedbackType.GENERAL_APP) ? View.VISIBLE : View.INVISIBLE);
			format.setViewVisibility(loyalty, R.id.item_icon, (feedbackType == FeedbackType.LOYALTY) ? View.VISIBLE : View.INVISIBLE);

			app.setSelected(feedbackType == FeedbackType.GENERAL_APP);
			loyalty.setSelected(feedbackType == FeedbackType.LOYALTY);
		}

	  // The base class still receives every click, including those handled above.
	  super.onClick(v);
	}

	private void selectSection()
	{
		// OK copies the picker's type into sectionType; Cancel leaves it unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
	  	final SectionPicker picker = new SectionPicker(FeedbackActivity.this);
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
		// Does nothing while a submit is running or when the email is empty.
		if (this.submitting || !this.checkInput()) return;
		String request_code = this.getResources().getString(R.string.analytics_event_minor_feedback_submit);
		// The request key is stored so submitSync can end it, or mark it failed with the HTTP
		// code.
		this.analyticsKeyRequest = AnalyticsManager.startRequest(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), request_code);
			
		this.submitting = true;
		showSpinner();
		// Network work runs off the UI thread, and submitSync hands UI updates back through
		// runOnUiThread.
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
		String name = this.inputName.getText().toString();
		String email = this.inputEmail.getText().toString();
		// Only the comment is escaped; name and email go into the request as typed.
		String comments = this.replaceSpecialChars(this.inputComments.getText().toString());
				
		String manufacturer = "";
		// Each Build value stays an empty string if reading it throws.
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
		requestNode.addChild(new Node("FeedbackType", FeedbackType.toTypeString(feedbackType)));
		requestNode.addChild(new Node("InstallId", AnalyticsManager.getUserId(FeedbackActivity.this)));

		try
		{
			// The version name comes from the package manager; if the package is not found, the
			// AppVersion element is still added, empty.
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
		// Both the header and the body use getBytes with the default charset on the same
		// serialized string, so the length matches the bytes actually sent, not the character
		// count.
		headers.put("Content-Length", String.valueOf(requestNode.toNetworkString().getBytes().length));
		Connection connection = ConnectionFactory.getConnection(
				Config.urlWithPath(FeedbackActivity.this, R.string.LOADING_PATH_FEEDBACK_SUBMIT),
				ConnectionFactory.RequestMethod.POST, requestNode.toNetworkString().getBytes(), headers, null, 
				true, false, true);
		// Only HTTP 200 counts as success. Any other code is reported to analytics and shown
		// through Connection.errorPopupMessage.
		if (connection.code == 200) 
		{
			AnalyticsManager.endRequest(analyticsKeyRequest);
			FeedbackActivity.this.runOnUiThread(new Runnable(){
				public void run(){submitSuccess();}
			});
		}
		else
		{
			AnalyticsManager.errorRequest(analyticsKeyRequest, connection.code);
			FeedbackActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run(){ submitFailure(connection); }
			});
		}
		// Runs on the worker thread after either outcome, which allows submitting again and hides
		// the spinner.
		this.submitting = false;
		postHideSpinner();
	}
	
	/**
	 * Escapes ampersands and less-than signs in the comment text before it is
	 * placed in the request.
	 *
	 * @param input The original string
	 * @return The string with those characters replaced by their entities.
	 */
	private String replaceSpecialChars(String input)
	{
		String output = input;

		if (output.contains("&"))
		{
			// & is replaced first. Done after <, it would also turn the & of "&lt;" into
			// "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c".
			output = output.replace("&", "&amp;");
		}

		if (output.contains("<"))
		{
			output = output.replace("<", "&lt;");
		}

		return output;
	}
	
	private void submitSuccess()
	{
		// After a successful send, the comment is cleared and the activity closes.
		Toast.makeText(FeedbackActivity.this, "Comments successfully sent. Thank you for your feedback.", Toast.LENGTH_LONG).show();
		this.inputComments.setText("");
		finish();
	}
	
	private void submitFailure(Connection connection)
	{
		String message = Connection.errorPopupMessage(connection);
		Popup.popup(FeedbackActivity.this, "Error sending comments", message);
	}
	
	private boolean checkInput()
	{
		String email = this.inputEmail.getText().toString();
		// Only emptiness is checked, so any non-empty text such as "x" passes.
		if (email == null || email.length() == 0)
		{
			Popup.popup(FeedbackActivity.this, "Email required", "Please enter your email address.");
			return false;
		}
		return true;
	}

	@Override
	protected boolean hideTitlebarInLandscape() {
		// The title bar stays visible in landscape, keeping the submit button in it reachable.
		return false;
	}

	@Override
	public String getAnalyticsMajorString() 
	{
		// Major key reported with each analytics request started from this screen.
		return "FDBK";
	}
}
