/*
 * Shows one map location handed over through the static location field, with an intent flag saying
 * whether the user is inside the departing region. onCreate fills the name, place text, photo and
 * first service's logo. It then either hides the ride button, when the location's type rules out
 * that trip direction, or wires the button to an Uber deep link. Inside the radius the link sets
 * the location as pickup; outside, it sets it as drop-off from the user's current position. If the
 * Uber package is not installed, a sign-up page opens instead.
 */
package com.belravel.nba.mobile.uber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba2kleague.R;

public class UberLocationDetailActivity extends YinzMenuActivity{

	/**
	 * Absent extra reads as false, which is treated as arriving.
	 */
	public static final String EXTRA_INSIDE_RADIUS = "Uber Location Detail Activity Extra Inside Radius";

	/**
	 * Set by UberMapActivity.onInfoWindowClick just before it starts this screen; if null, the
	 * layout stays unfilled and the button gets no listener.
	 */
	public static UberMapActivity.Location location;
	private boolean insideRadius;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Detail");

		insideRadius = getIntent().getBooleanExtra(EXTRA_INSIDE_RADIUS, false);

		setContentView(R.layout.uber_location_detail_activity);

		if(location != null) {
			format.formatTextView((TextView)findViewById(R.id.location_detail_name), location.title);

			format.formatTextView((TextView)findViewById(R.id.location_detail_location), location.locationDescription);

			// Example: inside the radius with venue "Arena" this reads "Departing from Arena",
			// outside "Arriving at Arena".
			format.formatTextView((TextView)findViewById(R.id.location_detail_arriving_departing), (insideRadius ? "Departing from " : "Arriving at ") + location.venueName);

			Picasso.get().load(location.imageUrl).into((ImageView)findViewById(R.id.location_detail_image));

			Picasso.get().load(location.services.get(0).logoURL).into((ImageView)findViewById(R.id.uber_image));

			// A drop-off-only spot can't start a ride, which is what inside the radius needs, so
			// the button is hidden and the text replaced.
			if(location.dropOffOnly && insideRadius) {
				findViewById(R.id.ride_there_button).setVisibility(View.GONE);
				format.formatTextView((TextView)findViewById(R.id.location_detail_arriving_departing), "Drop-off only");
			}

			else if(location.pickUpOnly && !insideRadius) {
				// Outside the radius the ride would end here, which a pick-up-only spot can't
				// serve.
				findViewById(R.id.ride_there_button).setVisibility(View.GONE);
				format.formatTextView((TextView)findViewById(R.id.location_detail_arriving_departing), "Pick-up only");
			}

			else {
				findViewById(R.id.ride_there_button).setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						Intent intent = null;
						String url;
						if(insideRadius) {
							url = "uber://?action=setPickup&pickup[latitude]=";
							url += location.latitude + "&pickup[longitude]=" + location.longitude;
							url += "&pickup[nickname]=" + location.title + "&client_id=" + location.services.get(0).clientID;
						}
						else {
							// my_location leaves the pickup to the Uber app's current position.
							url = "uber://?action=setPickup&pickup=my_location&dropoff[latitude]=";
							url += location.latitude + "&dropoff[longitude]=" + location.longitude;
							url += "&dropoff[nickname]=" + location.title + "&client_id=" + location.services.get(0).clientID;
						}
						// The returned package info is ignored; only whether NameNotFoundException
						// is thrown picks the branch.
						try {
							//if Uber app is installed, get the intent for that app
							UberLocationDetailActivity.this.getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
						} catch (PackageManager.NameNotFoundException e) {
							//if it is NOT installed, launch a sign-up page
							String uberSignupUrl = "https://m.uber.com/sign-up?client_id=" + location.services.get(0).clientID;
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(uberSignupUrl));
						}
						// Both branches assign intent, so it is non-null here.
						startActivity(intent);
					}
				});
			}
		}
	}
}
