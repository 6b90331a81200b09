/*
 * Builds a tickets menu from a remote XML config whose URL, title and analytics names come from
 * the launching intent. populateViews shows a spinner and fetches the config on a worker thread,
 * which turns the nodes into TicketButton entries and then posts back to the UI thread to load the
 * background image, refresh the title and inflate one view per entry. Each inflated view is mapped
 * to its entry, and onClick uses that map to dial a number, launch an app, resolve an in-app link
 * or open a WebActivity page. Clicks on any other view go to the base class.
 */
package com.belravel.nba.mobile.tickets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketsActivity extends YinzMenuActivity implements View.OnClickListener
{

    /**
     * Keys for the intent extras a caller sets; the config URL decides what the screen shows,
     * while the title and analytics extras may be left out.
     */
    public static final String EXTRA_CONFIG_URL = "Extra tickets config url";
    public static final String EXTRA_RES_MAJOR = "Extra res major";
    public static final String EXTRA_RES_MINOR = "Extra res minor";
    public static final String EXTRA_ACTIVITY_TITLE = "activity title";

    private String config_url;
    private ImageView background;
    private LinearLayout button_frame;

    private String analyticsResMajor = "";
    private String analyticsResMinor = "";
    private String title;

    /**
     * Filled by the worker thread before the UI runnable is posted, and read only inside that
     * runnable.
     */
    private ArrayList<TicketButton> buttons = new ArrayList<TicketButton>();

    /**
     * Keys are the inflated button views themselves, so onClick can find the entry behind
     * whichever view was tapped.
     */
    private HashMap<View, TicketButton> buttonsMap = new HashMap<View, TicketButton>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate, so config_url and title are already set by the
        // time the base class's setup runs.
        final Intent intent = getIntent();
        config_url = intent.getStringExtra(EXTRA_CONFIG_URL);
        analyticsResMajor = intent.getStringExtra(EXTRA_RES_MAJOR);
        analyticsResMinor = intent.getStringExtra(EXTRA_RES_MINOR);
        title = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);

        // A missing or empty title falls back to the tickets string resource.
        if (TextUtils.isEmpty(title))
        {
            title = getString(R.string.tickets);
        }

        setTitle(title);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // Called again after the config loads, so the title is set a second time at that point.
        setTitle(title.length() > 0 ? title : "");
    }

    @Override
    public void populateViews()
    {
        setContentView(R.layout.tickets_activity);
        background = (ImageView) childView.findViewById(R.id.tickets_activity_image);
        button_frame = (LinearLayout) findViewById(R.id.tickets_activity_button_frame);

        // The spinner stays up until loadConfigSync hides it, on both the success and the failure
        // path.
        showLoadingSpinner();
        new Thread()
        {
            @Override
            public void run()
            {
                loadConfigSync(config_url);
            }
        }.start();
    }

    /**
     * Runs on the worker thread: it parses the config and builds the button list there, and does
     * all view work in the posted runnable. On a failed response no buttons are added and only the
     * spinner is hidden.
     */
    private void loadConfigSync(String url)
    {
        final Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
        if (c.successfulResponse())
        {
            DLog.v("Data is valid");
            final Node node = NodeFactory.nodeFromBytes(c.data);

            loadButtonDataFromNode(node, buttons);

            runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                   String background_url = null;

                   // BackgroundUrliPhone wins over Background; if the config has neither, the
                   // image view keeps whatever the layout gave it.
                   if (node.hasChildWithName("BackgroundUrliPhone"))
                       background_url = node.getTextForChild("BackgroundUrliPhone");
                   else if (node.hasChildWithName("Background"))
                       background_url = node.getTextForChild("Background");

                   if (background_url != null)
                   {
                       // Picasso fetches and decodes the image on its own, then sets it on the
                       // view.
                       Picasso.get().load(background_url).into(background);
                   }

                   populateTitlebar();

                   // Each entry in buttons becomes exactly one view, in config order.
                   inflateButtons(buttons, buttonsMap, button_frame);

                   hideSpinner();
               }
            });
        }
        else
        {
            DLog.v("Data NOT valid: response code: " + c.code);
            hideSpinner();
        }
    }

    private void loadButtonDataFromNode(Node node, ArrayList<TicketButton> buttonList)
    {
        for (Node itemNode : node.getChildrenWithName("Item"))
        {
            buttonList.add(new TicketButton(itemNode));
        }
        // Button nodes are read only when there are no Item nodes, so a config with 2 Items and 3
        // Buttons yields just the 2 Items.
        if (buttonList.size() == 0)
        {
            for (Node buttonNode : node.getChildrenWithName("Button"))
            {
                buttonList.add(new TicketButton(buttonNode));
            }
        }
    }

    private void inflateButtons(ArrayList<TicketButton> listOfButton, HashMap<View, TicketButton> mapOfButtons, LinearLayout buttonFrame)
    {
        for (TicketButton btn : listOfButton)
        {
            // Passing the frame with attachToRoot false gives the view the frame's layout params;
            // the view is added by hand below.
            final TextView buttonView = (TextView) inflate.inflate(R.layout.button_page_full, buttonFrame, false);
            buttonView.setText(btn.label);
            buttonView.setOnClickListener(this);
            mapOfButtons.put(buttonView, btn);

            buttonFrame.addView(buttonView);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only views in buttonsMap are ticket buttons; every other view goes to super.onClick.
        if (buttonsMap.containsKey(v))
        {
            final TicketButton tktButton = buttonsMap.get(v);
            final YCUrl url = new YCUrl(tktButton.url);

            // The call flag is checked before the URL, so a call button dials even if it also has
            // a URL.
            if (tktButton.is_call_button)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    intent.setData(Uri.parse("tel:" + tktButton.unformatted_phone));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex)
                {
                    DLog.v("Caught error invoking the phone app");
                    // If no app can handle the dial intent, the popup shows the formatted number
                    // so the user can dial it by hand.
                    Popup.popup(this, "Error Invoking Phone", "There was a problem initiating this phone call. Please call " + tktButton.formatted_phone + " to purchase tickets now.");
                }
            }
            else
            {
                // App launches go through the menu's own handler as an APP_DL_LAUNCH entry that
                // carries the app and package names.
                if (tktButton.isAppLaunch())
                {
                    NavigationMenuEntry entry = new NavigationMenuEntry(NavigationMenuEntry.EntryType.APP_DL_LAUNCH, "");
                    entry.app_launch_app_name = tktButton.appLaunchName;
                    entry.app_launch_package_name = tktButton.appLaunchPackageName;
                    navigationItemClicked(entry);
                }
                else if (url.isYCLink())
                {
                    // With DO_NOT_LAUNCH the resolver only returns an intent, which is started
                    // here; a null result means the tap does nothing.
                    Intent yczamIntent = YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    if (yczamIntent != null)
                    {
                        try
                        {
                            startActivity(yczamIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            DLog.e("Could not start activity", e);
                        }
                    }
                }
                else
                {
                    // Any other URL opens in WebActivity, passing the button's title, viewport
                    // settings and analytics names as extras.
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("Web activity extra title", tktButton.alt_name);
                    intent.putExtra("Web activity extra url", tktButton.url);
                    intent.putExtra("Web Activity extra wide viewport", tktButton.wide_viewport);
                    intent.putExtra("Web Activity extra overview mode", tktButton.overview_mode);
                    intent.putExtra("Web activity extra analytics major res", tktButton.analyticsMajor);
                    intent.putExtra("Web activity extra analytics minor res", tktButton.analyticsMinor);
                    startActivity(intent);
                }
            }

        }
        else
        {
            super.onClick(v);
        }
    }

    @Override
    public String getAnalyticsMajorString()
    {
        // If no major analytics extra was given, "TICKETS" is reported instead; the minor string
        // is returned as given and may be null.
        return TextUtils.isEmpty(analyticsResMajor) ? "TICKETS" : analyticsResMajor;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return analyticsResMinor;
    }

}
