/*
 * Shows one player's profile page: the player card, bio, related media, season and career bar
 * graphs, and stat tables, and in the D League build it also lets the user mark the player as a
 * favorite. Intent extras set the player id, an optional image URL and favorite candidates before
 * the base loading activity starts. populateViews binds the layout, loadWithNode turns the loaded
 * XML tree into PlayerData and Twitter data, and populate then fills every view from those fields.
 * The favorite list is read from a private file in onCreate, changed by the menu star, and written
 * back in onPause.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.social.TwitterKitActivity;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class TabletPlayerActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker, BetterC2DMManager.RegistrationListener {

    /**
     * Extra key for the player id, used by getIntent and read in onCreate.
     */
    public static final String EXTRA_ID = "Player activity extra player id";
    /**
     * Extra key for a single serialized FavoritePlayer; favoriting uses it before it looks at the
     * list extra.
     */
    public static final String EXTRA_PLAYER = "Player activity extra player";
    /**
     * Extra key for a serialized list of FavoritePlayer; favoriting searches it by player id when
     * no single player extra was given.
     */
    public static final String LEAGUE_PLAYER_LIST = "Player activity extra player list";

    /**
     * Extra key for an image URL. When present, the image is loaded into the square card image as
     * soon as the views exist, and the card's own image_url is then skipped.
     */
    public static String IMAGE_URL = "tablet player activity imageUrl data";

    private String imageUrl;

    private String playerId;

    /**
     * Card text views looked up in populateViews. Some layouts lack the number and position views,
     * so those two can be null.
     */
    private TextView playerCardName, playerCardNumber, playerCardPosition, playerCardCollege, playerCardAge, playerCardExperience, playerCardBirthday, playerCardBasicInfo;
    private ImageView playerCardImage, playerCardHiResImg;
    /**
     * The six stat and heading pairs on the card, in slot order one to six, filled by index from
     * the leader stats.
     */
    private ArrayList<PlayerCardStat> stats;

    /**
     * Segment buttons that switch between the season graph (left) and the career graph (right).
     */
    private TextView segLeft, segRight;
    private VerticalBarStatView seasonBarGraph, careerBarGraph;

    private TextView relatedMediaButton;
    private View relatedMediaButtonFrame;

    @BindView(R.id.player_twitter_label)
    TextView playerTwitterLabel;

    @BindView(R.id.player_read_more_label)
    TextView playerReadMoreLabel;

    @BindView(R.id.player_activity_bio_card)
    CardView playerBioCard;

    @BindView(R.id.player_activity_bio_card_layout)
    RelativeLayout playerActivityBioCardLayout;

    @BindView(R.id.player_activity_bio_card_text)
    TextView playerActivityBioCardText;

    /**
     * Parsed player content, built in loadWithNode and read by populate, onClick, the bio dialog
     * and the Adobe page detail.
     */
    private PlayerData data;

    private LinearLayout statsFrame;

    /**
     * Stays null unless the loaded tree has PlayerCard/TwitterKit; a null value hides the Twitter
     * label.
     */
    private TwitterKitData twitterKitData;

    /**
     * Screen width in pixels, taken in onCreate and split evenly across the tablet media grid
     * columns.
     */
    private int width;

    /**
     * Whether playerId is in selectedFavorites. It drives the star icon and whether a tap on the
     * star adds or removes the player.
     */
    private boolean isFavorite;
    private FavoritePlayer player;
    private ArrayList<FavoritePlayer> players;
    /**
     * Favorites kept across sessions through Java serialization to FAV_PLAYER_FILE_NAME. It is
     * only set up in the D League build.
     */
    private ArrayList<FavoritePlayer> selectedFavorites;

    /**
     * Preference key recording that the one-time player page overlay was dismissed.
     */
    private final static String OVERLAY_ACK = "d league player page overlay ack";

    public final static String FAV_PLAYER_FILE_NAME = "fav_players";

    private ShareLauncher mShareLauncher;


    /**
     * Builds an intent that carries only the player id. A page opened this way has no player or
     * list extra, so tapping the star cannot add a favorite.
     */
    public static Intent getIntent(Context context, String playerId) {
        Intent intent = new Intent(context, TabletPlayerActivity.class);
        intent.putExtra(EXTRA_ID, playerId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, so playerId, imageUrl and the favorite
        // candidates are already set when the base activity's setup runs. A missing or empty id
        // leaves playerId unchanged.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (!TextUtils.isEmpty(extras.getString(EXTRA_ID)))
                    playerId = extras.getString(EXTRA_ID);

                if (extras.containsKey(IMAGE_URL)) {
                    imageUrl = extras.getString(IMAGE_URL);
                }

                if (extras.containsKey(LEAGUE_PLAYER_LIST)) {
                    players = (ArrayList<FavoritePlayer>) extras.getSerializable(LEAGUE_PLAYER_LIST);
                }

                if (extras.containsKey(EXTRA_PLAYER)) {
                    player = (FavoritePlayer) extras.getSerializable(EXTRA_PLAYER);
                }
            }
        }

        super.onCreate(savedInstanceState);

        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());

        // Grab screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display width is stored once here; addMediaItem divides it by the column count, so
        // 1200 px with 3 columns gives 400 px cells.
        width = size.x;


        // Favorite state exists only in the D League build; the menu, the star handler and onPause
        // all check the same flag.
        if (Config.isNBADLeagueApp()) {
            isFavorite = false;
            selectedFavorites = new ArrayList<>();

            try {
                FileInputStream fis = openFileInput(FAV_PLAYER_FILE_NAME);
                ObjectInputStream is = new ObjectInputStream(fis);
                // This replaces the empty list with the saved one. When the file is missing or
                // unreadable, the exception is printed and the empty list stays, so the player
                // starts as not favorite.
                selectedFavorites = (ArrayList<FavoritePlayer>) is.readObject();
                is.close();
                fis.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Matches the saved favorites to this page by playerID; the first match is enough.
            for (FavoritePlayer favPlayer : selectedFavorites) {
                if (playerId.equals(favPlayer.playerID)) {
                    isFavorite = true;
                    break;
                }

            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Config.isNBADLeagueApp()) {
            // Inflates the favorite menu only when the item is not already there, so repeated
            // prepare calls do not add a second star.
            if (menu.findItem(R.id.action_favorite) == null) getMenuInflater().inflate(R.menu.favorite_activity, menu);
            MenuItem item = menu.findItem(R.id.action_favorite);
            if (item != null) {
                // Only the full star is set here; otherwise the icon defined in the menu resource
                // stays, which is the empty star state.
                if (isFavorite) {
                    item.setIcon(R.drawable.icon_star_full);
                }
                YinzMenuActivity.tintMenuIcon(this, item);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the favorite star is handled. Every other item returns false without reaching the
        // base handler.
        if (Config.isNBADLeagueApp() && item.getItemId() == R.id.action_favorite) {
            if (isFavorite) {

                // Removes the first favorite with this id, unregisters it for push, and logs the
                // unfavorite. The loop breaks right after the remove, so iteration never continues
                // over the changed list.
                for (FavoritePlayer player : selectedFavorites) {
                    if (playerId.equals(player.playerID)) {
                        selectedFavorites.remove(player);
                        BetterC2DMManager.removeFavoritePlayer(player, this);
                        AnalyticsManager.registerPlayerUnFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                        isFavorite = false;
                        break;
                    }

                }
            } else {

                // A player passed directly takes precedence. Otherwise the league list is searched
                // by id; with neither, nothing is added and isFavorite stays false.
                if (player != null) {
                    selectedFavorites.add(player);
                    BetterC2DMManager.addFavoritePlayer(player, this);
                    AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                    isFavorite = true;

                } else if (players != null) {

                    for (FavoritePlayer player : players) {
                        if (playerId.equals(player.playerID)) {
                            selectedFavorites.add(player);
                            BetterC2DMManager.addFavoritePlayer(player, this);
                            AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(), getAnalyticsMinorString(), playerId);
                            isFavorite = true;
                            break;
                        }
                    }
                }
            }

            // The icon is reset from the final isFavorite value, so a failed add still leaves the
            // empty star shown.
            item.setIcon(isFavorite ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
            YinzMenuActivity.tintMenuIcon(this, item);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        if (Config.isNBADLeagueApp()) {

            try {
                // MODE_PRIVATE replaces the whole file, so the saved list always matches
                // selectedFavorites at pause time. A write failure is only printed.
                FileOutputStream fos = openFileOutput(FAV_PLAYER_FILE_NAME, MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(selectedFavorites);
                os.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void populateViews() {
        // ButterKnife binds after setContentView because the @BindView fields are found in the
        // content view that was just set.
        setContentView(R.layout.tablet_player_activity);
        ButterKnife.bind(this);

        if (playerBioCard != null) {
            // The bio card starts hidden; populate shows it only when there is bio text to put in
            // it.
            playerBioCard.setVisibility(View.GONE);
        }

        relatedMediaButton = (TextView) findViewById(R.id.player_activity_related_media_button);

        if (relatedMediaButton != null) {
            Drawable d = getResources().getDrawable(R.drawable.icon_news);
            if (d != null) {
                // mutate() lets this tint apply to this drawable instance without tinting other
                // views that share the icon resource.
                DrawableCompat.setTint(DrawableCompat.wrap(d).mutate(), getResources().getColor(R.color.related_media_text_tint));
                relatedMediaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                relatedMediaButton.setCompoundDrawablePadding(dpToPx(5));
            }
        }
        relatedMediaButtonFrame = findViewById(R.id.player_activity_related_media_button_frame);

        Drawable drawableTwitter = ContextCompat.getDrawable(this, R.drawable.icon_twitter);
        if (playerTwitterLabel != null && drawableTwitter != null) {
            // The Twitter icon gets a fixed tint color here rather than a color resource.
            DrawableCompat.setTint(DrawableCompat.wrap(drawableTwitter).mutate(), Color.parseColor("#4099FF"));
            playerTwitterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTwitter, null);
            playerTwitterLabel.setCompoundDrawablePadding(dpToPx(2));
        }
        if (playerReadMoreLabel != null) {
            playerReadMoreLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_add, 0);
            playerReadMoreLabel.setCompoundDrawablePadding(dpToPx(2));
            // The parent is invalidated so the row redraws with the added icon.
            ViewGroup parent = (ViewGroup) playerReadMoreLabel.getParent();
            parent.invalidate();
        }

        playerCardName = ((TextView) findViewById(R.id.player_activity_player_card_name));
        playerCardBasicInfo = ((TextView) findViewById(R.id.player_activity_player_basic_info));
        playerCardCollege = ((TextView) findViewById(R.id.player_activity_player_card_college));
        playerCardBirthday = ((TextView) findViewById(R.id.player_activity_player_card_birthday));
        playerCardExperience = ((TextView) findViewById(R.id.player_activity_player_card_experience));
        playerCardAge = ((TextView) findViewById(R.id.player_activity_player_card_age));
        playerCardImage = ((ImageView) findViewById(R.id.player_activity_player_card_image));
        playerCardHiResImg = ((ImageView) findViewById(R.id.hi_res_player_card_image));
        playerCardPosition = ((TextView) findViewById(R.id.player_activity_player_card_position));
        playerCardNumber = ((TextView) findViewById(R.id.player_activity_player_card_number));

        stats = new ArrayList<PlayerCardStat>();
        stats.add(new PlayerCardStat((TextView) findViewById(R.id.player_activity_player_card_stat_one), (TextView) findViewById(R.id.player_activity_player_card_heading_one)));
        stats.add(new PlayerCardStat((TextView) findViewById(R.id.player_activity_player_card_stat_two), (TextView) findViewById(R.id.player_activity_player_card_heading_two)));
        stats.add(new PlayerCardStat((TextView) findViewById(R.id.player_activity_player_card_stat_three), (TextView) findViewById(R.id.player_activity_player_card_heading_three)));
        stats.add(new PlayerCardStat((TextView) findViewById(R.id.player_activity_player_card_stat_four), (TextView) findViewById(R.id.player_activity_player_card_heading_four)));
        stats.add(new PlayerCardStat((TextView) findViewById(R.id.player_activity_player_card_stat_five), (TextView) findViewById(R.id.player_activity_player_card_heading_five)));
        stats.add(new PlayerCardStat((TextView) findViewById(R.id.player_activity_player_card_stat_six), (TextView) findViewById(R.id.player_activity_player_card_heading_six)));

        // Both graphs live in the same frame; onClick toggles which one is visible.
        seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
        careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);

        segLeft = (TextView) findViewById(R.id.button_seg_left);
        segRight = (TextView) findViewById(R.id.button_seg_right);

        statsFrame = (LinearLayout) findViewById(R.id.player_activity_stats_frame);

        // Both segments route to this activity's onClick. The left (season) segment starts
        // selected, matching the season graph being the one shown first.
        if (segRight != null)
            segRight.setOnClickListener(this);
        if (segLeft != null) {
            segLeft.setOnClickListener(this);
            segLeft.setSelected(true);
        }

        // An image URL from the extras is shown right away, before the player data has loaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            //Loads the image on the square image
            Picasso.get().load(imageUrl).into(playerCardImage);
        }
    }

    @Override
    protected String getLoadingId() {
        // The base loader gets the player id together with the player loading path resource.
        return playerId;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected String getLoadingUrl() {
        return null;
    }

    @Override
    protected void loadWithNode(Node root) {
        // All player fields come from the root node. Twitter data is taken only from the nested
        // PlayerCard/TwitterKit node when both levels exist.
        data = new PlayerData(root);
        if(root.hasChildWithName("PlayerCard")){

            if (root.getChildWithName("PlayerCard").hasChildWithName("TwitterKit")) {
                twitterKitData = new TwitterKitData(root.getChildWithName("PlayerCard").getChildWithName("TwitterKit"));
            }

        }

    }

    @Override
    protected void populate() {
        super.populate();

        if (Config.isNBADLeagueApp()) {

            // The overlay appears once, only on phones in the D League build. Tapping it stores
            // the ack flag and removes the full-screen image that covers the content view.
            final SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
            // Show overlay if user hasn't seen it before
            boolean hasOverlayBeenViewed = sharedPreference.getBoolean(OVERLAY_ACK, false);
            if (!Config.isTABLET && !hasOverlayBeenViewed) {
                final ViewGroup viewGroup = ((ViewGroup) superFindViewById(android.R.id.content));
                final ImageView imageView = new ImageView(this);
                // The image is added over android.R.id.content at full size and set clickable, so
                // it takes touches until it is dismissed.
                viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Set image background and listener
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_feed_player_page_overlay));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharedPreference.edit().putBoolean(OVERLAY_ACK, true).apply();
                        viewGroup.removeView(imageView);
                        viewGroup.invalidate();
                    }
                });
                viewGroup.invalidate();
            }
        }

        if (playerReadMoreLabel != null) {
            // The read-more label is shown only when a long bio exists, because that label opens
            // the long bio.
            if (TextUtils.isEmpty(data.player_card.long_bio)) {
                playerReadMoreLabel.setVisibility(View.GONE);
            } else {
                playerReadMoreLabel.setVisibility(View.VISIBLE);
            }
        }

        // Hide related news if no data
        if (data.mediaItems.isEmpty()) {
            relatedMediaButtonFrame.setVisibility(View.GONE);
        } else {
            relatedMediaButtonFrame.setVisibility(View.VISIBLE);
        }

        // Show the twitter label only when twitter data is available
        if (playerTwitterLabel != null && twitterKitData != null && twitterKitData.getDefault() != null) {

            playerTwitterLabel.setVisibility(View.VISIBLE);

            playerTwitterLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TabletPlayerActivity.this, TwitterKitActivity.class);
                    intent.putExtra("twitter kit data extra data", twitterKitData);
                    startActivity(intent);
                }
            });
        } else if (playerTwitterLabel != null) {
            playerTwitterLabel.setVisibility(View.GONE);
        }

        if (playerActivityBioCardText != null) {
            // The bio text view is hidden when the short bio is empty; on tablets it can still be
            // shown later with the long bio.
            if (TextUtils.isEmpty(data.player_card.bio)) {
                playerActivityBioCardText.setVisibility(View.GONE);
            } else {
                playerActivityBioCardText.setVisibility(View.VISIBLE);
            }
        }

        if (relatedMediaButton != null) {
            relatedMediaButton.setOnClickListener(this);
        }

        // The single builder is reused by every stylePlayerCardInfo call; each call clears it
        // after setting its text.
        playerCardName.setText(data.player_card.name);

        SpannableStringBuilder bldr = new SpannableStringBuilder();

        // The AFL build reuses the card views under other labels: the college view shows draft,
        // the birthday view shows born, the age view shows height and the experience view shows
        // weight.
        if (Config.isAFLApp()) {
            playerCardBasicInfo.setText(data.player_card.position);
            stylePlayerCardInfo(bldr, playerCardCollege, R.string.draft, data.player_card.draft);
            stylePlayerCardInfo(bldr, playerCardBirthday, R.string.born, data.player_card.birth);
            stylePlayerCardInfo(bldr, playerCardAge, R.string.height, data.player_card.height);
            stylePlayerCardInfo(bldr, playerCardExperience, R.string.weight, data.player_card.weight);

        } else {
            // Layouts with separate number and position views get them set apart. Otherwise one
            // line holds everything, so position G, number 23, height 6-5, weight 210 gives "G-23
            // 6-5, 210".
            if (playerCardNumber != null && playerCardPosition != null) {
                playerCardNumber.setText("#" + data.player_card.number);
                playerCardPosition.setText(data.player_card.position);
                playerCardBasicInfo.setText(String.format("%s, %s", data.player_card.height, data.player_card.weight));
            } else {
                playerCardBasicInfo.setText(String.format("%s-%s %s, %s", data.player_card.position, data.player_card.number, data.player_card.height, data.player_card.weight));
            }

            // The AHL build puts the hometown in the college view, but the view is still hidden
            // when the college field is empty.
            if (Config.isAHLApp()) {
                stylePlayerCardInfo(bldr, playerCardCollege, R.string.hometown, data.player_card.hometown);
            } else {
                stylePlayerCardInfo(bldr, playerCardCollege, R.string.college, data.player_card.college);
            }
            if (TextUtils.isEmpty(data.player_card.college)) {
                playerCardCollege.setVisibility(View.GONE);
            }


            stylePlayerCardInfo(bldr, playerCardBirthday, R.string.born, data.player_card.birthDate);
            stylePlayerCardInfo(bldr, playerCardAge, R.string.age, data.player_card.age);

            // Experience is always hidden in AHL, and elsewhere it is hidden when exp is empty.
            if (Config.isAHLApp()) {
                playerCardExperience.setVisibility(View.GONE);
            } else {

                stylePlayerCardInfo(bldr, playerCardExperience, R.string.experience, data.player_card.exp);
            }
            if (TextUtils.isEmpty(data.player_card.exp)) {
                playerCardExperience.setVisibility(View.GONE);
            }

            // A hi-res image needs both the customization switch and a hi-res URL on the card;
            // otherwise the square image is used.
            if (getAppCustomizations().useHiresPlayerImages() && data.player_card.hasHiResImgUrl()) {

                playerCardImage.setVisibility(View.GONE);
                playerCardHiResImg.setVisibility(View.VISIBLE);
                // The Target is stored as the view tag so something holds a strong reference to
                // it. Picasso keeps only a weak reference to targets, so a target that is not held
                // can be collected before the bitmap arrives.
                playerCardHiResImg.setTag(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        playerCardHiResImg.setImageBitmap(bitmap);
                        playerCardHiResImg.setBackground(getResources().getDrawable(R.drawable.hi_res_player_bg_img));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // When the load fails, the placeholder is shown on the same background as
                        // a successful load.
                        playerCardHiResImg.setImageResource(R.drawable.hi_res_player_profile_placeholder);
                        playerCardHiResImg.setBackground(getResources().getDrawable(R.drawable.hi_res_player_bg_img));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });

                // The view is switched to hi-res even when the URL is empty; in that case nothing
                // is loaded.
                if(!TextUtils.isEmpty(data.player_card.hires_img_url))
                    Picasso.get().load(data.player_card.hires_img_url).into((Target) playerCardHiResImg.getTag());
            } else {
                playerCardImage.setVisibility(View.VISIBLE);
                playerCardHiResImg.setVisibility(View.GONE);

                // A non-null imageUrl means the extras already supplied the square image, so the
                // card's image_url is not loaded over it.
                if (imageUrl == null) {
                    if (!TextUtils.isEmpty(data.player_card.image_url)) {
                        Picasso.get().load(data.player_card.image_url).into(playerCardImage);
                    }
                }
            }

            if (getAppCustomizations().showPlayerCardStats()) {
                // Each leader stat fills the card slot at the same index, so the first leader stat
                // goes in slot one and so on. Slots past the last leader stat keep their layout
                // text.
                for (int i = 0; i < data.leaderStats.size(); i++) {
                    PlayerCardStat stat = stats.get(i);
                    stat.heading.setText(data.leaderStats.get(i).statAbbreviation);
                    stat.stat.setText(data.leaderStats.get(i).statValueShort);
                }
            }else{
                // With card stats turned off, all six headings and values are hidden instead of
                // left empty.
                for(PlayerCardStat stat:stats){
                    stat.heading.setVisibility(View.GONE);
                    stat.stat.setVisibility(View.GONE);
                }

            }


            if (Config.isTABLET) {
                // Tablets show the long bio in the card. Phones show the short bio and reach the
                // long one through the read-more dialog.
                final String longBio = data.player_card.long_bio;
                if (longBio != null && playerActivityBioCardText != null && playerActivityBioCardLayout != null) {
                    if (playerBioCard != null) {
                        playerBioCard.setVisibility(View.VISIBLE);
                    }

                    playerActivityBioCardText.setText(longBio);
                    // This runs after layout, when the text view has a measured height. For
                    // example, a height of 300 px and a font bottom-to-top of 24 px gives 12
                    // lines, because the int cast drops the 0.5, and the text is capped there so
                    // it fits the card.
                    playerActivityBioCardLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(playerActivityBioCardText.getText())) {
                                TextPaint textPaint = playerActivityBioCardText.getPaint();
                                float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
                                int maxLines = (int) (playerActivityBioCardText.getHeight() / textHeight);
                                playerActivityBioCardText.setMaxLines(maxLines);
                            }
                        }
                    });

                }
            } else {
                if (!TextUtils.isEmpty(data.player_card.bio) && playerActivityBioCardText != null) {

                    if (playerBioCard != null) {
                        playerBioCard.setVisibility(View.VISIBLE);
                    }
                    playerActivityBioCardText.setText(data.player_card.bio);
                }
            }


            //Don't show related media information if there are no available media items
            GridLayout mediaItemContainer = (GridLayout) findViewById(R.id.player_activity_media_items_tablet);
            LinearLayout mobileContainer = (LinearLayout) findViewById(R.id.player_activity_media_items_mobile);
            ArrayList<MediaItem> items = null;
            // The media list is sorted in place by the natural order of MediaItem, so the first
            // item kept is the one shown first and marked most recent on mobile.
            Collections.sort(data.mediaItems);

            // When hideTurnerVideos is on, Turner videos are left out. Other videos and all
            // non-video items are kept, and the list stops at six items.
            if (getAppCustomizations().hideTurnerVideos()) {
                items = new ArrayList<>();
                for (MediaItem item : data.mediaItems) {
                    if (item.type != MediaItem.Type.VIDEO || item.video_type != MediaItem.VideoType.TURNER) {
                        items.add(item);
                        if (items.size() == 6) {
                            break;
                        }
                    }
                }
            } else {

                // Without filtering, at most the first six sorted items are shown. A copy of the
                // sublist is made, so the list kept is not a view into data.mediaItems.
                if (data.mediaItems.size() > 6) {
                    items = new ArrayList<>(data.mediaItems.subList(0, 6));
                } else
                    items = data.mediaItems;
            }
            // With nothing to show, the button and both containers are hidden.
            if (items == null || items.size() == 0) {
                relatedMediaButton.setVisibility(View.GONE);

                if (mediaItemContainer != null) {
                    mediaItemContainer.setVisibility(View.GONE);
                }

                if (mobileContainer != null) {
                    mobileContainer.setVisibility(View.GONE);
                }
            } else {

                // Setup for tablet
                if (mediaItemContainer != null && mobileContainer != null) {
                    mediaItemContainer.removeAllViews();
                    if (Config.isTABLET) {

                        int columns;
                        int rows;

                        // Portrait uses 2 columns and landscape uses 3. The row count rounds up,
                        // so 5 media items in portrait give ceil(5 / 2) = 3 rows, and a zero count
                        // becomes 1 row.
                        if (isPortraitOrientation()) {
                            columns = 2;
                            mediaItemContainer.setColumnCount(columns);
                            rows = (int) Math.ceil((double) data.mediaItems.size() / 2);
                        } else {
                            columns = 3;
                            mediaItemContainer.setColumnCount(columns);
                            rows = (int) Math.ceil((double) data.mediaItems.size() / 3);
                        }
                        if (rows == 0) {
                            mediaItemContainer.setRowCount(1);
                        } else {
                            mediaItemContainer.setRowCount(rows);
                        }

                        for (int i = 0; i < items.size(); i++) {
                            addMediaItem(mediaItemContainer, items, columns, i);
                        }

                        mediaItemContainer.setVisibility(View.VISIBLE);
                    }

                    // Setup for mobile
                    else {

                        mobileContainer.removeAllViews();
                        final LayoutInflater inflater = getLayoutInflater();

                        View temp = null;
                        boolean first = true;
                        for (final MediaItem item : items) {
                            temp = inflater.inflate(R.layout.tablet_player_activity_mobile_media_item, mobileContainer, false);

                            // Only the first inflated card shows the most recent label; first
                            // becomes false after each card is added.
                            temp.findViewById(R.id.card_most_recent_label).setVisibility(first ? View.VISIBLE : View.GONE);

                            TextView temp2;
                            if ((temp2 = (TextView) temp.findViewById(R.id.media_card_title)) != null) {
                                temp2.setText(item.title);
                            }

                            if ((temp2 = (TextView) temp.findViewById(R.id.media_card_date)) != null) {
                                temp2.setText(item.date_string);
                            }

                            ImageView iView;

                            if ((iView = (ImageView) temp.findViewById(R.id.media_card_image)) != null) {
                                if (!TextUtils.isEmpty(item.featureImageUrl))
                                    Picasso.get().load(item.featureImageUrl).into(iView);
                            }

                            temp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Videos are opened with the "VOD" mode string; all other
                                    // media pass null.
                                    MediaActivity.playMediaItem(TabletPlayerActivity.this, item, item.type == MediaItem.Type.VIDEO ? "VOD" : null);
                                }
                            });
                            mobileContainer.addView(temp);
                            first = false;
                        }

                        mobileContainer.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Graph headings become the segment labels, and the graph frame is only made visible
            // when the data has graphs.
            if (data.hasGraphs) {
                segLeft.setText(data.seasonBarGraphData.heading);
                seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);

                segRight.setText(data.careerBarGraphData.heading);
                careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);

                // If the graphs exist, then show the graphs
                View graphFrame = findViewById(R.id.bar_stats_frame);
                if (graphFrame != null)
                    graphFrame.setVisibility(View.VISIBLE);

            }


            // Clearing first keeps a repeated populate from adding the same tables twice.
            statsFrame.removeAllViews();

            for (RecentGameStats recent_stats : data.recent_game_stats) {
                // Recent game groups without rows are skipped. Each non-empty group gets a "RECENT
                // GAMES - heading" header followed by its stats table.
                if (recent_stats.size() > 0) {
                    View header = inflate.inflate(R.layout.header_in_page_trans, statsFrame, false);
                    ((TextView) header.findViewById(R.id.header_in_page_text)).setText(String.format("RECENT GAMES - %s", recent_stats.heading));
                    StatsGroupView sgv = new StatsGroupView(TabletPlayerActivity.this);
                    sgv.setData(StatsGroupStatRow.StatType.SEASON, recent_stats, recent_stats.games, false, false);

                    statsFrame.addView(header);
                    statsFrame.addView(sgv);
                }
            }

            for (PlayerStatSection sect : data.stat_sections) {
                // Stat sections with no seasons get neither a header nor a table.
                if (sect.seasons.size() == 0)
                    continue;
                View header = inflate.inflate(R.layout.header_in_page_trans, statsFrame, false);
                ((TextView) header.findViewById(R.id.header_in_page_text)).setText(sect.heading);

                StatsGroupView sgv = new StatsGroupView(TabletPlayerActivity.this);
                sgv.setData(StatsGroupStatRow.StatType.SEASON, sect, sect.seasons, false, false);

                statsFrame.addView(header);
                statsFrame.addView(sgv);
            }


            // The NRL build runs after the generic card setup and overwrites it: age in the
            // college view, born, then height in the age view. The experience view is made visible
            // again for weight because it may have been hidden above.
            if (Config.isNRLApp()) {
                playerCardBasicInfo.setText(data.player_card.position);
                stylePlayerCardInfo(bldr, playerCardCollege, R.string.age, data.player_card.age);
                stylePlayerCardInfo(bldr, playerCardBirthday, R.string.born, data.player_card.birth);
                stylePlayerCardInfo(bldr, playerCardAge, R.string.height, data.player_card.height);
                playerCardExperience.setVisibility(View.VISIBLE);
                stylePlayerCardInfo(bldr, playerCardExperience, R.string.weight, data.player_card.weight);
            }
        }

        //Adobe
        if (AdobeManager.ADOBE_ENABLED == true) {
            // Tells the base activity the player data is loaded, so the page detail (the player
            // name) can be read.
            super.loadedAdobeExtraVarsReady();
        }
    }


    /**
     * Inflates one media card and places item i in the grid by row-major order. With 3 columns, i
     * = 4 goes to row 4 / 3 = 1 and column 4 % 3 = 1.
     */
    private void addMediaItem(GridLayout parent, ArrayList<MediaItem> items, int columns, int i) {
        final MediaItem item = items.get(i);
        final View view = getLayoutInflater().inflate(R.layout.card_view_media, parent, false);

        ((TextView) view.findViewById(R.id.media_card_title)).setText(item.title);

        ImageView iView = (ImageView) view.findViewById(R.id.media_card_image);

        if (!TextUtils.isEmpty(item.thumbUrl)) {
            Picasso.get().load(item.thumbUrl).into(iView);
        }


        ((TextView) view.findViewById(R.id.media_card_date)).setText(item.date_string);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec((int) Math.floor(i / columns), GridLayout.CENTER), GridLayout.spec(i % columns, GridLayout.CENTER));
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Each card is one column's share of the full screen width, from the width measured in
        // onCreate.
        params.width = width / columns;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActivity.playMediaItem(TabletPlayerActivity.this, item, item.type == MediaItem.Type.VIDEO ? "VOD" : null);
            }
        });

        View shareButton = view.findViewById(R.id.card_view_media_share_button);
        // Sharing first points the shared launcher at this item's id and data, and then opens the
        // share popup; the launcher also gets activity results later.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareLauncher.setAnalyticsMinor(item.id);
                mShareLauncher.setShareData(item);
                Popup.sharePopup(TabletPlayerActivity.this, mShareLauncher);
            }
        });

        parent.addView(view, params);
    }

    /**
     * Holds one stat value view and its heading view for a card slot.
     */
    private class PlayerCardStat {

        public TextView stat, heading;

        public PlayerCardStat(TextView _stat, TextView _heading) {
            stat = _stat;
            heading = _heading;
        }

    }


    /**
     * Writes a bold "Label: " from the string resource followed by the content into the view. The
     * builder is cleared afterward so the next call starts empty.
     */
    private void stylePlayerCardInfo(SpannableStringBuilder bldr, TextView textView, int resId, String content) {
        bldr.append(Html.fromHtml("<b>" + getResources().getString(resId) + ": </b>"));
        bldr.append(content);
        textView.setText(bldr);
        bldr.clear();
    }


    @Override
    public void onClick(View v) {
        // Related media opens MediaActivity with the player news path followed by the player id.
        // The segments swap selection and graph visibility.
        if (v.equals(relatedMediaButton)) {
            Intent intent = new Intent(this, MediaActivity.class);
            intent.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS) + data.id);
            startActivity(intent);
        } else if (v.equals(segLeft)) {
            segLeft.setSelected(true);
            segRight.setSelected(false);
            // INVISIBLE rather than GONE keeps the hidden graph's space in the layout, so
            // switching graphs does not resize the frame.
            careerBarGraph.setVisibility(View.INVISIBLE);
            seasonBarGraph.setVisibility(View.VISIBLE);
        } else if (v.equals(segRight)) {
            segLeft.setSelected(false);
            segRight.setSelected(true);
            careerBarGraph.setVisibility(View.VISIBLE);
            seasonBarGraph.setVisibility(View.INVISIBLE);
        }

        // The base handler still runs after every click, including the ones handled here.
        super.onClick(v);
    }


    @OnClick(R.id.player_activity_bio_card_read_more_button)
    @Optional
    public void PlayerBioButtonClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            PlayerBioDialogFragment playerBioDialogFragment = PlayerBioDialogFragment.newInstance(data.player_card.long_bio);
            playerBioDialogFragment.show(ft, "Bio");
        }
    }


    private int dpToPx(int dp) {
        // Converts dp to pixels with the horizontal dpi over the default density of 160, then
        // rounds. For example, 5 dp at 320 xdpi gives 10 px.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player;
    }

    @Override
    public String getAnalyticsMinorString() {
        // The player id serves as the analytics minor string, and the share launcher is built with
        // it too.
        return playerId;
    }


    @Override
    protected String getAdobePageDetail() {
        // The Adobe page detail is the player name, so it can only be read after the data has
        // loaded.
        return data.player_card.name;
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        // No extra Adobe variables are sent for this page.
        HashMap<String, Object> extraVars = new HashMap<>();
        return extraVars;
    }


    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode method) {

    }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode method) {

    }

    @Override
    public void onSettingsUpdateSuccess() {
        // A settings update hides the spinner whether it succeeds or fails.
        DLog.v("DLeague", "Update Success");
        postHideSpinner();
    }

    @Override
    public void onSettingsUpdateError() {
        DLog.v("DLeague", "Update Failure");
        postHideSpinner();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results go to the share launcher, which handles the flows it started from the share
        // popup.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }
}
