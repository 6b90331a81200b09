/*
 * Shows one team's page: it reads the team id, tricode and website URL from the launching intent,
 * colors the action bar with the team's logo, and loads the website into a web view. Data arrives
 * through the base class's loading hooks: loadRequired reports whether teamData is still null,
 * loadWithNode builds it from a Node, and populate then fills logos, names, the stats grid, up to
 * six media cards and a cards fragment. Favorite state is read from the default shared
 * preferences. The favorite menu action toggles it, posts the change on RxBus and, when push
 * registration exists, updates team notification settings with this activity as the listener whose
 * callbacks hide the spinner. The bound buttons open roster, schedule, stats and tickets screens.
 */
package com.belravel.nba.mobile.application.teams;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.home.fragment.WrapContentCardsListFragment;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the registration listener so it can be passed to updateTeamSetting and receive the
 * result of the settings update.
 */
public class NBA2KTeamActivity extends LoadingActivity implements BetterC2DMManager.RegistrationListener {
    /**
     * These three extra keys are written by buildIntent and read back in onCreate.
     */
    public static final String EXTRA_TEAM_ID = "nba 2k team id extra";
    public static final String EXTRA_TEAM_TRICODE = "nba 2k team tri code extra";
    public static final String EXTRA_TEAM_WEBSITE_URL = "nba 2k team website url extra";
    /**
     * Assigned before super.onCreate, so any base-class hook that calls getLoadingId during that
     * call already sees the id.
     */
    String teamId;
    String teamTriCode;
    /**
     * Captured in onPrepareOptionsMenu and null until the menu has been prepared; the favorite
     * handler checks it before hiding it.
     */
    MenuItem teamsButton;
    /**
     * True only when teamId equals the stored favorite id; it is recomputed from preferences after
     * each toggle instead of being flipped.
     */
    boolean isFavorite;

    /**
     * Null until loadWithNode runs; while it is null, loadRequired returns true, and populate,
     * scheduleClick and ticketClick all read from it.
     */
    NBA2KTeamData teamData;

    @BindView(R.id.team_logo)
    ImageView teamLogo;

    @BindView(R.id.team_logo_affiliate)
    ImageView teamLogoAffiliate;

    @BindView(R.id.team_name_affiliate)
    TextView teamNameAffiliate;

    @BindView(R.id.team_name)
    TextView teamName;

    @BindView(R.id.team_division)
    TextView teamDivision;

    @BindView(R.id.player_activity_bio_card_text)
    WebView mTeamInfoWebView;

    @BindView(R.id.team_stats_grid_layout)
    GridLayout mTeamStatsGridLayout;

    @BindView(R.id.tickets_button)
    LinearLayout ticketsButton;

    @BindView(R.id.button_team_activity_tickets)
    FontButton ticketsFontButton;

    @BindView(R.id.team_page_cards_frame)
    FrameLayout cardsFrame;


    /**
     * Default shared preferences flag recording that the phone overlay was dismissed; once it is
     * true, the overlay is not added again.
     */
    private static final String OVERLAY_ACK = "nba 2k team page overlay ack";

    protected void onCreate(Bundle savedInstanceState) {
        if(getIntent() != null && getIntent().hasExtra(EXTRA_TEAM_ID)) teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        super.onCreate(savedInstanceState);
        // getFavoriteTeam yields "-1" when nothing is stored, so with no favorite saved a real id
        // such as "12" compares unequal and isFavorite is false.
        isFavorite  = teamId != null && teamId.equals(getFavoriteTeam());

        setContentView(R.layout.team_activity_layout);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        if(getIntent() != null && getIntent().hasExtra(EXTRA_TEAM_TRICODE)){
            teamTriCode = getIntent().getStringExtra(EXTRA_TEAM_TRICODE);
            // The tricode supplies both the action bar's primary color and the wordmark logo;
            // without this extra the bar keeps its default look.
            setActionBarColorLogo(LogoFactory.primaryColorForTriCode(teamTriCode), LogoFactory.logoUrl(teamTriCode, LogoFactory.BackgroundType.WORDMARK));

        }
        // This web view is looked up directly rather than bound. Setting a plain WebViewClient
        // makes links open inside the view instead of being handed to another app.
        WebView webView = findViewById(R.id.team_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_TEAM_WEBSITE_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_favorite) {
            // Favoriting writes three preference keys through the bus and the favorite singleton;
            // before teamData is loaded the tap does nothing.
            if(!isFavorite) {
                if(teamData == null) return super.onOptionsItemSelected(item);
                // The first key is the one getFavoriteTeam reads, so the recompute below turns
                // isFavorite true only once that value has been stored.
                Pair<String, String>[] pairs = new Pair[3];
                pairs[0] = new Pair<>("Home activity shared prefs favorite team id", teamData.id);
                pairs[1] = new Pair<>("Home activity shared prefs favorite team tricode", teamData.tricode);
                pairs[2] = new Pair<>("Home activity shared prefs favorite team name", teamData.name);
                DLog.v("RXBUS", "trying to post pairs from NBA2KTeamActivity");
                RxBus.getInstance().post(pairs);
                TeamFavoriteSingleton.INSTANCE.setFavorite(this, teamData.tricode, teamData.name, teamData.id);

                // Every tag for the team is enabled locally, but only the first tag's id is sent
                // with the settings update.
                NotificationTags tags = BetterC2DMManager.getTeamTagData(teamData.tricode);

                // enable all team notifications by default
                for(NotificationTag tag : tags) {
                    tag.enabled = true;
                }

                // The server update is sent and the spinner shown only when registered;
                // onSettingsUpdateSuccess or onSettingsUpdateError hides the spinner again. When
                // not registered, no spinner appears.
                if (BetterC2DMManager.isRegistered()) {
                    BetterC2DMManager.updateTeamSetting(teamData.tricode, teamId, ((NotificationTag) tags.get(0)).tag_id, true, this);
                    postShowSpinner();
                }
            }
            else {
                TeamFavoriteSingleton.INSTANCE.removeFavorite(this);
                DLog.v("RXBUS", "trying to post remove from NBA2KTeamActivity");
                RxBus.getInstance().post("remove favorite team");
            }
            // Reading the stored id again makes the icon and the analytics event follow what was
            // actually saved, not just the tap.
            isFavorite = teamId != null && teamId.equals(getFavoriteTeam());
            if(teamsButton!=null)teamsButton.setVisible(false);
            item.setIcon(isFavorite ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
            if(isFavorite){
                AnalyticsManager.registerTeamFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), teamId);
            } else {
                AnalyticsManager.registerTeamUnFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), teamId);
            }
            // Tinting is reapplied because setIcon above replaced the drawable.
            YinzMenuActivity.tintMenuIcon(this, item);
        }else if(id == R.id.action_teams){
            startActivity(NBA2KTeamListActivity.buildIntent(this));
        }

        // Both branches fall through to the base handler, which may handle items such as home
        // navigation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated in prepare when it lacks the favorite item, not in onCreateOptionsMenu;
        // teamsButton is kept so the favorite handler can hide it too.
        if(menu.findItem(R.id.action_favorite) == null) getMenuInflater().inflate(R.menu.favorite_activity, menu);
        // The teams item is kept in a field so later toggles can hide it without access to the
        // menu.
        MenuItem favMenuItem = menu.findItem(R.id.action_favorite);
        teamsButton = menu.findItem(R.id.action_teams);
        if(favMenuItem != null){
            // Only the filled star is set here; otherwise the item keeps the icon it was inflated
            // with.
            if(isFavorite) {
                favMenuItem.setIcon(R.drawable.icon_star_full);
            }
            // The teams shortcut is hidden whenever the favorite item is present, and again after
            // each favorite toggle.
            teamsButton.setVisible(false);
            YinzMenuActivity.tintMenuIcon(this, favMenuItem);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected String getLoadingId() {
        // The team id is what identifies this page's load to the base class.
        return teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        // The whole parsed node becomes the page model; populate reads every field it shows from
        // this object.
        teamData = new NBA2KTeamData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Once teamData exists, no further load is requested, for example when populate runs
        // again.
        return teamData == null;
    }

    @Override
    protected void populate() {
        super.populateViews();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so the first visit on a phone shows the overlay until it is tapped.
        boolean overlayAck = prefs.getBoolean(OVERLAY_ACK, false);

        if(!Config.isTABLET && !overlayAck){
            // The overlay is added last to the window's content root, so it is drawn above the
            // whole layout at full size.
            final ViewGroup viewGroup = (ViewGroup) superFindViewById(android.R.id.content);
            final ImageView imageView = new ImageView(this);

            viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Being clickable, the overlay takes touches so the views beneath cannot be used until
            // it is dismissed.
            imageView.setClickable(true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored before the overlay is removed, so the overlay stays gone
                    // on later visits too; apply writes in the background.
                    prefs.edit().putBoolean(OVERLAY_ACK, true).apply();
                    viewGroup.removeView(imageView);
                    viewGroup.invalidate();
                }
            });

            viewGroup.invalidate();
        }

        String logoUrl = LogoFactory.logoUrl(teamData.tricode, LogoFactory.BackgroundType.LIGHT);
        if(!TextUtils.isEmpty(logoUrl)) Picasso.get().load(logoUrl).into(teamLogo);
        // The affiliate logo is loaded only when a URL exists; otherwise the image view keeps its
        // layout content.
        if(!TextUtils.isEmpty(teamData.affiliateLogoUrl))
            Picasso.get().load(teamData.affiliateLogoUrl).into(teamLogoAffiliate);

        teamNameAffiliate.setText(teamData.affiliateName);
        teamName.setText(teamData.name);
        // A team without a division in the loaded data shows no division name.
        teamDivision.setText(teamData.division == null ? "" : teamData.division.heading);

        // The team info HTML is rendered inline as text/html in UTF-8; when it is empty, the web
        // view is left as inflated.
        if(!TextUtils.isEmpty(teamData.teamInfo) && mTeamInfoWebView != null) mTeamInfoWebView.loadData(teamData.teamInfo, "text/html", "UTF-8");
        // The tickets row is hidden only when no tickets URL exists, so ticketClick is reachable
        // only with a URL present.
        if(ticketsButton != null && TextUtils.isEmpty(teamData.ticketsUrl)) ticketsButton.setVisibility(View.GONE);

        populateTeamStats();
        populateMediaItems();

        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in the frame, such as one restored after recreation, is reused
        // instead of building a new one from cardsUrl.
        Fragment teamPageCardsFragment = fm.findFragmentById(R.id.team_page_cards_frame);

        if (teamPageCardsFragment == null) {
            teamPageCardsFragment = WrapContentCardsListFragment.newInstance(teamData.cardsUrl);
        }

        // Replace runs either way, so the frame ends up holding exactly this one cards fragment.
        fm.beginTransaction()
                .replace(R.id.team_page_cards_frame, teamPageCardsFragment)
                .commit();
    }

    /**
     * Returns the stored favorite team id, or the sentinel "-1" when the key is absent; the read
     * default is also "-1".
     */
    public String getFavoriteTeam(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if(sharedPref.contains("Home activity shared prefs favorite team id")){
            return sharedPref.getString("Home activity shared prefs favorite team id", "-1");
        } else {
            return "-1";
        }
    }

    /**
     * Parses the color into the bar background and puts a logo image in place of the title. A
     * color that will not parse only prints the exception; the logo is still set.
     */
    public void setActionBarColorLogo(String bgColorStr, String logoUrl){
        ActionBar mActionBar = getSupportActionBar();

        if(mActionBar != null) {
        try {
            int color;
            // Only a leading '#' counts: "#1D428A" is parsed as given, while "1D428A" becomes
            // "#1D428A". "AB#12" becomes "#AB#12", which parseColor rejects, so the bar keeps its
            // color.
            if (bgColorStr.contains("#") && bgColorStr.toCharArray()[0] == '#') {
                color = Color.parseColor(bgColorStr);
            } else {
                color = Color.parseColor("#" + bgColorStr);
            }
            mActionBar.setBackgroundDrawable(new ColorDrawable(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ImageView teamLogo = new ImageView(this);
            teamLogo.setPadding(0, 10, 0, 10);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
            mActionBar.setCustomView(teamLogo, new Toolbar.LayoutParams(Gravity.CENTER));
            teamLogo.setLayoutParams(lp);

            // Picasso fetches the wordmark asynchronously, so the bar may show an empty logo view
            // until the image arrives.
            Picasso.get().load(logoUrl).into(teamLogo);
        }
    }

    /**
     * Besides the three page extras, this stores the tricode's primary color as an int under a
     * title-bar color key.
     */
    public static Intent buildIntent(Context context, String teamId, String triCode, String websiteUrl){
        Intent intent = new Intent(context, NBA2KTeamActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        intent.putExtra(EXTRA_TEAM_TRICODE, triCode);
        intent.putExtra(EXTRA_TEAM_WEBSITE_URL, websiteUrl);
        intent.putExtra("YinzMenuActivity title bar color param", LogoFactory.primaryColorIntForTriCode(triCode));
        return intent;
    }

    /**
     * The grid has one row per stat section and takes its column count from the first section's
     * "Stat" children. For 2 sections of 4 stats that is 8 cells, filled row by row; a later
     * section with fewer stats than the first leaves its remaining cells blank.
     */
    private void populateTeamStats() {
        int rowSize = teamData.statSections.size();
        // With no sections, both counts are 0, so the grid is set to 0 by 0 and the loop below
        // adds nothing.
        int columnSize = rowSize != 0 ? teamData.statSections.get(0).countChildrenWithName("Stat") : 0;

        // Cells are counted from the first section only, so a later section with more stats than
        // the first shows just its first columnSize stats.
        int itemCount = rowSize * columnSize;
        int row = 0;
        int col = 0;

        mTeamStatsGridLayout.setRowCount(rowSize);
        mTeamStatsGridLayout.setColumnCount(columnSize);

        for(int i = 0; i < itemCount; i++) {
            // Wrapping happens before the cell is built. With 4 columns, i = 4 moves to row 1,
            // column 0.
            if(col == columnSize) {
                row ++;
                col = 0;
            }
            View statItem = getLayoutInflater().inflate(R.layout.item_team_stat, mTeamStatsGridLayout, false);
            TextView statValue = statItem.findViewById(R.id.team_stat_value);
            TextView statLabel = statItem.findViewById(R.id.team_stat_short_name);

            if(col < teamData.statSections.get(row).countChildrenWithName("Stat")) {
                statValue.setText(((Node) teamData.statSections.get(row).getChildrenWithName("Stat").get(col)).getAttributeWithName("Value"));
                statLabel.setText(((Node) teamData.statSections.get(row).getChildrenWithName("Stat").get(col)).getAttributeWithName("ShortName"));
            }
            // UNDEFINED lets the grid place cells in order, and a weight of 1 shares free space
            // evenly among rows and columns.
            GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            params.setGravity(Gravity.CENTER);

            mTeamStatsGridLayout.addView(statItem, params);
            col++;
        }

    }

    private void populateMediaItems() {
        LinearLayout container = findViewById(R.id.player_activity_media_items_mobile);

        // Sorts teamData.mediaItems in place by MediaItem's natural ordering, before any items are
        // chosen.
        Collections.sort(teamData.mediaItems);

        // With 9 items, the first 6 are copied into a new list; with 6 or fewer, the sorted list
        // itself is used.
        ArrayList<MediaItem> items = teamData.mediaItems.size() > 6 ? new ArrayList(teamData.mediaItems.subList(0, 6)) : teamData.mediaItems;

        boolean first = true;

        // Clearing first keeps a repeated populate from appending duplicate cards.
        container.removeAllViews();

        for(final MediaItem item : items) {
            View mediaItem = getLayoutInflater().inflate(R.layout.tablet_player_activity_mobile_media_item, container, false);

            // The most-recent label appears on the first card of the sorted list only.
            mediaItem.findViewById(R.id.card_most_recent_label).setVisibility(first ? View.VISIBLE: View.GONE);

            TextView title = mediaItem.findViewById(R.id.media_card_title);
            if(title != null) title.setText(item.title);

            TextView date = mediaItem.findViewById(R.id.media_card_date);
            if(date != null) date.setText(item.date_string);

            ImageView imageView = mediaItem.findViewById(R.id.media_card_image);
            if(imageView != null && !TextUtils.isEmpty(item.featureImageUrl)) Picasso.get().load(item.featureImageUrl).into(imageView);

            mediaItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Videos are played with "VOD" as the extra argument; every other type passes
                    // null.
                    MediaActivity.playMediaItem(NBA2KTeamActivity.this, item, item.type == MediaItem.Type.VIDEO ? "VOD" : null);
                }
            });

            container.addView(mediaItem);

            first = false;
        }

        // The container is shown even when there are no items; it is then just an empty row.
        container.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.button_team_activity_roster)
    void rosterClick() {
        Intent i = new Intent(this, SortRosterActivity.class);
        i.putExtra("sort roster activity extra team id", teamId);
        startActivity(i);
    }

    @OnClick(R.id.button_team_activity_schedule)
    void scheduleClick() {
        Intent calendarIntent = new Intent(this, CalendarActivity.class);
        // The schedule screen gets the team object from the loaded data, plus the tricode's
        // primary and secondary colors as ints.
        calendarIntent.putExtra("CalendarActivity team data", teamData.team);
        calendarIntent.putExtra("CalendarActivity optional primary color", LogoFactory.primaryColorIntForTriCode(teamTriCode));
        calendarIntent.putExtra("CalendarActivity optional secondary color", LogoFactory.secondaryColorIntForTriCode(teamTriCode));
        startActivity(calendarIntent);
    }

    @OnClick(R.id.button_team_activity_stat)
    void statClick() {
        Intent i = new Intent(this, TeamStatisticsActivity.class);
        i.putExtra("team stats activity extra team id", teamId);
        startActivity(i);
    }

    @OnClick(R.id.button_team_activity_tickets)
    void ticketClick() {
        Intent intent = new Intent(this, WebActivity.class);
        // teamId is passed as the analytics minor value for the web screen.
        intent.putExtra("Web activity extra url", teamData.ticketsUrl);
        intent.putExtra("Web activity extra analytics minor res", teamId);
        startActivity(intent);
    }

    @Override
    public String getAnalyticsMinorString() {
        // The team id is reported as the analytics minor string whenever it is non-empty;
        // otherwise the base value is used.
        if(!TextUtils.isEmpty(teamId)){
            return teamId;
        }else{
            return super.getAnalyticsMinorString();
        }
    }

    @Override
    public void onSettingsUpdateSuccess() {
        DLog.v("DLeague","Update Success");
        // Success and failure both hide the spinner shown after a favorite update, so it never
        // stays up after either callback.
        postHideSpinner();
    }

    @Override
    public void onSettingsUpdateError() {
        DLog.v("DLeague", "Update Failure");
        postHideSpinner();
    }

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode result) {
        // this space intentionally left blank
    }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode result) {
        // this space intentionally left blank
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_team;
    }

    /**
     * Resource id of the loading path used for this team page.
     */
    @Override protected int getLoadingPath() {return R.string.LOADING_PATH_TEAM_STATS;}
}
