/*
 * Reads a remote XML config of pickup and drop-off locations, shows them as markers on a Google
 * map, and opens UberLocationDetailActivity when a marker's info window is tapped. onCreate starts
 * two independent paths, the map fragment's getMapAsync and a worker thread loading the config,
 * and whichever finishes second calls populate; the mapLoaded and configFileLoaded flags, both set
 * on the main thread, arbitrate this. Separately, the GoogleApiClient connected in onStart yields
 * the user's last known position once location permission is granted. On a tap, that position's
 * distance to the departing region's center decides the inside-radius flag passed to the detail
 * screen.
 */
package com.belravel.nba.mobile.uber;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba2kleague.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class UberMapActivity extends YinzMenuActivity implements OnMapReadyCallback,
                GoogleMap.OnInfoWindowClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Intent extra keys read once in onCreate; a missing config extra means nothing is loaded and
     * the map stays empty.
     */
    public static final String EXTRA_TITLE = "submenu activity extra title";
    protected String page_title;
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res";
    public static final String EXTRA_CONFIG = "submenu activity extra config file";

    /**
     * Request codes for the two permission prompts; onRequestPermissionsResult handles both alike.
     */
    private static final int REQUEST_FINE_LOCATION = 1;
    private static final int REQUEST_COARSE_LOCATION = 2;

    protected String config_filename;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;

    SupportMapFragment mapFragment;
	GoogleMap map;
	
	ArrayList<Location> locations;
	LatLngBounds mapBounds;
	
	/**
	 * Each flag is set by one path, after it checks the other's, on the main thread, so exactly
	 * one path calls populate. If the config load fails, configFileLoaded never turns true and
	 * populate never runs.
	 */
	boolean configFileLoaded = false;
	boolean mapLoaded = false;
	
	GoogleApiClient mGoogleApiClient;
	/**
	 * Stay 0.0 until getLocation reads a last known position, in which case distances are measured
	 * from latitude 0, longitude 0.
	 */
	double userLat, userLon;
	/**
	 * Meters, compared with the distance that distanceBetween returns.
	 */
	double radius;
	double departingLat, departingLon;
	
	String infoText;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.uber_map_activity);
        
        Intent intent = getIntent();
        page_title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        config_filename = intent.getStringExtra(EXTRA_CONFIG);
        
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread.
        mapFragment.getMapAsync(this);
        
        // Returns at once; parsing happens on a worker thread.
        loadConfig(config_filename);

        if (mGoogleApiClient == null) {
            // Connected in onStart and disconnected in onStop; a successful connection leads to
            // getLocation through onConnected.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
	}
	
	@Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        setTitle(page_title);

        // Toggles the same overlay that populate first shows with the info text.
        titlebar.setAdditionalRightIconButton(UberMapActivity.this, R.drawable.icon_info, new View.OnClickListener() {

            public void onClick(View arg0) {
                if(overlayView.getVisibility() == View.VISIBLE) {
                    overlayView.setVisibility(View.GONE);
                }
                else
                    overlayView.setVisibility(View.VISIBLE);
            }

        }, 1);
    }

    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    
    public void onMapReady(GoogleMap map) {
        this.map = map;
    	if(configFileLoaded) {
    		populate();
    	}
    	mapLoaded = true;
    }
	
	private void loadConfig(final String uri) {
		
		if(uri == null || uri.length() == 0) {
			return;
		}
		else {
			// Hidden again at the end of loadConfigSync, on both the success and failure branches.
			super.showSpinner();

	        Thread thread = new Thread() {
	            public void run() {
	            	loadConfigSync(uri);
	            }
	        };
	        thread.start();
		}
	}
	
	private void loadConfigSync(final String uri) {
		// Blocking request, which is why this runs off the main thread.
		Connection conn = ConnectionFactory.getConnection(uri, ConnectionFactory.RequestMethod.GET, null, null, null, true);
    	
    	if(conn.successfulResponse()) {
    		DLog.v("Data is valid");
    		Node root = NodeFactory.nodeFromBytes(conn.data);
    		
    		// Optional: without it mapBounds stays null and populate leaves the camera where it
    		// is.
    		if(root.hasChildWithName("InitialLocation")) {
    			Node initLocNode = root.getChildWithName("InitialLocation");
    			Node northEast = initLocNode.getChildWithName("Northeast");
    			Node southWest = initLocNode.getChildWithName("Southwest");
    			// LatLngBounds takes the southwest corner first, then the northeast.
    			mapBounds = new LatLngBounds(new LatLng(southWest.getFloatAttributeWithName("Latitude"), southWest.getFloatAttributeWithName("Longitude")), 
    					new LatLng(northEast.getFloatAttributeWithName("Latitude"), northEast.getFloatAttributeWithName("Longitude")));
    		}
    		
            // Center and radius of the region feed the inside/outside test in onInfoWindowClick.
            Node regionNode = root.getChildWithName("DepartingRegion");
            Node regionCenterNode = regionNode.getChildWithName("Center");
            departingLat = regionCenterNode.getFloatAttributeWithName("Latitude");
            departingLon = regionCenterNode.getFloatAttributeWithName("Longitude");
            radius = regionNode.getFloatChildWithName("Radius", 500); 
    		
            infoText = root.getTextForChild("Info");
            
            // Copied onto every Location because the detail screen shows it from there.
            String venueName = root.getTextForChild("VenueName");
              
    		if(root.hasChildWithName("Locations")) {
    			Node locationsNode = root.getChildWithName("Locations");
    			// Without a Locations element the list stays null, and populate() then adds no
    			// markers.
    			locations = new ArrayList<Location>(locationsNode.countChildrenWithName("Location"));
    			for(Node locationNode : locationsNode.getChildrenWithName("Location")) {
    				Location location = new Location(locationNode);
    				location.venueName = venueName;
    				locations.add(location);
    			}
    		}
    		
    		//populate map on UI thread
    		this.runOnUiThread(new Runnable() { 
	    		public void run() {
	    			if(mapLoaded)
	    				populate();
	    			configFileLoaded = true;
	    		} 
    		});
    	}
    	else {
    		DLog.v("Data NOT valid: response code: " + conn.code);
    	}
    	
    	super.postHideSpinner();
	}
	
	private void populate() {
        // Shown on every populate; tapping it hides it.
        overlayView.setVisibility(View.VISIBLE);
        overlayLabel.setText(infoText);

        overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
            }
        });

        if(mapBounds != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 0));
        }
		
		// One AsyncTask per location, so markers appear as each icon finishes downloading; a
		// location whose icon fails gets no marker.
		if(locations != null) for(Location location : locations) {
            new AddMarker(this).execute(location);
		}
		
		//add listener to respond to marker taps
		map.setOnInfoWindowClickListener(this);
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		DLog.v("In onInfoWindowClick");
		// Titles are the only link from a marker back to its Location; the loop doesn't stop at a
		// match, so every location sharing the tapped title starts a detail screen.
		String locName = marker.getTitle();
		for(Location loc : locations) {
			if(locName.equals(loc.title)) {
				Intent intent = new Intent(this, UberLocationDetailActivity.class);
				
				//find out if we're inside the radius or not
				float[] results = new float[2];
				DLog.v("Location lat = " + departingLat);
				DLog.v("Location lon = " + departingLon);
				// distanceBetween writes meters into results[0], and the second slot receives the
				// initial bearing. Example: 620 m against a 500 m radius gives outside, so the
				// extra is false; exactly 500 m counts as inside.
				android.location.Location.distanceBetween(userLat, userLon, departingLat, departingLon, results);
				if(results[0] > radius) {
					DLog.v("Outside the radius, distance = " + results[0]);
					intent.putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, false);
				}
				else {
					DLog.v("Inside the radius, distance = " + results[0]);
					intent.putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, true);
				}
				
				// Handed over statically; the detail screen reads it in its onCreate.
				UberLocationDetailActivity.location = loc;
				startActivity(intent);
			}
		}
	}
	
	public void onConnected(Bundle arg0) {
		getLocation();
	}
	
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}
	
	public void onConnectionSuspended(int cause) {
		
	}
	
	/**
	 * Asks for at most one permission per call; after a grant, onRequestPermissionsResult calls
	 * back here to check the next one or read the position. The position is read once, not
	 * tracked.
	 */
	private void getLocation() {
		
	    if (ActivityCompat.checkSelfPermission(this,
	            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	        ActivityCompat.requestPermissions(this,
	                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
	                REQUEST_FINE_LOCATION);
	    } else if (ActivityCompat.checkSelfPermission(this,
	            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	        ActivityCompat.requestPermissions(this,
	                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
	                REQUEST_COARSE_LOCATION);
	    } else {
		    // May be null when no fix is cached, leaving the previous coordinates.
		    android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		    if(location != null) {
		    	userLat = location.getLatitude();
		    	userLon = location.getLongitude();
		    }
	    }
	}
	
	public void onRequestPermissionsResult(int requestCode,
	        String[] permissions, int[] grantResults) {
	    if ((requestCode == REQUEST_FINE_LOCATION) || (requestCode == REQUEST_COARSE_LOCATION)) {
	        // A denial or an empty result (cancelled dialog) ends here without retrying.
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	getLocation();
	        }  
	    } 
	}
	
	
	public String getAnalyticsMajorString() {
		return analyticsMajorRes;
	}

	public String getAnalyticsMinorString() {
		return analyticsMinorRes;
	}

    	
	/**
	 * One Location element of the config. The two direction flags stay false unless Type matches a
	 * TypeValues code, meaning both directions are offered.
	 */
	public class Location implements Serializable{
		private static final long serialVersionUID = 1L;
		
		String venueName;
		int ID;
		String title;
		String description;
		String locationDescription;
		String iconUrl;
		String imageUrl;
		float latitude;
		float longitude;
        public boolean dropOffOnly, pickUpOnly;
		
		ArrayList<Service> services;
		
		public Location(Node root) {
			// Missing ID attribute gives 0.
			ID = root.getIntAttributeWithName("ID", 0);
			title = root.getTextForChild("Title");
			description = root.getTextForChild("Description");
			locationDescription = root.getTextForChild("LocationDescription");
			iconUrl = root.getTextForChild("IconURL");
			imageUrl = root.getTextForChild("ImageURL");
			Node coordinateNode = root.getChildWithName("Coordinate");
			latitude = coordinateNode.getFloatAttributeWithName("Latitude");
			longitude = coordinateNode.getFloatAttributeWithName("Longitude");
            String typeValue = root.getChildWithName("Type").text;
            if (!TextUtils.isEmpty(typeValue)) {
                if (TypeValues.DROP_OFF_ONLY.equals(typeValue)) {
                    dropOffOnly = true;
                } else if (TypeValues.PICKUP_ONLY.equals(typeValue)) {
                    pickUpOnly = true;
                }
            }

			// Without a Services element, services stays null.
			if(root.hasChildWithName("Services")) {
				Node servicesNode = root.getChildWithName("Services");
				services = new ArrayList<Service>(servicesNode.countChildrenWithName("Service"));
				for(Node serviceNode : servicesNode.getChildrenWithName("Service")) {
					services.add(new Service(serviceNode));
				}
			}
		}
		
		/**
		 * One Service element nested inside a Location; the detail screen uses the first one's
		 * logo and client id.
		 */
		class Service implements Serializable {
			private static final long serialVersionUID = 1L;
			
			String type;
			String logoURL;
			String majorResource;
			String title;
			String buttonText;
			String clientID;
			
			public Service(Node root) {
				type = root.getAttributeWithName("Type");
				logoURL = root.getTextForChild("LogoURL");
				majorResource = root.getTextForChild("MajorResource");
				title = root.getTextForChild("Title");
				buttonText = root.getTextForChild("ButtonText");
				clientID = root.getTextForChild("ClientID");
			}
		}
	}

    /**
     * Builds one location's marker: the icon is fetched in doInBackground and the marker added on
     * the main thread.
     */
    class AddMarker extends AsyncTask<Location, Integer, MarkerOptions> {

        private Context context;
        private Location location;

        public AddMarker(Context context) {
            this.context = context;
        }

        @Override
        protected MarkerOptions doInBackground(Location... locations) {
            MarkerOptions markerOptions = null;
            // Only the first argument is used; populate passes one location per task.
            location = locations[0];
            try {
                // Picasso's synchronous get() blocks and may not run on the main thread, hence the
                // background task; the icon is scaled to 100×100 pixels.
                Bitmap b = com.squareup.picasso.Picasso.get()
                        .load(location.iconUrl)
                        .resize(100, 100)
                        .get();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(b);
                markerOptions = new MarkerOptions()
                        .position(new LatLng(location.latitude, location.longitude)).title(location.title)
                        .snippet(location.locationDescription).icon(icon);
            } catch (IOException e) {
                // On a failed download markerOptions stays null, which onPostExecute skips.
                e.printStackTrace();
            }
            return markerOptions;
        }

        @Override
        protected void onPostExecute(MarkerOptions markerOptions) {
            // icon download failed, nothing to add
            if (markerOptions == null) {
                return;
            }
            // map is set here, since populate, which starts these tasks, only runs after
            // onMapReady.
            map.addMarker(markerOptions);
        }
    }

    /**
     * Codes matched against a Location's Type text in its constructor.
     */
    class TypeValues {
        static final String DROP_OFF_ONLY = "a";
        static final String PICKUP_ONLY = "d";
    }
}
