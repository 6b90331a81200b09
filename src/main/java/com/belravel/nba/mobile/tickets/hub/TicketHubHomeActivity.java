/*
 * Shows a ticket hub screen: a list whose rows are XML item nodes fetched from HUB_CONFIG_URL,
 * each drawn by its STHType attribute as a welcome row, a plan welcome row, a game detail row or a
 * generic linked row. onStart builds the adapter and starts HubDataFetcher, which downloads the
 * hub items, looks up the current or next game id and its schedule entry, and hands the node list
 * to onPostExecute. onPostExecute filters the list by platform, form factor and game availability.
 * The filtered list replaces ticketHubNodes, which both the adapter and onItemClick index by
 * position. The plan welcome row fills itself from a profile request on an I/O thread, using the
 * plan colours and images gathered into planImageMap during filtering.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.HomeRow;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.veritix.VeritixManager;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own list click listener, so taps reach onItemClick with the position of the tapped
 * row.
 */
public class TicketHubHomeActivity extends YinzMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Address of the hub XML; it is static and must be assigned before onStart, since a null value
     * leaves the list without an adapter and skips the fetch.
     */
    public static String HUB_CONFIG_URL;

    /**
     * Display settings for one plan, read from a Header child of the WELCOME_PLAN item: the plan
     * image address plus the colours for the user name and plan name texts.
     */
    private static class PlanDetails {
        public final String imageUrl;
        public final String nameColor;
        public final String planColor;
        private PlanDetails(Node planNode) {
            this.imageUrl = planNode.getAttributeWithName("AndroidImageURL");
            this.nameColor = planNode.getAttributeWithName("PrimaryColor");
            this.planColor = planNode.getAttributeWithName("SecondaryColor");
        }
    }

    /**
     * Plan details keyed by each Header's Type attribute; null until onPostExecute meets a kept
     * WELCOME_PLAN item with Header children, so readers check for null first.
     */
    private HashMap<String, PlanDetails> planImageMap;
    /**
     * Rows currently shown; the adapter and onItemClick both read it by position, so it is
     * replaced as a whole and followed by notifyDataSetChanged.
     */
    private ArrayList<Node> ticketHubNodes;
    private BaseAdapter ticketHubAdapter;
    /**
     * Schedule entry matching gameId, set by the fetcher; when it stays null, onPostExecute drops
     * GAME_DETAIL items, since getGameView reads its fields directly.
     */
    private HomeRow homeRow;
    /**
     * Id of the current game, or of the next one when there is no current game; passed to the game
     * stats screen.
     */
    private String gameId;
    private String title;
    /**
     * True when the service extra equals VERITIX ignoring case; picks which manager supplies the
     * user email.
     */
    private boolean isVeritix;
    private ListView listView;

    public final static String EXTRA_TITLE = "Ticket hub home activity title";
    public final static String EXTRA_SERVICE = "Ticket hub home activity extra service";
    /**
     * Created on the main thread in each onStart and passed to ThumbnailCache with every image
     * request from the rows.
     */
    private Handler handler;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes ticketHubNodes, the same list the adapter draws, so the two stay in
        // step.
        Node node = ticketHubNodes.get(i);
        Type nodeType = Type.fromNode(node);
        YCUrl URL = new YCUrl(node.getTextForChild("URL"));
        // The URL check comes first: any row whose URL child is a YC link is resolved that way,
        // even a GAME_DETAIL row; only rows without one reach the type check, and other row types
        // then do nothing.
        if (URL.isYCLink()) {
            YCUrlResolver.get().resolveUrl(URL, this, URLResolver.LaunchType.PUSH_TOP);
        }
        else if (nodeType.equals(Type.GAME_DETAIL)) {
            Intent intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", gameId);
            startActivity(intent);
        }
    }

    /**
     * Row kinds named by an item's STHType attribute; YC_URL covers every other item.
     */
    private enum Type {
        WELCOME,
        WELCOME_PLAN,
        GAME_DETAIL,
        YC_URL;

        public static Type fromNode(Node node) {
            if (node.hasAttributeWithName("STHType")) {
                String stringType = node.getAttributeWithName("STHType");
                if ( stringType.equals("GAME_DETAIL") ) {
                    return GAME_DETAIL;
                }
                else if ( stringType.equals("WELCOME") ) {
                    return WELCOME;
                }
                else if ( stringType.equals("WELCOME_PLAN") ) {
                    return WELCOME_PLAN;
                }
            }
            // A missing attribute or any other value, including another letter case such as
            // game_detail, gives YC_URL.
            return YC_URL;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        // The comparison upper-cases with the default locale, so veritix or Veritix both match;
        // without the extra, isVeritix keeps its false default.
        if (intent.hasExtra(EXTRA_SERVICE)&&
                intent.getStringExtra(EXTRA_SERVICE).toUpperCase().equals("VERITIX"))
        {
            isVeritix = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        handler = new Handler();
        super.onStart();
        if (HUB_CONFIG_URL != null){
            // Each start builds a fresh empty list and adapter and fetches again, so returning to
            // the screen reloads the hub.
            ticketHubNodes = new ArrayList<Node>();
            ticketHubAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return ticketHubNodes.size();
                }

                @Override
                public Object getItem(int i) {
                    return ticketHubNodes.get(i);
                }

                @Override
                public long getItemId(int i) {
                    // Every row reports id 0; rows are told apart by position only.
                    return 0;
                }

                @Override
                public View getView(int i, View convertView, ViewGroup viewGroup) {
                    Node node = (Node)getItem(i);
                    View view;
                    final Type nodeType = Type.fromNode(node);
                    // Each call inflates a fresh layout for the row's kind; convertView is passed
                    // on only to getGameView.
                    switch (nodeType) {

                    case WELCOME:
                        view = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_row,null);
                        TextView userNameTextView = (TextView) view.findViewById(R.id.sth_hub_welcome_customer_name);
                        // The WELCOME row shows the email from Veritix or Ticketmaster, chosen by
                        // isVeritix.
                        userNameTextView.setText(getUserEmail());
                        
                        break;
                    	
                    case WELCOME_PLAN:
                    	view = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_plan_row,null);
                        
                    	// Starts an asynchronous profile request that later fills the user name,
                    	// plan name, their colours and the header image of this view.
                    	setPlanImage(view);
                    	
                    	// Meanwhile the header image is loaded from the stored profile's plan, if
                    	// planImageMap already knows it; an empty result skips loading, and the
                    	// later profile response may load the image again.
                    	String planImageUrl = getUserPlanImage();
                    	
                        if (!TextUtils.isEmpty(planImageUrl)) {
                            ImageView planHeaderImageView = (ImageView) view.findViewById(R.id.sth_hub_welcome_plan_header_image);
                            Picasso.get().load(planImageUrl).into(planHeaderImageView);
                        }
                        
                        break;
                        
                    case GAME_DETAIL:
                        view = getGameView(convertView, homeRow);
                        break;
                    default:
                        view = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_row, null);
                        ImageView iconImageView = (ImageView) view.findViewById(R.id.exclusive_category_icon);
                        TextView titleTextView = (TextView) view.findViewById(R.id.exclusive_category_title);
                        titleTextView.setText(node.getTextForChild("Title"));
                        String iconUrl = node.getTextForChild("IconURL");
                        // Generic rows show their Title and an IconURL image, taken from the cache
                        // when present, otherwise fetched and applied to iconImageView, which is
                        // handed back to the listener as its view argument.
                        if (ThumbnailCache.containsImageForUrl(iconUrl)) {
                            format.formatImageView(iconImageView,ThumbnailCache.cachedImageForUrl(iconUrl));
                        }
                        else {
                            ThumbnailCache.retreiveImage(handler, iconUrl, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String key, Bitmap image, Object view) {
                                    // The check guards the cast, since the listener receives its
                                    // target as a plain Object.
                                    if (view instanceof ImageView) {
                                        ImageView imageView = (ImageView)view;
                                        format.formatImageView(imageView,image);
                                    }
                                }
                            },iconImageView);
                        }
                        break;
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                	// WELCOME rows are disabled so they take no taps; every other kind is enabled.
                	return !Type.fromNode(ticketHubNodes.get(position)).equals(Type.WELCOME);
                }
                
                @Override
                public boolean areAllItemsEnabled() {
                	// Returning false tells the list that isEnabled varies by row.
                	return false;
                }
                
                @Override
                public boolean isEmpty() {
                    return ticketHubNodes.size()==0;
                }
            };

            // listView is assigned in populateViews, which must have run before this point or the
            // call fails on null.
            this.listView.setAdapter(ticketHubAdapter);
            listView.setOnItemClickListener(this);
            // The fetch fills the list later; until it finishes the adapter reports an empty list.
            new HubDataFetcher().execute();
        }
    }
    
    private Observable<ProfileData> getProfileDataObservable() {
    	// Wraps the blocking profile request for a fixed segment in an Observable that emits the
    	// single result; it does not call onCompleted.
    	return Observable.create(new Observable.OnSubscribe<ProfileData>() {
			@Override
			public void call(Subscriber<? super ProfileData> subscriber) {
				ProfileSegmentMethod method = new ProfileSegmentMethod("SIXTHMAN-NBA_PHX");
				ProfileData result = (ProfileData)method.execute().getResource();
	
		        subscriber.onNext(result);
			}
		});
    }
    
    private void setPlanImage(View welcomePlanRowView) {
    	
    	// The request runs on an I/O thread and the result arrives on the main thread, where views
    	// may be touched; the subscription is kept in the activity's subscriptions collection.
    	subscriptions.add(
    			getProfileDataObservable()
    			.subscribeOn(Schedulers.io())
    			.observeOn(AndroidSchedulers.mainThread())
    			.subscribe(new Observer<ProfileData>() {

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable error) {
						DLog.v("Error loading plan info");
					}

					@Override
					public void onNext(ProfileData profileData) {
						String planShortName = profileData.getSthPlanName();
						String fullPlanName = profileData.getSthPlanNameLong();
						String userName = profileData.getName();
						DLog.v("Name = " + profileData.getName());
						DLog.v("fullPlanName = " + profileData.getSthPlanNameLong());
						
						PlanDetails currentPlanDetails = null;
				        // The lookup needs both a plan short name and a map built by
				        // onPostExecute; without either, nothing in the row changes.
				        if (!TextUtils.isEmpty(planShortName) && planImageMap != null) {
				            currentPlanDetails = planImageMap.get(planShortName);
				        }

				        if ( currentPlanDetails != null ) {

				          // Plan Image
				          ImageView planImageView = ((ImageView) welcomePlanRowView.findViewById(R.id.sth_hub_welcome_plan_header_image));
				          if (planImageView != null && !TextUtils.isEmpty(currentPlanDetails.imageUrl)) {
				        	  Picasso.get().load(currentPlanDetails.imageUrl).into(planImageView);
				          }

				          // User Name
				          TextView userNameTextView = (TextView)welcomePlanRowView.findViewById(R.id.sth_hub_welcome_plan_user_name);
				          TextView planNameTextView = (TextView)welcomePlanRowView.findViewById(R.id.sth_hub_welcome_plan_plan_name);

				          if ( userNameTextView != null ) {
				            // PrimaryColor and SecondaryColor must be in a form Color.parseColor
				            // accepts, such as #RRGGBB, or it throws IllegalArgumentException.
				            userNameTextView.setTextColor(Color.parseColor(currentPlanDetails.nameColor));
				            userNameTextView.setText( userName );
				          }

				          if ( planNameTextView != null ) {
				            planNameTextView.setTextColor(Color.parseColor(currentPlanDetails.planColor));
				            planNameTextView.setText(fullPlanName);
				          }

				        }
				        
						
					}
    			})
    	);
    }

    private String getUserEmail() {
        return this.isVeritix  ? VeritixManager.getUserEmail() : TicketmasterManager.getUserEmail();
    }

    private String getUserPlanImage() {
        if (planImageMap != null) {
            // Uses the locally stored profile's plan name, not the freshly fetched one that
            // setPlanImage uses.
            PlanDetails currentPlanDetails = planImageMap.get(BelravelAccountManager.getStoredUserProfile().getSthPlanName());
            if (currentPlanDetails != null) {
                return currentPlanDetails.imageUrl;
            }
        }
        // An empty string means no image is known; the caller skips loading when it gets one.
        return "";
    }

    @Override
    protected void populateTitlebar() {
        // regular titlebar stuff
        super.populateTitlebar();
        // A missing or empty title is shown as an empty title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }

        // edit button
        View editButton = titlebar.setRightIconButton(R.drawable.icon_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the application settings
                Intent intent = new Intent(TicketHubHomeActivity.this, ApplicationSettingsActivity.class);
                startActivity(intent);
                // This activity finishes after opening settings, so going back from settings does
                // not return here.
                finish();
            }
        }, Config.RESOURCE_VERSION);

        // content description
        View clickableButton = editButton.findViewById(R.id.view_button_titlebar_icon);
        // Gives the icon button a spoken label for accessibility services.
        clickableButton.setContentDescription(getString(R.string.acc_titlebar_button_edit));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.ticket_hub_home_activity);
        // The list view must be found here before onStart sets its adapter.
        this.listView = (ListView)findViewById(R.id.ticket_home_list_view);
    }

    private View getGameView(View convertView, HomeRow homeRow) {
        View view;
        view = inflate.inflate(R.layout.schedule_item_view, null);

        view.setTag(homeRow.game.id);

        String homeTeamShortName = homeRow.team.name;
        String homeTeamRecord = homeRow.team.record;
        String homeTeamLogoURL = LogoFactory.logoUrl(homeRow.team.triCode, LogoFactory.BackgroundType.LIGHT);

        String awayTeamShortName =  homeRow.game.opponent;
        String awayTeamRecord = homeRow.game.opponentRecord;
        String awayTeamLogoURL = LogoFactory.logoUrl(homeRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

        // The right side always holds the game's home team: when game.home is true this club is
        // home and goes right with the opponent left; when false the opponent is home and goes
        // right. So a road game shows this club on the left, and homeScore, written to the right
        // score, always belongs to the right team.
        String rightLogoURL = homeRow.game.home ? homeTeamLogoURL : awayTeamLogoURL;
        String leftLogoURL = homeRow.game.home ? awayTeamLogoURL : homeTeamLogoURL;

        String rightTeamShortName = homeRow.game.home ? homeTeamShortName :  awayTeamShortName;
        String leftTeamShortName = homeRow.game.home ? awayTeamShortName :  homeTeamShortName;

        String rightRecord = homeRow.game.home ? homeTeamRecord : awayTeamRecord;
        String leftRecord = homeRow.game.home ?  awayTeamRecord : homeTeamRecord;

        // the right logo
        if (ThumbnailCache.containsImageForUrl(rightLogoURL)) {
            format.formatImageView(view, R.id.schedule_item_logo_right,ThumbnailCache.cachedImageForUrl(rightLogoURL));
        }
        else {
            ThumbnailCache.retreiveImage(handler, rightLogoURL, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String key, Bitmap image, Object view) {
                    ImageView imageView = (ImageView)view;
                    format.formatImageView(imageView, image);
                }
            }, view.findViewById(R.id.schedule_item_logo_right));
        }

        // the left logo
        if (ThumbnailCache.containsImageForUrl(leftLogoURL)) {
            format.formatImageView(view, R.id.schedule_item_logo_left,ThumbnailCache.cachedImageForUrl(leftLogoURL));
        }
        else {
            ThumbnailCache.retreiveImage(handler, leftLogoURL, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String key, Bitmap image, Object view) {
                    ImageView imageView = (ImageView)view;
                    format.formatImageView(imageView, image);
                }
            }, view.findViewById(R.id.schedule_item_logo_left));
        }
        // the right name
        format.formatTextView(view, R.id.schedule_item_right_team, rightTeamShortName);

        // the left name
        format.formatTextView(view, R.id.schedule_item_left_team, leftTeamShortName);

        // the left Status
        format.formatTextView(view, R.id.schedule_item_left_time, homeRow.game.date_formatted);

        // the right Status
        format.formatTextView(view, R.id.schedule_item_right_time, homeRow.game.time_formatted);

        format.formatTextView(view, R.id.schedule_item_right_team_score, homeRow.game.homeScore);

        format.formatTextView(view, R.id.schedule_item_left_team_score, homeRow.game.awayScore);

        format.formatTextView(view, R.id.schedule_item_right_team_record, rightRecord);

        format.formatTextView(view, R.id.schedule_item_left_team_record, leftRecord);

        // Scheduled games show team records in place of scores; any other game type shows scores
        // and hides records.
        format.setViewVisibility(view, R.id.schedule_item_right_team_score, (homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE));
        format.setViewVisibility(view, R.id.schedule_item_left_team_score, (homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE));
        format.setViewVisibility(view, R.id.schedule_item_right_team_record, (homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE));
        format.setViewVisibility(view, R.id.schedule_item_left_team_record, (homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE));

        return view;
    }

    /**
     * Does the network work off the main thread; the spinner spans the whole fetch, shown in
     * onPreExecute and hidden in onPostExecute.
     */
    private class HubDataFetcher extends AsyncTask<Void, Void, ArrayList<Node>> {
        ArrayList<Node> nodes;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected ArrayList<Node> doInBackground(Void... voids) {
            Connection connection = ConnectionFactory.getConnection(HUB_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null,
                    null, null, true, true, false);
            // A failed hub request or a missing Items element leaves nodes null, which ends as a
            // null result and no list change.
            if (connection.successfulResponse()) {
                Node rootNode = NodeFactory.nodeFromBytes(connection.data);
                if (rootNode.hasChildWithName("Items")) {
                    nodes = rootNode.getChildWithName("Items").getChildrenWithName("Item");
                }
            }
            // get game id
            Connection gameIdConnection = ConnectionFactory.getConnection(BaseConfig.getBaseUrl(TicketHubHomeActivity.this.getOverrideLeagueString())+getResources().getString(R.string.LOADING_PATH_HOME),ConnectionFactory.RequestMethod.GET,null,null,null,true,true,false);
            // The home data comes from the base URL for this activity's league override, while the
            // game list below uses the default base URL.
            if (gameIdConnection.successfulResponse()) {
                Node rootNode = NodeFactory.nodeFromBytes(gameIdConnection.data);
                if (rootNode.hasChildWithName("Games")) {
                    Node gameNode = rootNode.getChildWithName("Games");
                    // Current takes precedence over Next.
                    if (gameNode.hasChildWithName("Current")) {
                        gameId = gameNode.getTextForChild("Current");
                    }
                    else if (gameNode.hasChildWithName("Next")) {
                        gameId = gameNode.getTextForChild("Next");
                    }
                    else {
                        // With neither Current nor Next there is no game: homeRow is cleared and
                        // the items are returned without a schedule request.
                        homeRow = null;
                        if (nodes!=null&&nodes.size()>0) {
                            return nodes;
                        }
                        return null;
                    }
                    Connection gameConnection = ConnectionFactory.getConnection(BaseConfig.getBaseUrl()+getResources().getString(R.string.LOADING_PATH_GAME_HOME_LIST),ConnectionFactory.RequestMethod.GET,null,null,null,true,true,false);
                    if (gameConnection.successfulResponse()) {
                        Node gameFetchRootNode = NodeFactory.nodeFromBytes(gameConnection.data);
                        ScheduleData rowParser = new ScheduleData(gameFetchRootNode);
                        // stop at the first game matching the id
                        sections:
                        for (GameSection section : rowParser) {
                            for (ScheduleGame game : section) {
                                // The labeled break leaves both loops at the first game whose id
                                // equals gameId; if none matches, homeRow keeps its earlier value.
                                if (game!=null&&game.id!=null&&game.id.equals(gameId)) {
                                    homeRow = new HomeRow(game, rowParser.client);
                                    break sections;
                                }
                            }
                        }
                    }
                }
            }

            // An empty item list is returned as null, so onPostExecute makes no change.
            if (nodes!=null&&nodes.size()>0) {
                return nodes;
            }else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Node> nodes) {
            super.onPostExecute(nodes);
            hideSpinner();
            // ticketHubNodes and ticketHubAdapter exist only when onStart saw a non-null
            // HUB_CONFIG_URL.
            if (nodes!=null&&ticketHubNodes!=null
                    &&ticketHubAdapter!=null) {
                // Filtering works on a copy so the loop can walk the original while removing from
                // the copy.
                ArrayList<Node> stringResourceItemsNode = new ArrayList<Node>(nodes);
                for (Node node:nodes) {
                    final Type nodeType = Type.fromNode(node);
                    // A GAME_DETAIL item is dropped when no matching game was found; this check
                    // stands apart from the chain below, so such an item is still tested for
                    // platform and form factor.
                    if (nodeType.equals(Type.GAME_DETAIL)&&TicketHubHomeActivity.this.homeRow==null) {
                        stringResourceItemsNode.remove(node);
                    }
                    // Platforms, when present, must be A in any case; FormFactors, checked only if
                    // Platforms passes, must be exactly m. For example Platforms=a keeps the item,
                    // Platforms=i removes it, and FormFactors=M removes it.
                    if (node.hasAttributeWithName("Platforms")&&!node.getAttributeWithName("Platforms").toUpperCase(Locale.ENGLISH).equals("A")) {
                        stringResourceItemsNode.remove(node);
                    }
                    else if(node.hasAttributeWithName("FormFactors")&&!node.getAttributeWithName("FormFactors").equals("m")) {
                        stringResourceItemsNode.remove(node);
                    } else if (nodeType.equals(Type.WELCOME_PLAN)&&node.hasChildWithName("Header")) {
                      // Only a WELCOME_PLAN item that passed the filters builds planImageMap,
                      // replacing any earlier map; a repeated Type keeps the last Header's
                      // details.
                      planImageMap = new HashMap<String, PlanDetails>(node.countChildrenWithName("Header"));
                      for (Node header : node.getChildrenWithName("Header")) {
                        PlanDetails planDetails = new PlanDetails(header);
                        planImageMap.put(header.getAttributeWithName("Type"), planDetails);
                      }
                    }
                }
                // Swapping the list and then notifying keeps the adapter and the click handler
                // reading the same list.
                ticketHubNodes = stringResourceItemsNode;
                ticketHubAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Names the string resource used as the major analytics label for this screen.
        return R.string.analytics_res_major_exclusive_content;
    }

    protected boolean usesRefreshButton() {
        // No refresh button is shown; the hub reloads on each start instead.
        return false;
    }

}
