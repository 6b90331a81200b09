/*
 * Shows one team's draft analysis. The team id comes from the launching intent, a DraftTeamData is
 * built from the loaded node, and populate fills the needs text, the content text and the
 * upper-cased title from it. data and teamId survive recreation through the saved-instance bundle.
 * loadRequired asks for a load only while data is still null, so a restored screen reuses its
 * saved data. A sponsor image, switched on and located by the draft_config configuration, is
 * decoded and scaled to the display width.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.io.FileNotFoundException;
import java.util.Locale;

public class TeamAnalysisActivity extends LandscapeEligibleLoadingActivity implements
        View.OnClickListener {
    
    public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Team Activity team id";
    public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Team Activity team data";
    
    public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14;
    
    public static int ARTICLE_TEXT_SIZE = -1;
    
    public static final String CONFIG_CHANGE_NEWS_IMAGE = "Draft Team Activity news image bitmap";
    
    public static final String EXTRA_ID = "team analysis article extra team id";
    
    /**
     * Set from EXTRA_ID and replaced by the saved value on recreation; it also serves as the
     * loading id and the analytics minor string.
     */
    private String teamId;
    private DraftTeamData data;
    private View shareButton;
    private ImageView sponsorView;
    /**
     * Both are read from the draft_config node in onCreate; sponsor_image is later parsed as a
     * content URI.
     */
    private boolean sponsor;
    private String sponsor_image;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent i = getIntent();
        teamId = i.getStringExtra(EXTRA_ID);
        
        Node d = ConfigLoader.retrieveConfig("draft_config");
		sponsor = d.getBooleanChildWithName("Sponsor");
		sponsor_image = d.getTextForChild("SponsorImage");

        // Restoring happens before super.onCreate, so the fields are already set when the base
        // class continues. A missing data entry comes back null, which makes loadRequired report
        // that a fresh load is needed.
        if (savedInstanceState != null)
        {
        	data = (DraftTeamData)savedInstanceState.getSerializable( SAVE_INSTANCE_NEWS_DATA );
            teamId = savedInstanceState.getString( SAVE_INSTANCE_ARTICLE_ID );

        }
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
    	DLog.v( "Calling Saving intances state for NewsActivity" );
    	// data is stored only once it has been loaded; teamId is always stored, even when null.
    	if ( data != null )
    	{
    		savedInstanceState.putSerializable( SAVE_INSTANCE_NEWS_DATA, data );
    	}
    	savedInstanceState.putString( SAVE_INSTANCE_ARTICLE_ID, teamId );
    	super.onSaveInstanceState( savedInstanceState );
    }

    @Override
    protected void populateTitlebar() {
		super.populateTitlebar();
    }

    @Override
    protected String getLoadingId() {
        return teamId;
    }

    @Override
    protected void loadWithNode(Node n) 
    {
    	data = new DraftTeamData(n);
    }

    @Override
    protected boolean loadRequired() 
    {
    	DLog.v( (data==null)?("Data is null"):("Data NOT null: articleId: " + teamId) );
        // True only while data is null, that is before the first load and after a restore without
        // saved data.
        return (data == null);
    }

    @Override
    protected void populateViews() 
    {	
        setContentView(R.layout.draft_team_analysis_activity);
        
        sponsorView = (ImageView) findViewById(R.id.draft_sponsor_image);
        setDraftSponsor();
    }

    @Override
    protected void populate() 
    {
    	format.formatTextView(this, R.id.draft_team_needs, data.description).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        format.formatTextView(this, R.id.draft_team_content, data.text).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        
        if (titlebar != null) {
        	// Locale.US keeps upper-casing independent of the device language, so a Turkish locale
        	// does not turn i into a dotted capital I.
        	setTitle(data.title.toUpperCase(Locale.US));
        }
    }
    
    private void setDraftSponsor()
    {
    	if (sponsor)
    	{
	    	try 
	    	{
	    		// A stream that cannot be decoded yields null and leaves sponsorView as it was;
	    		// only a missing content is caught, and it is printed.
	    		Bitmap draft_sponsor_bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
	    		// The scaled height is display width times height over width in integer math, so a
	    		// 600x100 image on a 1080-wide display becomes 1080x180.
	    		if (draft_sponsor_bitmap != null)
	    		{
	    			// scale to the display width, keeping the aspect ratio
	    			Bitmap draft_sponsor_bitmap_scaled = Bitmap.createScaledBitmap(draft_sponsor_bitmap, BaseConfig.DISPLAY_WIDTH, (BaseConfig.DISPLAY_WIDTH*draft_sponsor_bitmap.getHeight())/draft_sponsor_bitmap.getWidth(), true);
	    			if (draft_sponsor_bitmap_scaled != null)
	    			{
	    				sponsorView.setImageBitmap(draft_sponsor_bitmap_scaled);
	    				sponsorView.setVisibility(View.VISIBLE);
	    			}
	    		}
	    	} 
	    	catch (FileNotFoundException e) 
	    	{
				e.printStackTrace();
			}
    	}
    }
    @Override
    public void onClick(View v) { super.onClick(v); }

    @Override
    public String getAnalyticsMinorString() {
        return teamId;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_draft_team;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_DRAFT_ANALYSIS;
    }

    @Override
    protected boolean hideTitlebarInLandscape()
    {
        return true;
    }
}
