/*
 * Feeds a RecyclerView of home-screen cards. Each Card in the list is mapped to an integer view
 * type, a holder is built for that type, and binding fills the holder from the card. Types in the
 * new-card range go to CardsViewHolderFactory and BaseViewHolder subclasses. A few special types
 * get their own holders, and everything else falls back to the inner HomeRecyclerViewHolder, whose
 * bind path sets up pagers, carousels, tables, menus and events inline. Carousel content that
 * loads later (games, leaders, draft, playoffs) arrives through cache listeners or Rx
 * subscriptions stored on the holder and is written to views on the UI thread; onViewRecycled
 * cancels them. Per-position maps, served through ViewHolderCacheProvider, keep holder state
 * between binds and are emptied when setCards receives a different list.
 */
package com.belravel.nba.mobile.home.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.leaders.Leader;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardCreator;
import com.belravel.nba.mobile.home.cards.NBAStandingsCardCreator;
import com.belravel.nba.mobile.home.cards.NFLStandingsCardCreator;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.cards.carousel.ReactiveHorizontalScrollView;
import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.cards.pager.RatioViewPager;
import com.belravel.nba.mobile.home.cards.pager.ViewPagerAdapter;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingSubCardView;
import com.belravel.nba.mobile.home.cards.view_extension.RenderThirdPartyCard;
import com.belravel.nba.mobile.home.recycler.standingsviewholders.StandingsViewHolder;
import com.belravel.nba.mobile.home.view.CurrentGamesView;
import com.belravel.nba.mobile.home.view.MediaItemGridView;
import com.belravel.nba.mobile.home.view.MediaItemListView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.playoffs.PlayoffsData;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;
import com.belravel.nba.mobileapp.databinding.MediaCarouselCardBinding;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The adapter is its own ViewHolderCacheProvider. Passing this to the factory in
 * onCreateViewHolder gives every factory-built holder the same maps returned by the getters at the
 * end of the class.
 */
public class CardsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderCacheProvider {

    private static final String TAG = CardsRecyclerViewAdapter.class.getSimpleName();
    /**
     * View types for holders built outside the factory. 5000 to 5002 lie outside the 2000 to 3094
     * band that isNewCardViewType accepts, so onCreateViewHolder reaches its own branches for them
     * instead of the factory.
     */
    private static final int TYPE_SIMULATED_HEADER = 5000;
    private static final int TYPE_WEB = 5001;
    private static final int TYPE_STANDINGS_CARD = 5002;

    /**
     * Per-position holder state, handed out live through the ViewHolderCacheProvider getters.
     * clearCaches empties all of them except statsSelectionCache whenever setCards gets a list
     * that is not equal to the current one.
     */
    private Map<Integer, Integer> viewPagerCurrentItemMap = new HashMap<>();
    private Map<Integer, CustomViewPagerAdapter> viewPagerAdapterMap = new HashMap<>();
    private Map<Integer, Integer> teamSelectionCacheF22 = new HashMap<>();
    private Map<Integer, Integer> teamSelectionCacheG50 = new HashMap<>();
    private Map<Integer, Integer> statsSelectionCache = new HashMap<>();
    /**
     * Keeps WebView instances per key so a web card can find its view again when it is rebound.
     */
    private Map<Integer, WebView> webViewMap = new HashMap<>();
    private Map<Integer, Bitmap> profileImageCache = new HashMap<>();
    private Map<Integer, Map<String, String>> ssoFormCache = new HashMap<>();

    /**
     * The context inflates layouts, resolves resources and starts activities. The activity is used
     * for runOnUiThread, for the league override string and as the host of the player transition.
     */
    private Context context;
    private String resourceMajor;
    private String leagueOverride;
    private RecyclerViewDataLoader loader;
    private RedesignCardsListPopup editPopup;


    /**
     * Starts as the immutable empty list, so getItemCount is 0 and the equals check in setCards
     * works before any cards arrive. It is replaced, not modified, by setCards.
     */
    private List<Card> cards = Collections.emptyList();
    /**
     * Read in setUpViewsCards to hide the page dots, and reset to false there once used.
     */
    private boolean isIconSizeCards = false;

    /**
     * First team data delivered to a Standings listener. It stays null until then, and standings
     * cards are built with whatever it holds at bind time.
     */
    private TeamData teamData;
    private Activity activity;

    /**
     * Both providers are passed unchanged to factory holders, and dataProvider also goes to web
     * card holders. Either may be null when a shorter constructor was used.
     */
    private MiscDataProvider dataProvider;
    private CardsActionProvider actionProvider;
    /**
     * View types for event, inline ad and custom photo holders. The HomeRecyclerViewHolder
     * constructor checks them to decide which child views to look up.
     */
    private static final int TYPE_EVENT = 4321;
    private static final int TYPE_INLINE_AD = 1234;
    private static final int TYPE_CUSTOM_PHOTO = 6381;

    /**
     * Leaves the league override null and chains to the next constructor.
     */
    public CardsRecyclerViewAdapter(Context context, Activity activity, String resourceMajor) {
        this(context, activity, resourceMajor, null);
    }

    /**
     * Leaves loader, popup and both providers null. Only the full constructor insists on a loader,
     * so media cards bound through an adapter built here never request data.
     */
    public CardsRecyclerViewAdapter(Context context, Activity activity, String resourceMajor, String leagueOverride) {
        this.context = context;
        this.activity = activity;
        this.resourceMajor = resourceMajor;
        this.leagueOverride = leagueOverride;
    }

    /**
     * Full constructor. The loader is mandatory because factory holders, standings holders and
     * media cards all use it. The null check runs after the other fields are set, so a failed call
     * still throws before the object can be used.
     */
    public CardsRecyclerViewAdapter(
            Context context,
            Activity activity,
            String resourceMajor,
            String leagueOverride,
            RecyclerViewDataLoader loader,
            RedesignCardsListPopup editPopup,
            MiscDataProvider dataProvider,
            CardsActionProvider actionProvider) {
        this.context = context;
        this.activity = activity;
        this.resourceMajor = resourceMajor;
        this.leagueOverride = leagueOverride;
        if (loader == null) {
            throw new IllegalArgumentException("RecyclerViewDataLoader cannot be null");
        }
        this.loader = loader;
        this.editPopup = editPopup;
        this.dataProvider = dataProvider;
        this.actionProvider = actionProvider;
    }

    /**
     * Array form of setCards. Arrays.asList wraps the array without copying, so later writes to
     * the caller's array show through this.cards. A null array is ignored and the current list
     * stays.
     */
    @Deprecated
    public void setCards(Card[] cards) {
        if (cards != null) {
            List<Card> list = Arrays.asList(cards);
            // The comparison relies on Card.equals element by element. Any difference drops the
            // cached holder state before the new list is installed, because those maps are keyed
            // by position and would otherwise apply to the wrong cards.
            if (!this.cards.equals(list)) {
                Log.d(TAG, "Cards changed! Clearing viewholder caches");
                clearCaches();
            }
            this.cards = list;
        }
    }

    /**
     * A null list is ignored. Otherwise the list is copied, so later changes to the caller's list
     * do not reach the adapter until setCards is called again. This method does not notify the
     * RecyclerView itself.
     */
    public void setCards(List<Card> cards) {
        if (cards != null) {
            if (!this.cards.equals(cards)) {
                Log.d(TAG, "Cards changed! Clearing viewholder caches");
                clearCaches();
            }
            this.cards = new ArrayList<>(cards);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isNewCardViewType(viewType)) {
            return CardsViewHolderFactory.INSTANCE.getCardViewHolder(parent, viewType, resourceMajor, loader, editPopup, this, dataProvider, actionProvider);
        } else if (viewType == TYPE_SIMULATED_HEADER) {
            return new SimulatedHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_header, parent, false));
        } else if (viewType == TYPE_WEB) {
            return new WebCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_web, parent, false), this, dataProvider);
        } else if (viewType == TYPE_STANDINGS_CARD) {
            return new StandingsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_standings_redesign, parent, false), loader);
        } else {
            View v;
            if (viewType == Card.CardType.Carousel.ordinal()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_carousel, parent, false);
            } else if (viewType == TYPE_EVENT) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_view_large, parent, false);
            } else if (viewType == TYPE_CUSTOM_PHOTO) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_custom_photo, parent, false);
            }
            else if (viewType == Card.CardType.MenuSection.ordinal()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_section_card, parent, false);
            }

            else {
                // Fallback layout for every remaining view type, which includes the Pager, Single,
                // Table and Grid ordinals as well as TYPE_INLINE_AD.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_pager, parent, false);
            }

            // The holder receives the view type so its constructor looks up only the child views
            // that type uses.
            HomeRecyclerViewHolder holder = new HomeRecyclerViewHolder(v, viewType, resourceMajor);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A position at or past the list size means the adapter and its data were not notified
        // together; that case only logs.
        if (position < cards.size()) {

            final Card card = cards.get(position);

            // For full spanning cards, set up the holder to fill the span
            if (viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                // The full-span flag is set both ways because a recycled holder keeps the layout
                // params of the card it showed before.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                if (cards.get(position).isFullWidth) {
                    layoutParams.setFullSpan(true);
                } else {
                    layoutParams.setFullSpan(false);
                }
            }

            // Cards without a style skip margins, radius, elevation, accessibility text and the
            // background image.
            if (card.getStyle() != null) {
                applyGlobalStyling(viewHolder, card);
            }

            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder newViewHolder = (BaseViewHolder) viewHolder;
                // The adapter supplies the analytics major and the card supplies the type minor;
                // the minor is passed as null.
                newViewHolder.setAnalyticsAttributes(resourceMajor, null, card.analyticsId);
                newViewHolder.bind(card);
            } else if (viewHolder instanceof SimulatedHeaderViewHolder) {
                ((SimulatedHeaderViewHolder)viewHolder).bind(card.header, card.getStyle());
            } else if (viewHolder instanceof StandingsViewHolder) {
                StandingsViewHolder standingsViewHolder = (StandingsViewHolder) viewHolder;
                standingsViewHolder.setAnalyticsMajor(resourceMajor);
                standingsViewHolder.bind(card);
            } else {
                // Old view holder.
                final HomeRecyclerViewHolder holder = (HomeRecyclerViewHolder) viewHolder;
                // In this app configuration every legacy card is drawn slightly translucent at
                // 0.88 alpha.
                if (Config.isAllBlacksApp()) {
                    holder.cardView.setAlpha(0.88f);
                }
                // The refresh key is cleared and the previous game-flow listener unregistered
                // first, so data requested for the holder's last card cannot land in it after it
                // shows this one.
                holder.statsRefreshKey = "";
                Config.gameStatsCache.unregisterGameStatsListener(holder.mGameFlowListener);

                // Custom photo cards in this configuration show a fixed logo and skip all other
                // binding.
                if (Config.isAllBlacksApp() && card.cardType == Card.CardType.CustomPhoto) {
                    holder.adImage.setImageResource(R.drawable.home_logo);
                    return;
                }

                // Event cards are handled entirely here and return. Buttons, background, pagers
                // and allocation sizing never run for them.
                if (card.isEvent) {
                    if (holder.eventView != null) {
                        View eventView = holder.eventView;
                        // Binding only happens when the event layout contains a DateWidget.
                        // Otherwise the holder keeps whatever it showed, and the method still
                        // returns.
                        if (eventView.findViewById(R.id.date_widget) instanceof DateWidget) {
                            ((DateWidget) eventView.findViewById(R.id.date_widget)).setDate(card.event.date);
                            ((TextView) eventView.findViewById(R.id.event_item_title)).setText(card.event.title);
                            ((TextView) eventView.findViewById(R.id.event_item_date)).setText(card.event.dow_time);
                            // An empty sub-venue hides the venue line.
                            if (!"".equals(card.event.subVenue)) {
                                ((TextView) eventView.findViewById(R.id.event_item_venue)).setText(card.event.subVenue);
                            } else {
                                eventView.findViewById(R.id.event_item_venue).setVisibility(View.GONE);
                            }
                            //Open event detail
                            holder.cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When a league override is set it is passed as an extra, so
                                    // the detail screen loads the same league as this adapter.
                                    Intent intent = EventDetailActivity.createIntent(context, card.event.id);
                                    if (leagueOverride != null) {
                                        intent.putExtra("yinz actvity extra league param", leagueOverride);
                                    }
                                    context.startActivity(intent);
                                }
                            });

                            // Style accessibility text wins; the card's internal name is the
                            // fallback description.
                            if (card.getStyle() != null && !TextUtils.isEmpty(card.getStyle().getAccessibilityText())) {
                                holder.eventView.setContentDescription(card.getStyle().getAccessibilityText());
                            } else {
                                holder.eventView.setContentDescription(card.internalName);
                            }

                            // The event image is loaded asynchronously by Picasso into the event
                            // layout's image view.
                            Picasso.get().load(card.event.image_url).into((ImageView) eventView.findViewById(R.id.event_item_image));

                            // If there is a ticket url, set up for ticket purchase
                            final View ticketsBtn = eventView.findViewById(R.id.event_item_ticket_button);
                            // Ticket link choice: tickets_url if non-empty, otherwise the event
                            // url if non-empty, otherwise no click listener is set. For example,
                            // an empty tickets_url with a set url makes the button open url.
                            if (ticketsBtn != null) {
                                String ticket_url = null;
                                if (TextUtils.isEmpty(card.event.tickets_url)) {
                                    if (!TextUtils.isEmpty(card.event.url)) {
                                        ticket_url = card.event.url;
                                    }
                                } else {
                                    ticket_url = card.event.tickets_url;
                                }

                                if (ticket_url != null) {
                                    final String ticketClickUrl = ticket_url;
                                    ticketsBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            YCUrl ticketUrl = new YCUrl(ticketClickUrl);
                                            // Links the app's own resolver recognises are routed
                                            // in-app. Any other link opens in WebActivity with a
                                            // buy-tickets title.
                                            if (ticketUrl.isYCLink()) {
                                                YCUrlResolver.get().resolveUrl(ticketUrl, ticketsBtn.getContext());
                                            } else {
                                                Intent intent = new Intent(context, WebActivity.class);
                                                intent.putExtra("Web activity extra url", ticketClickUrl);
                                                intent.putExtra("Web activity extra title", "Buy Tickets");
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }

                        }
                    }
                    return;
                }

                // Menu sections build their own rows in menuFrame and skip buttons, backgrounds
                // and pagers.
                if (card.cardType == Card.CardType.MenuSection) {
                    setUpMenuCards(holder, card);
                    return;
                }

                // Holds the listener made for the most recent button; it is used only inside the
                // button loop.
                View.OnClickListener onClickListener = null;

                // Set card background color
                if (card.backgroundType == Card.BackgroundType.None) {
                    // A None background makes the card transparent. Before Lollipop this uses a
                    // multiply color filter; from Lollipop on, a CardView gets a transparent
                    // background and zero elevation. Any other background type turns a CardView
                    // white.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        holder.cardView.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                    } else if (holder.cardView instanceof CardView) {
                        ((CardView) holder.cardView).setCardBackgroundColor(Color.TRANSPARENT);
                        holder.cardView.setElevation(0);
                    }
                } else {
                    if (holder.cardView instanceof CardView) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Drawable d = holder.cardView.getBackground();
                            d.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                            d.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            ((CardView) holder.cardView).setCardBackgroundColor(Color.WHITE);
                        }
                    }
                }

                //analytics
                if (holder.cardView instanceof AnalyticsReportingCardView) {
                    // The card view's analytics type minor is set to this card's id so its own
                    // reporting names the right card.
                    AnalyticsReportingCardView analyticsView = (AnalyticsReportingCardView) holder.cardView;
                    analyticsView.typeMinor = card.analyticsId;
                }

                // set up buttons
                if (holder.buttonFrame != null) {
                    // The frame is emptied on every bind so a reused holder does not stack buttons
                    // from earlier cards.
                    holder.buttonFrame.removeAllViews();
                }
                // Table and Grid cards get no buttons here. For their media variants the first
                // button's URL becomes the more link further down instead.
                if (card.cardType != Card.CardType.Table && card.cardType != Card.CardType.Grid) {
                    if (card.buttons != null) {
                        if (holder.buttonFrame != null) {
                            View buttonView;
                            FontTextView button;

                            View divider = null;
                            // Each button gets its own inflated row and a listener that logs the
                            // click with its analytics id and resolves its URL. divider ends up
                            // pointing to the last row's divider, which is hidden so no line shows
                            // under the final button. For example, three buttons show two
                            // dividers.
                            for (Card.Button b : card.buttons) {
                                buttonView = LayoutInflater.from(context).inflate(R.layout.card_button, null);
                                button = (FontTextView) buttonView.findViewById(R.id.card_button_text);
                                button.setText(b.title);
                                onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnalyticsManager.registerCardButtonClickEvent(resourceMajor, null, b.analyticsId, Config.APP_ID);
                                        YCUrl resource = new YCUrl(b.URL);
                                        YCUrlResolver.get().resolveUrl(resource, context);
                                    }
                                };
                                button.setOnClickListener(onClickListener);
                                holder.buttonFrame.addView(buttonView);
                                divider = buttonView.findViewById(R.id.card_button_divider);
                            }

                            // Stays null when the card has no buttons, so nothing is hidden then.
                            if (divider != null) {
                                divider.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Hide all holders by default
                if (card.cardType == Card.CardType.Pager || card.cardType == Card.CardType.Single) {
                    // Pager and Single cards start with both pagers hidden. Adapters and leftover
                    // pages are cleared only when viewPager255 was found, which the constructor
                    // looks up only for Pager and Single view types.
                    holder.viewPager.setVisibility(View.GONE);
                    if (holder.viewPager255 != null) {
                        holder.viewPager255.setVisibility(View.GONE);
                        holder.viewPager.setAdapter(null);
                        holder.viewPager255.setAdapter(null);
                        holder.viewPager.removeAllViews();
                        holder.viewPager255.removeAllViews();
                    }

                    // Views
                    if (card.contentType == Card.ContentType.Views) {
                        // A style background of None repeats the transparent, flat treatment for
                        // Views content, independent of the card-level background type checked
                        // above.
                        if ("None".equals(card.getStyle().getBackgroundType())) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                holder.cardView.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                            } else if (holder.cardView instanceof CardView) {
                                ((CardView) holder.cardView).setCardBackgroundColor(Color.TRANSPARENT);
                                holder.cardView.setElevation(0);
                            }
                        }

                        // With no views the pagers stay hidden from the reset above and only the
                        // dots are hidden.
                        if (card.views != null && card.views.length > 0) {
                            ViewPager viewPager;
                            // Stats content goes to the second pager. Other content uses the ratio
                            // pager, sized from the first view's layout width and height when all
                            // of those are present.
                            if (card.containsStats) {
                                viewPager = holder.viewPager255;
                            }
                            else {
                                viewPager = holder.viewPager;
                                if (card.views[0] != null && card.views[0].getLayout() != null && card.views[0].getLayout().getSize() != null) {
                                    ((RatioViewPager) viewPager).setWidthHeight(card.views[0].getLayout().getSize().getWidth(), card.views[0].getLayout().getSize().getHeight());
                                }
                            }

                            ViewPagerAdapter adapter;
                            if (!TextUtils.isEmpty(card.getParameters().getPath())) {
                                adapter = new ViewPagerAdapter(card.views, activity, new ViewPagerAdapter.SelectedItemListener() {
                                    @Override
                                    public void onItemSelected(int index) {
                                        holder.page_control.setSelected(index);
                                    }
                                }, resourceMajor, card);
                            } else {
                                adapter = new ViewPagerAdapter(card.views, activity, new ViewPagerAdapter.SelectedItemListener() {
                                    @Override
                                    public void onItemSelected(int index) {
                                        holder.page_control.setSelected(index);
                                    }
                                }, resourceMajor, card);
                            }
                            // The pager resizes to the height its current child page reports, so
                            // pages of different heights do not get clipped.
                            adapter.setChildHeightListener(new ResizeToChildHeightListener(viewPager));
                            viewPager.setAdapter(adapter);
                            viewPager.setVisibility(View.VISIBLE);

                            // Dots show only when there is more than one view and the style
                            // enables them; the count and selection are reset either way. For
                            // example, one view keeps the dots hidden even with the style flag on.
                            if (card.views.length > 1 && card.getStyle().getShowPageControl()) {
                                holder.page_control.setVisibility(View.VISIBLE);
                            } else {
                                holder.page_control.setVisibility(View.GONE);
                            }

                            holder.page_control.setNumberOfDots(card.views.length);
                            holder.page_control.setSelected(0);
                        } else {
                            holder.page_control.setVisibility(View.GONE);
                        }
                    }
                    // Game Stats
                    else if (card.contentType == Card.ContentType.GameStats && !"".equals(card.id)) {

                        // Game stats need a non-empty card id, which is the callback key. The
                        // refresh key is path plus id; for example path "p" and id "7" give "p7".
                        holder.statsRefreshKey = card.getParameters().getPath() + card.id;

                        // Replaces the holder's default game-flow listener. The new one builds a
                        // pager adapter from the loaded data and shows it in viewPager255 with one
                        // dot per page. It is registered under the card id, and onViewRecycled and
                        // the next bind unregister it.
                        holder.mGameFlowListener = new GameStatsCache.GameStatsListener() {
                            @Override
                            public void onGameStatsLoaded(String gameId, final GameStatsCardData data) {
                                // The Thread object serves only as a Runnable. runOnUiThread makes
                                // the pager work run on the UI thread whichever thread delivers
                                // the callback.
                                activity.runOnUiThread(new Thread() {
                                    @Override
                                    public void run() {
                                        ViewPagerAdapter adapter = new ViewPagerAdapter(data, activity, new ViewPagerAdapter.SelectedItemListener() {
                                            @Override
                                            public void onItemSelected(int index) {
                                                holder.page_control.setSelected(index);
                                            }
                                        }, resourceMajor);
                                        adapter.setChildHeightListener(new ResizeToChildHeightListener(holder.viewPager255));
                                        holder.viewPager255.setAdapter(adapter);
                                        holder.viewPager255.setVisibility(View.VISIBLE);
                                        holder.page_control.setNumberOfDots(adapter.getCount());
                                    }
                                });
                            }
                        };
                        Config.gameStatsCache.registerForGameStatsCallback(card.id, holder.mGameFlowListener);

                        // Dots follow the style flag; the dot count is set later, when the data
                        // arrives.
                        if (card.getStyle().getShowPageControl()) {
                            holder.page_control.setVisibility(View.VISIBLE);
                            holder.page_control.setSelected(0);
                        } else {
                            holder.page_control.setVisibility(View.GONE);
                        }
                    }
                } else if (card.cardType == Card.CardType.Carousel) {
                    // A missing carousel frame means the holder was created for another view type.
                    // A full refresh is posted so it gets recreated, and the bind stops here.
                    if (holder.carouselFrame == null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // Old carousel children are removed before content is added. The dots start
                    // hidden, and the content setup may show them again.
                    holder.carouselFrame.removeAllViews();
                    holder.page_control.setVisibility(View.GONE);

                    // Content types without a case leave the carousel empty apart from the dot
                    // styling below.
                    switch (card.contentType) {
                        case Games:
                            setUpGamesCards(holder, card);
                            break;
                        case Players:
                            // The refresh key must be set before registering, because the leaders
                            // listener drops results whose key differs from it.
                            holder.statsRefreshKey = card.getParameters().getPath() + card.id;
                            setUpPlayerCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;
                        case Views:
                            setUpViewsCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;
                        case Playoffs:
                            setUpPlayoffsCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;
                        case Draft:
                            setUpDraftCards(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;
                        // Media content lives in the view pager rather than the carousel frame.
                        // The pager and dots are shown, and the dot count comes from the adapter
                        // when one was built.
                        case Media:
                            setUpMediaCards(holder, card);
                            holder.viewPager.setVisibility(View.VISIBLE);
                            holder.page_control.setVisibility(View.VISIBLE);
                            if (holder.viewPager.getAdapter() != null) {
                                holder.page_control.setNumberOfDots(holder.viewPager.getAdapter().getCount());
                            }
                            break;
                    }
                    // Dot colors follow the card's primary tint and secondary text colors.
                    holder.page_control.updateStyling(
                            card.getStyle().getCardPrimaryTintColor(context),
                            card.getStyle().getCardSecondaryTextColor(context));
                    ((ReactiveHorizontalScrollView) holder.carouselFrame.getParent()).setOnScrollListener(new ReactiveHorizontalScrollView.OnScrollListener() {
                        @Override
                        public void onScrollChanged(int l, int t, int oldl, int oldt) {
                            // The parent of the carousel frame is cast to the reactive scroll
                            // view. Each scroll selects the dot of the first child fully in view;
                            // -1, meaning no child is fully visible, leaves the selection as it
                            // was.
                            final int visibleIndex = getVisibleView(holder.carouselFrame);
                            if (visibleIndex >= 0) {
                                holder.page_control.setSelected(visibleIndex);
                            }
                        }
                    });

                    // Runs after the content setup, so the style flag has the final say over dot
                    // visibility set earlier in this bind.
                    if (card.getStyle().getShowPageControl()) {
                        holder.page_control.setVisibility(View.VISIBLE);
                    } else {
                        holder.page_control.setVisibility(View.GONE);
                    }
                } else if (card.cardType == Card.CardType.Table) {

                    // Table content types without a case bind nothing beyond the shared steps
                    // above.
                    switch (card.contentType) {
                        case Views:
                            // Views content becomes a vertical list of styled buttons appended to
                            // the card view.
                            setupStyledButtons(holder, card);
                            holder.viewPager.setVisibility(View.GONE);
                            break;
                        case Media:
                            // The list view loads its own items from the card path.
                            holder.mMediaItemListView.setVisibility(View.VISIBLE);
                            holder.mMediaItemListView.loadMediaItems(card.getParameters().getPath());
                            // The more link is the first button's URL, replaced by
                            // mediaListMoreLink when that is non-empty, since the later setYCURL
                            // call wins.
                            if(card.buttons != null && card.buttons.length > 0){
                                holder.mMediaItemListView.setYCURL(card.buttons[0].URL);
                            }
                            if(!TextUtils.isEmpty(card.mediaListMoreLink)) {
                                holder.mMediaItemListView.setYCURL(card.mediaListMoreLink);
                            }
                            holder.viewPager.setVisibility(View.GONE);
                            // The second pager is looked up by id here because holders of this
                            // type do not store it in viewPager255.
                            holder.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);
                            break;

                        case Schedule:
                            holder.currentGamesView.setVisibility(View.VISIBLE);
                            holder.currentGamesView.loadGames(card.getParameters().getPath());
                            holder.viewPager.setVisibility(View.GONE);
                            holder.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);
                            // An empty schedule collapses the card to zero height. It returns to
                            // wrap-content when games appear, so the card takes space only while
                            // there is something to show.
                            holder.currentGamesView.setOnGamesListEmptyListener(new CurrentGamesView.OnGamesListEmptyListener() {
                                @Override
                                public void onGamesListIsEmpty(CurrentGamesView view) {
                                    ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();
                                    params.height = 0;
                                    holder.cardView.setLayoutParams(params);
                                }

                                @Override
                                public void onGamesListBecameNonEmpty(CurrentGamesView view) {
                                    ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    holder.cardView.setLayoutParams(params);
                                }
                            });
                            break;

                    }
                }
                else if (card.cardType == Card.CardType.Grid) {
                    switch (card.contentType) {
                        case Media:
                            holder.mMediaItemGridView.setVisibility(View.VISIBLE);
                            holder.mMediaItemGridView.loadMediaItems(card.getParameters().getPath());
                            // Same more-link order as the table media case: mediaListMoreLink
                            // overrides the first button's URL.
                            if(card.buttons != null && card.buttons.length > 0){
                                holder.mMediaItemGridView.setYCURL(card.buttons[0].URL);
                            }
                            if(!TextUtils.isEmpty(card.mediaListMoreLink)) {
                                holder.mMediaItemGridView.setYCURL(card.mediaListMoreLink);
                            }
                            holder.viewPager.setVisibility(View.GONE);
                            holder.cardView.findViewById(R.id.card_view_pager_holder_255).setVisibility(View.GONE);
                            break;
                    }
                }

                // Ensuring that all cards are equal allocation
                ViewGroup.LayoutParams params;
                // Only allocations below 1.0 resize the card. Width is the display width times the
                // allocation, with 5 dp margins on every side. For example, a 1080 px display with
                // allocation 0.5 gives 540 px. Otherwise the current layout params stay.
                if (cards.get(position).getLayout() != null && cards.get(position).getLayout().getAllocation() < 1.0f) {

                    int margin = UiUtils.dpToPixels(5);
                    params = new FrameLayout.LayoutParams((int) (UiUtils.getDisplaySize(context).x * cards.get(position).getLayout().getAllocation()), ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((FrameLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);

                    holder.cardView.setLayoutParams(params);
                }
            }
        } else {
            // The holder is left as it was, showing whatever it bound last.
            Log.e(TAG, "Recyclerview Data structures out of sync!");
        }
    }

    /**
     * Empties the position-keyed holder state so entries made for the old card list do not apply
     * to new cards at the same positions. statsSelectionCache is not part of this.
     */
    private void clearCaches() {
        viewPagerAdapterMap.clear();
        viewPagerCurrentItemMap.clear();
        teamSelectionCacheF22.clear();
        teamSelectionCacheG50.clear();
        webViewMap.clear();
        profileImageCache.clear();
        ssoFormCache.clear();
    }

    /**
     * Stores loaded data on the card object and rebinds only that row. An index at or beyond the
     * list size is ignored.
     */
    public void updateDataForCardAtIndex(Object data, int index) {
        if (index < cards.size()) {
            cards.get(index).setData(data);
            notifyItemChanged(index);
        }
    }

    /**
     * Runs before holder-specific binding, so later bind code can still override these values.
     * Margins are converted from dp: top from the vertical margin, left and right from the
     * horizontal margin, and bottom forced to 0.
     */
    private void applyGlobalStyling(RecyclerView.ViewHolder viewHolder, Card card) {

        // Apply margins
        if (viewHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            marginLayoutParams.topMargin = UiUtils.dpToPixels(card.getStyle().getCardVerticalMargin().getMarginInDp());
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.rightMargin = UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp());
            marginLayoutParams.leftMargin = UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp());
            viewHolder.itemView.setLayoutParams(marginLayoutParams);
        }

        // Apply Corner Radius and Shadow values
        if (viewHolder.itemView instanceof CardView) {
            ((CardView) viewHolder.itemView).setRadius(UiUtils.dpToPixels(card.getStyle().getCardCornerRadius().getRadiusInDp()));

            // Check if this is a Carousel card, update shadow accordingly
            if (card.cardType == Card.CardType.Carousel || card.cardType == Card.CardType.Grid || card.cardType == Card.CardType.Pager) {
                // Force the elevation to zero.
                ((CardView) viewHolder.itemView).setElevation(UiUtils.dpToPixels(0));
            }
            else {
                if (card.getStyle().getShadowVisible()) {
                    ((CardView) viewHolder.itemView).setElevation(UiUtils.dpToPixels(3));
                } else {
                    ((CardView) viewHolder.itemView).setElevation(UiUtils.dpToPixels(0));
                }
            }

            // Accessibility text is only set, never cleared, when the style has none.
            if (!TextUtils.isEmpty(card.getStyle().getAccessibilityText())) {
                ((CardView) viewHolder.itemView).setContentDescription(card.getStyle().getAccessibilityText());
            }
        }

        // Set up background image
        if (viewHolder instanceof HomeRecyclerViewHolder) {
            // Only legacy holders carry the background image view. An empty URL hides it, so a
            // reused holder does not keep the previous card's image on screen.
            HomeRecyclerViewHolder homeRecyclerViewHolder = (HomeRecyclerViewHolder) viewHolder;

            if (homeRecyclerViewHolder.cardBGImage != null) {
                if (!TextUtils.isEmpty(card.getStyle().getCardBackgroundImageUrl())) {
                    Picasso.get().load(card.getStyle().getCardBackgroundImageUrl()).into(homeRecyclerViewHolder.cardBGImage);
                    homeRecyclerViewHolder.cardBGImage.setVisibility(View.VISIBLE);
                } else {
                    homeRecyclerViewHolder.cardBGImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True from 2000 up to 3094 inclusive. For example, 3094 goes to the factory and 3095 does
     * not.
     */
    public boolean isNewCardViewType(int viewType) {
        return (viewType >= 2000 && viewType < 3095);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * The checks run in order and the first match wins: header, web content, event, custom photo,
     * Single with a preset, inline ad, Carousel, Grid or Pager with a preset, Single Views whose
     * first view is Standings, then the card type's ordinal. For example, an event card with a
     * preset still gets TYPE_EVENT.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < cards.size()) {
            Card card = cards.get(position);
            if (card.cardType == Card.CardType.SimulatedHeader) {
                return TYPE_SIMULATED_HEADER;
            }

            if (card.contentType == Card.ContentType.Web) {
                return TYPE_WEB;
            }

            if (card.isEvent) {
                return TYPE_EVENT;
            }

            if (card.cardType == Card.CardType.CustomPhoto) {
                return TYPE_CUSTOM_PHOTO;
            }
            // If the card is a base single type card, just return the correct item view type
            else if (card.cardType == Card.CardType.Single && !TextUtils.isEmpty(card.getResolvedPreset())) {
                // A Single card with a resolved preset takes the resolver's type for its content
                // type and preset, which onCreateViewHolder then sends to the factory or its own
                // branches.
                return PresetItemViewResolver.INSTANCE.getResolvedItemViewType(card.contentType, card.getResolvedPreset(), false);
            }

            // If the card is an inline ad, use that view
            if (card.isInlineAd) {
                // Inline ads use the style's default preset instead of the card's resolved one.
                return PresetItemViewResolver.INSTANCE.getResolvedItemViewType(card.contentType, card.getStyle().getDefaultPreset(), false);
            }

            // carousel card with an internal preset
            if (card.cardType == Card.CardType.Carousel && !TextUtils.isEmpty(card.getResolvedPreset())) {
                // Carousel and Pager cards with a preset share the factory's new carousel type;
                // Grid with a preset has its own.
                return CardsViewHolderFactory.TYPE_NEW_CAROUSEL;
            }

            // grid card with an internal preset
            if (card.cardType == Card.CardType.Grid && !TextUtils.isEmpty(card.getResolvedPreset())) {
                return CardsViewHolderFactory.TYPE_GRID;
            }

            // pager card with an internal preset
            if (card.cardType == Card.CardType.Pager && !TextUtils.isEmpty(card.getResolvedPreset())) {
                return CardsViewHolderFactory.TYPE_NEW_CAROUSEL;
            }

            // Standings Card
            if (card.cardType == Card.CardType.Single && card.contentType == Card.ContentType.Views && card.views != null && card.views.length > 0 && card.views[0] != null) {
                // Standings detection needs a Single card with Views content whose first view is
                // non-null and of Standings type. A Single card with a resolved preset never gets
                // this far.
                if (card.views[0].type == com.belravel.nba.mobile.home.cards.View.ViewType.Standings) {
                    return TYPE_STANDINGS_CARD;
                }
            }

            // Everything else uses the card type's enum ordinal, which onCreateViewHolder and the
            // legacy holder constructor compare against.
            return cards.get(position).cardType.ordinal();
        }

        // Positions past the list return 0.
        return 0;

    }

    /**
     * Maps a card's resolved preset to a factory media view type. A Carousel with A14 gets the A4
     * type instead of the A14 one; unknown presets fall back to A15. A null preset throws, either
     * at equals for a Carousel or at the string switch.
     */
    public static int getMediaItemViewType(ShadowCard card) {
        if (card.getCardType() == Card.CardType.Carousel && card.getResolvedPreset().equals("A14")) {
            return CardsViewHolderFactory.TYPE_MEDIA_A4;
        }
        switch (card.getResolvedPreset()) {
            case "A1":
                return CardsViewHolderFactory.TYPE_MEDIA_A1;
            case "A4":
                return CardsViewHolderFactory.TYPE_MEDIA_A4;
            case "A13":
                return CardsViewHolderFactory.TYPE_MEDIA_A13;
            case "A14":
                return CardsViewHolderFactory.TYPE_MEDIA_A14;
            case "A15":
                return CardsViewHolderFactory.TYPE_MEDIA_A15;
            case "A16":
                return CardsViewHolderFactory.TYPE_MEDIA_A16;
            case "B1":
                return CardsViewHolderFactory.TYPE_MEDIA_B1;
            case "B6":
                return CardsViewHolderFactory.TYPE_MEDIA_B6;
            case "B7":
                return CardsViewHolderFactory.TYPE_MEDIA_B7;
            case "B8":
                return CardsViewHolderFactory.TYPE_MEDIA_B8;
            case "B9":
                return CardsViewHolderFactory.TYPE_MEDIA_B9;
            case "B10":
                return CardsViewHolderFactory.TYPE_MEDIA_B10;
            case "B12":
                return CardsViewHolderFactory.TYPE_MEDIA_B12;
            case "C4":
                return CardsViewHolderFactory.TYPE_MEDIA_C4;
            case "C5":
                return CardsViewHolderFactory.TYPE_MEDIA_C5;
            case "D12":
                return CardsViewHolderFactory.TYPE_STANDINGS_D12;
            default:
                return CardsViewHolderFactory.TYPE_MEDIA_A15;
        }
    }

    /**
     * D1 and D2 map directly, and any other preset uses D1.
     */
    public static int getScheduleItemViewType(ShadowCard card) {
        switch (card.getResolvedPreset()) {
            case "D1":
                return CardsViewHolderFactory.TYPE_SCHEDULE_D1;
            case "D2":
                return CardsViewHolderFactory.TYPE_SCHEDULE_D2;
        }
        return CardsViewHolderFactory.TYPE_SCHEDULE_D1;
    }

    /**
     * Unknown presets fall back to the G28 type.
     */
    public static int getGameBoxItemViewType(ShadowCard card) {
        switch (card.getResolvedPreset()) {
            case "G28":
                return CardsViewHolderFactory.TYPE_STATS_G28;
            case "G32":
                return CardsViewHolderFactory.TYPE_STATS_G32;
            case "E1":
                return CardsViewHolderFactory.TYPE_STATS_E1;
            case "E2":
                return CardsViewHolderFactory.TYPE_STATS_E2;
            case "F25":
                return CardsViewHolderFactory.TYPE_LEADERS_F25;
            default:
                return CardsViewHolderFactory.TYPE_STATS_G28;
        }
    }

    /**
     * Every preset, listed or not, yields the F22 type.
     */
    public static int getGameStatsItemViewType(ShadowCard card) {
        switch (card.getResolvedPreset()) {
            case "F22":
            default:
                return CardsViewHolderFactory.TYPE_STATS_F22;
        }
    }


    /**
     * Builds a cold Observable. Nothing is fetched until something subscribes, and the request
     * then runs on the subscribing scheduler. The lock covers only creating the Observable, not
     * the request. The URL is the base URL plus path, using the activity's league override when
     * the activity is a YinzActivity.
     */
    private synchronized Observable<ArrayList<MediaItem>> getMediaItemObservable(String path) {
        return Observable.fromCallable(new Callable<ArrayList<MediaItem>>() {
            @Override
            public ArrayList<MediaItem> call() throws Exception {

                String url;
                if (activity instanceof YinzActivity) {
                    url = Config.getBaseUrl(((YinzActivity) activity).getOverrideLeagueString()) + path;
                } else {
                    url = Config.getBaseUrl() + path;
                }
                Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,
                        true, true, true);

                ArrayList<MediaItem> mediaItems = new ArrayList<>();

                // Absent data or an unsuccessful response gives an empty list rather than an
                // error. Otherwise every item of every media group is flattened in order into one
                // list.
                if (conn.data != null && conn.successfulResponse()) {
                    Node mediaList = NodeFactory.nodeFromBytes(conn.data);
                    MediaData mediaData = new MediaData(mediaList);
                    for (MediaGroup group : mediaData) {
                        for (MediaItem item : group) {
                            mediaItems.add(item);
                        }
                    }
                }
                return mediaItems;
            }
        });
    }

    /**
     * Same URL and request handling as the media observable. Each child node named Boxscore
     * becomes one BoxScoreData, in document order, and a failed request gives an empty list.
     */
    private synchronized Observable<ArrayList<BoxScoreData>> getGameItemObservable(String path) {
        return Observable.fromCallable(new Callable<ArrayList<BoxScoreData>>() {
            @Override
            public ArrayList<BoxScoreData> call() throws Exception {

                String url;
                if (activity instanceof YinzActivity) {
                    url = Config.getBaseUrl(((YinzActivity) activity).getOverrideLeagueString()) + path;
                } else {
                    url = Config.getBaseUrl() + path;
                }
                Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,
                        true, true, true);

                ArrayList<BoxScoreData> gameItems = new ArrayList<>();

                if (conn.data != null && conn.successfulResponse()) {
                    Node gameItems_list = NodeFactory.nodeFromBytes(conn.data);
                    for (Node n : gameItems_list.getChildrenWithName("Boxscore")) {
                        BoxScoreData boxScoreData = new BoxScoreData(n);
                        gameItems.add(boxScoreData);
                    }
                }
                return gameItems;
            }
        });
    }

    /**
     * Appends a vertical list to the card view: a black rule 4 pixels high, then one tappable row
     * per view that resolves the view's URL. card.views must be non-null, since the loop does not
     * check it.
     */
    private void setupStyledButtons(HomeRecyclerViewHolder holder, final Card card) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Add padding in case card has a title
        if (!TextUtils.isEmpty(card.header.getTitle())) {
            // The 45 dp top padding keeps the rows clear of the card title when there is one.
            linearLayout.setPadding(0, UiUtils.dpToPixels(45), 0, 0);
        }

        View divider = new View(context);
        divider.setBackgroundColor(Color.BLACK);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        linearLayout.addView(divider);
        holder.cardView.addView(linearLayout);

        for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
            View itemView = inflater.inflate(R.layout.item_styled_button, linearLayout, false);
            TextView titleTextView = itemView.findViewById(R.id.title_text_view);
            titleTextView.setText(view.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl(view.URL, context);
                }
            });

            linearLayout.addView(itemView);
        }
    }

    /**
     * Without media items, the card asks the loader to fetch data for this holder's adapter
     * position and builds nothing. With items, it rebuilds the pager: the old adapter and page
     * listeners are dropped, a fresh adapter receives the pages, and the dots follow page
     * selection.
     */
    private void setUpMediaCards(final HomeRecyclerViewHolder holder, final Card card) {
        List<MediaItem> items = Card.getMediaItems(card);
        if (items == null) {
            if (loader != null) {
                loader.loadDataFor(card, holder.getAdapterPosition());
            }
        } else {
            Log.i("card debug", "holder: " + holder + " card path:" + card.getParameters().getPath());
            if (context != null) {
                // The adapter is rebuilt on every bind, so a rebind with new items replaces the
                // old pages.
                holder.viewPager.setAdapter(null);
                // Listeners are cleared as well; otherwise each rebind would add one more listener
                // driving the dots.
                holder.viewPager.clearOnPageChangeListeners();
                if (holder.viewPager.getAdapter() == null) {
                    final SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter() {
                        @Override
                        public float getPageWidth(int position) {
                            // Each page takes a 1/span share of the pager width; for example, a
                            // span count of 2 shows two pages side by side.
                            return 1 / (float) context.getResources().getInteger(R.integer.home_screen_span_count);
                        }
                    };
                    // The page margin comes from the carousel offset dimension. With clipToPadding
                    // off, neighbouring pages can draw into the pager's padding.
                    final float value = context.getResources().getDimension(R.dimen.media_carousel_offset);
                    holder.viewPager.setPageMargin((int) value);
                    holder.viewPager.setClipToPadding(false);
                    holder.viewPager.setAdapter(adapter);

                    // The page count is the smaller of the configured maximum and the item count.
                    // For example, a maximum of 5 with 3 items gives 3 pages and 3 dots.
                    for (int i = 0; i < card.getParameters().getCarouselMaxLength() && i < items.size(); i++) {
                        MediaItem item = items.get(i);
                        adapter.addView(mediaViewFromItem(item, holder.viewPager));
                    }
                    holder.page_control.setNumberOfDots(adapter.getCount());
                    holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            holder.page_control.setSelected(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    holder.page_control.setVisibility(View.VISIBLE);
                    // Pages were added after setAdapter, so the adapter is told its contents
                    // changed.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Inflates one media tile, binds the item through the generated data binding, and plays the
     * item in MediaActivity on tap.
     */
    private View mediaViewFromItem(final MediaItem item, ViewPager carouselFrame) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mediaView = inflater.inflate(R.layout.media_carousel_card, carouselFrame, false);
        MediaCarouselCardBinding binding = MediaCarouselCardBinding.bind(mediaView);

        binding.setItem(item);

        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActivity.playMediaItem(context, item, "RELATED_MEDIA");
            }
        });
        return mediaView;
    }

    /**
     * Builds one game tile with both tricodes and light-background logos. The state label and the
     * two score slots depend on box_state.
     */
    private View gameViewFromItem(final BoxScoreData item, LinearLayout carouselFrame) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View gameView = inflater.inflate(R.layout.game_carousel_card, carouselFrame, false);

        TextView gameState = (TextView) gameView.findViewById(R.id.game_carousel_card_game_state);
        TextView homeTricode = (TextView) gameView.findViewById(R.id.game_carousel_card_home_team_tri);
        TextView awayTricode = (TextView) gameView.findViewById(R.id.game_carousel_card_away_team_tri);
        ImageView homeLogo = (ImageView) gameView.findViewById(R.id.game_carousel_card_home_team_logo);
        ImageView awayLogo = (ImageView) gameView.findViewById(R.id.game_carousel_card_away_team_logo);
        TextView homeScore = (TextView) gameView.findViewById(R.id.game_carousel_card_home_team_score);
        TextView awayScore = (TextView) gameView.findViewById(R.id.game_carousel_card_away_team_score);

        homeTricode.setText(item.homeTeam.triCode);
        awayTricode.setText(item.awayTeam.triCode);
        Picasso.get().load(LogoFactory.logoUrl(item.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(awayLogo);
        Picasso.get().load(LogoFactory.logoUrl(item.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(homeLogo);

        // FINAL and CURRENT show scores, with CURRENT using the live background and the game state
        // text. PREVIEW reuses the score slots for team records and shows the day-and-time text,
        // falling back to the time alone when that text is empty. Any other state leaves label and
        // scores as inflated.
        switch (item.box_state) {
            case FINAL:
                gameState.setBackgroundColor(context.getResources().getColor(R.color.white));
                gameState.setTextColor(context.getResources().getColor(com.example.testapp.R.color.text_black));
                gameState.setText("FINAL");
                homeScore.setText(item.homeTeam.score);
                awayScore.setText(item.awayTeam.score);
                break;
            case CURRENT:
                gameState.setBackgroundResource(R.drawable.live_indicator_bg);
                gameState.setTextColor(context.getResources().getColor(com.example.testapp.R.color.text_white));
                gameState.setText(item.game_state);
                homeScore.setText(item.homeTeam.score);
                awayScore.setText(item.awayTeam.score);
                break;
            case PREVIEW:
                if (!TextUtils.isEmpty(item.date_time_formatted_dow)) {
                    gameState.setText(item.date_time_formatted_dow);
                } else {
                    gameState.setText(item.time_formatted);
                }
                gameState.setBackgroundColor(context.getResources().getColor(R.color.white));
                gameState.setTextColor(context.getResources().getColor(com.example.testapp.R.color.text_black));
                homeScore.setText(item.homeTeam.record);
                awayScore.setText(item.awayTeam.record);
                break;

        }
        // Opens the game stats screen for this game id with selected type 0.
        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GameStatsTabActivity.class);
                i.putExtra("Game stats tab activity extra game id", item.gameId);
                i.putExtra("Game stats tab activity extra selected type", 0);
                context.startActivity(i);
            }
        });
        return gameView;
    }

    /**
     * Uses the physical horizontal dpi over the 160 baseline density. For example, 10 dp at an
     * xdpi of 320 gives round(10 × 2) = 20 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Adds one child to the carousel frame per view. Uber, Player and Thumbnail views become image
     * sub-cards, Standings views become a standings card, and other view types add nothing. Null
     * or empty views leave the frame empty.
     */
    private void setUpViewsCards(final HomeRecyclerViewHolder holder, final Card card) {
        if (card.views == null) {
            return;
        }
        if (card.views.length == 0) {
            return;
        }
        for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (view.type) {
                case Uber:
                case Player:
                case Thumbnail:
                    AnalyticsReportingSubCardView carouselCard;
                    // A backgroundTypeStyle of None, in any letter case, picks the flat layout
                    // variant.
                    if (!TextUtils.isEmpty(view.backgroundTypeStyle) && view.backgroundTypeStyle.equalsIgnoreCase("None")) {
                        carouselCard = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card_style_none, holder.carouselFrame, false);
                    }
                    else {
                        carouselCard = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_thumb_carousel_card, holder.carouselFrame, false);
                    }

                    // Analytics
                    carouselCard.major = resourceMajor;
                    // Each sub-card reports with the adapter's major, a null minor and the view's
                    // analytics id as type minor.
                    carouselCard.minor = null;
                    carouselCard.typeMinor = view.analyticsId;

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

                    // Split-equally layouts divide the screen width, less padding, evenly among
                    // the views. Padding is 10 dp plus the card's horizontal margin plus 3 dp per
                    // view. At one pixel per dp, 1080 px wide, margin 8 and 3 views: padding 27,
                    // so each card is (1080 − 27) / 3 = 351 px.
                    if (card.getLayout() != null && card.getLayout().isSplitEqually()) {
                        int padding = UiUtils.dpToPixels(10) + UiUtils.dpToPixels(card.getStyle().getCardHorizontalMargin().getMarginInDp()) + UiUtils.dpToPixels(card.views.length * 3);

                        if (card.views.length > 0) {
                            carouselCard.setLayoutParams(new FrameLayout.LayoutParams(((metrics.widthPixels) - padding) / (card.views.length), FrameLayout.LayoutParams.WRAP_CONTENT));
                        } else {
                            carouselCard.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        }

                    }

                    else if (view.getLayout().getAllocation() < 1.0f) {
                        // Otherwise, a view allocation below 1.0 takes that fraction of the width
                        // minus 10 dp and 3 dp per view. For example, at one pixel per dp with 2
                        // views: 0.5 × (1080 − 16) = 532 px. Allocations of 1.0 or more keep the
                        // inflated params.
                        int padding = UiUtils.dpToPixels(10) + UiUtils.dpToPixels(card.views.length * 3);
                        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(((int)((metrics.widthPixels - padding) * view.getLayout().getAllocation())), FrameLayout.LayoutParams.WRAP_CONTENT);
                        carouselCard.setLayoutParams(cardParams);
                    }

                    // Inflating with carouselCard as the root attaches the image page to it and
                    // returns carouselCard itself, so child refers to the sub-card from here on.
                    View child = inflater.inflate(R.layout.card_view_image_page, carouselCard);

                    // Layouts that are not split equally size the sub-card from the view's dp
                    // size: a quarter of each dimension in pixels plus 30. For example, 200 dp
                    // tall at one pixel per dp gives 80 px. These LinearLayout params replace any
                    // width set above.
                    if (card.getLayout() != null && !card.getLayout().isSplitEqually()) {
                        LinearLayout.LayoutParams params;
                        Log.d("Inside carousel frame", "icons_size" + isIconSizeCards);
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.height = UiUtils.pixelsFromDips(view.getLayout().getSize().getHeight(), context) / 4 + 30;
                        params.width = UiUtils.pixelsFromDips(view.getLayout().getSize().getWidth(), context) / 4 + 30;

                        Log.d("icons_size:", params.height + " " + params.width);
                        child.setLayoutParams(params);
                    }

                    Picasso.get().load(view.imageUrl).into((ImageView) child.findViewById(R.id.card_view_image_thumb));

                    // Flat background styles also drop the sub-card's elevation.
                    if (view.backgroundTypeStyle != null && view.backgroundTypeStyle.equalsIgnoreCase("None")) {
                        child.setElevation(0f);
                    }

                    // When both texts are empty the whole text block is hidden; otherwise each
                    // empty one is hidden on its own.
                    if ("".equals(view.title) && "".equals(view.description)) {
                        child.findViewById(R.id.text_fields).setVisibility(View.GONE);
                    } else {
                        if (!"".equals(view.title)) {
                            ((TextView) child.findViewById(butterknife.R.id.title)).setText(view.title);
                        } else {
                            child.findViewById(butterknife.R.id.title).setVisibility(View.GONE);
                        }
                        if (!"".equals(view.description)) {
                            ((TextView) child.findViewById(R.id.description)).setText(view.description);
                        } else {
                            child.findViewById(R.id.description).setVisibility(View.GONE);
                        }
                    }


                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YCUrl ycUrl = new YCUrl(view.URL);
                            AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, view.analyticsId, Config.APP_ID);
                            // Every tap is logged, but only app links are resolved, and they are
                            // pushed on top of the stack.
                            if (ycUrl.isYCLink()) {
                                YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                            }
                        }
                    });

                    // For Uber views, an application object that implements RenderThirdPartyCard
                    // draws into the sub-card before it is added.
                    if (view.type.equals(com.belravel.nba.mobile.home.cards.View.ViewType.Uber) && context.getApplicationContext() instanceof RenderThirdPartyCard) {
                        RenderThirdPartyCard delegate = (RenderThirdPartyCard) context.getApplicationContext();
                        delegate.drawCard(view, carouselCard);
                    }

                    holder.carouselFrame.addView(child);
                    break;

                case Standings:
                    // Every bind registers a team-data listener. Only the first data delivered is
                    // kept, and then a full refresh is posted to the main looper so standings
                    // cards rebind with it. Until then, the creators receive null teamData.
                    Config.teamDataCache.registerForTeamDataCallback(new TeamDataCache.TeamDataListener() {
                        @Override
                        public void onTeamDataReceived(TeamData data) {
                            // Refresh only on the first team data received
                            if (teamData == null) {
                                teamData = data;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, activity, card);

                    ViewGroup standingsCard;
                    // The NBA creator receives the whole card; the other creator receives only its
                    // style.
                    if (Config.isNBAApp()) {
                        standingsCard = NBAStandingsCardCreator.getStandingsCard(holder.carouselFrame, teamData, activity, resourceMajor, view.analyticsId, card);
                    } else {
                        standingsCard = NFLStandingsCardCreator.getStandingsCard(holder.carouselFrame, teamData, activity, resourceMajor, view.analyticsId, card.getStyle());
                    }
                    holder.carouselFrame.addView(standingsCard);
            }
            // Runs inside the loop after each view, so the dots appear once the card holds more
            // than one view.
            if (card.views.length > 1) {
                holder.page_control.setNumberOfDots(card.views.length);
                holder.page_control.setVisibility(View.VISIBLE);
            }

            // The icon-size flag hides the dots and is reset after its first use.
            if (isIconSizeCards) {
                holder.page_control.setVisibility(View.GONE);
                isIconSizeCards = false;
            }
        }
    }

    /**
     * Posts the add to the UI thread through the activity, so cache callbacks may call it from any
     * thread.
     */
    private void addViewToFrame(final View v, final LinearLayout frame) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frame.addView(v);
            }
        });
    }

    /**
     * Detaches every cache listener and live subscription held by a legacy holder, so late data
     * cannot write into a holder that now shows another card. Factory holders are not handled
     * here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeRecyclerViewHolder) {
            HomeRecyclerViewHolder h = (HomeRecyclerViewHolder) holder;
            Config.gameStatsCache.unregisterGameStatsListener(h.mGameFlowListener);
            Config.gameStatsCache.unregisterTeamLeadersListener(h.mTeamLeadersListener);
            Config.draftDataCache.unregisterForHomeDraftDataCallback(h.mHomeDraftDataListener);
            Config.playoffsDataCache.unregisterForPlayoffsDataCallback(h.mPlayoffsDataListener);
            if (h.mediaSubscription != null && !h.mediaSubscription.isUnsubscribed()) {
                h.mediaSubscription.unsubscribe();
            }
            if (h.gameSubscription != null && !h.gameSubscription.isUnsubscribed()) {
                h.gameSubscription.unsubscribe();
            }
        }
    }

    private void setUpGamesCards(final HomeRecyclerViewHolder holder, final Card card) {
        // Fetches box scores on the io scheduler and builds tiles on the main thread. The
        // subscription is kept on the holder so recycling can cancel it, and it is ended after the
        // first result or on error. Tiles go into the carousel frame; the pager only receives an
        // empty adapter and its page margin.
        holder.gameSubscription = getGameItemObservable(card.getParameters().getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<BoxScoreData>>() {
                               @Override
                               public void call(ArrayList<BoxScoreData> boxScoreData) {
                                   Log.i("card debug", "holder: " + String.valueOf(holder) + " card path:" + card.getParameters().getPath());
                                   // A null result or a null context skips the tile build, and the
                                   // subscription then stays open until recycling.
                                   if (context != null && boxScoreData != null) {
                                       final SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter() {
                                           @Override
                                           public float getPageWidth(int position) {
                                               return 1 / (float) context.getResources().getInteger(R.integer.home_screen_span_count);
                                           }
                                       };
                                       final float value = context.getResources().getDimension(R.dimen.media_carousel_offset);
                                       holder.viewPager.setPageMargin((int) value);
                                       holder.viewPager.setClipToPadding(false);
                                       holder.viewPager.setAdapter(adapter);

                                       // Old tiles are dropped so a new result replaces them; null
                                       // entries in the list are skipped.
                                       if (holder.carouselFrame.getChildCount() > 0) {
                                           holder.carouselFrame.removeAllViews();
                                       }
                                       for (BoxScoreData item : boxScoreData) {
                                           if (item != null) {
                                               View gameView = gameViewFromItem(item, holder.carouselFrame);
                                               holder.carouselFrame.addView(gameView);
                                           }
                                       }
                                       holder.gameSubscription.unsubscribe();
                                       adapter.notifyDataSetChanged();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On error the carousel keeps whatever it held, and only the
                                // subscription is ended.
                                holder.gameSubscription.unsubscribe();
                            }
                        });
    }

    /**
     * The holder's leaders listener accepts only results whose key matches the refresh key the
     * caller set just before this call.
     */
    private void setUpPlayerCards(HomeRecyclerViewHolder holder, Card card) {
        Config.gameStatsCache.registerForTeamLeadersCallback(card.id, card.getParameters().getPath(), holder.mTeamLeadersListener);
    }

    /**
     * The holder's draft listener rebuilds the carousel through setDraftData whenever the cache
     * delivers data.
     */
    private void setUpDraftCards(HomeRecyclerViewHolder holder, Card card) {
        Config.draftDataCache.registerForHomeDraftDataCallback(holder.mHomeDraftDataListener);
    }

    /**
     * Rebuilds the draft carousel on the UI thread. An empty result hides the dots and keeps the
     * existing children. Otherwise each non-null pick gets a card with its name, college, position
     * and labels such as "Round 1" and "Pick 3".
     */
    private void setDraftData(final HomeDraftData data, final HomeRecyclerViewHolder holder) {
        final LinearLayout carouselFrame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (data.isEmpty()) {
                    holder.page_control.setVisibility(View.GONE);
                } else {
                    if (carouselFrame.getChildCount() > 0) {
                        carouselFrame.removeAllViews();
                    }
                    for (Pick pick : data) {
                        if (pick != null) {
                            AnalyticsReportingSubCardView card = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_draft_page, carouselFrame, false);
                            card.major = resourceMajor;
                            // The pick id becomes the analytics minor of each draft card.
                            card.minor = pick.id;

                            ((TextView) card.findViewById(R.id.draft_player_name)).setText(pick.title);
                            ((TextView) card.findViewById(R.id.draft_player_university)).setText(pick.college);
                            ((TextView) card.findViewById(R.id.draft_player_position)).setText(pick.position);
                            ((TextView) card.findViewById(R.id.draft_player_round)).setText("Round " + pick.round);
                            ((TextView) card.findViewById(R.id.draft_player_pick)).setText("Pick " + pick.pick_in_round);
                            ImageView playerImage = card.findViewById(R.id.draft_player_image);
                            if (playerImage != null && !TextUtils.isEmpty(pick.imageURL)) {
                                Picasso.get().load(pick.imageURL).into(playerImage);
                            }
                            carouselFrame.addView(card);
                        }
                    }
                    // The dot count is the size of the data, null picks included.
                    holder.page_control.setNumberOfDots(data.size());
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the menu frame from scratch. It adds an optional header row with the card title,
     * then one row per view with icon, title, optional description and a tap that resolves the
     * view URL.
     */
    private void setUpMenuCards(HomeRecyclerViewHolder holder, final Card card) {
        LayoutInflater inflater = LayoutInflater.from(context);
        holder.menuFrame.removeAllViews();

        if (!TextUtils.isEmpty(card.header.getTitle())) {
            View headerRow = inflater.inflate(R.layout.table_header_row, holder.menuFrame, false);
            ((TextView) headerRow.findViewById(R.id.table_header_row_text)).setText(card.header.getTitle());
            holder.menuFrame.addView(headerRow);
        }

        if (card.views != null && card.views.length > 0) {
            for (final com.belravel.nba.mobile.home.cards.View view : card.views) {
                View item = inflater.inflate(R.layout.table_item_row, holder.menuFrame, false);
                // Icons load only when an image URL is given. Icon and row descriptions both
                // prefer the style's accessibility text and fall back to the view's internal name.
                if (!TextUtils.isEmpty(view.imageUrl)) {
                    ImageView iconView = item.findViewById(com.belravel.nbamoji.R.id.table_item_icon);
                    Picasso.get().load(view.imageUrl).into(iconView);

                    if (card.getStyle() != null && !TextUtils.isEmpty(card.getStyle().getAccessibilityText())) {
                        iconView.setContentDescription(card.getStyle().getAccessibilityText());
                    } else {
                        iconView.setContentDescription(view.internalName);
                    }
                }

                ((TextView) item.findViewById(R.id.table_item_title)).setText(view.title);
                // An empty description hides the description line.
                if (TextUtils.isEmpty(view.description)) {
                    item.findViewById(R.id.table_item_description).setVisibility(View.GONE);
                } else {
                    ((TextView) item.findViewById(R.id.table_item_description)).setText(view.description);
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(view.URL, v.getContext());
                    }
                });

                if (card.getStyle() != null && !TextUtils.isEmpty(card.getStyle().getAccessibilityText())) {
                    item.setContentDescription(card.getStyle().getAccessibilityText());
                } else {
                    item.setContentDescription(view.internalName);
                }

                holder.menuFrame.addView(item);
            }
        }
    }


    /**
     * The holder's playoffs listener passes each delivery to setPlayoffsData.
     */
    private void setUpPlayoffsCards(HomeRecyclerViewHolder holder, Card card) {
        DLog.v("PLAYOFFS", "in setUpPlayoffsCards");
        Config.playoffsDataCache.registerForPlayoffsDataCallback(holder.mPlayoffsDataListener);
    }

    /**
     * Rebuilds the playoffs carousel on the UI thread. A series summary card with one chip per
     * game comes first, then one card per game, so there are games + 1 dots; for example, 7 games
     * give 8 dots.
     */
    private void setPlayoffsData(final PlayoffsData data, final HomeRecyclerViewHolder holder) {
        DLog.v("PLAYOFFS", "in setPlayoffsData");
        final LinearLayout carouselFrame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (carouselFrame.getChildCount() > 0) {
                    carouselFrame.removeAllViews();
                }

                //Create the "Series" card;
                AnalyticsReportingSubCardView card = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.playoffs_overview_card, carouselFrame, false);
                // Summary and game cards use fixed analytics majors instead of the adapter's
                // major.
                card.major = "PLAYOFF_SUMMARY";
                card.minor = null;
                ((TextView) card.findViewById(R.id.playoffs_overview_right_team)).setText(data.opponentName);
                ((TextView) card.findViewById(R.id.playoffs_overview_left_team)).setText(data.name);
                ((TextView) card.findViewById(R.id.playoffs_overview_right_seed)).setText(data.opponentSeed);
                ((TextView) card.findViewById(R.id.playoffs_overview_left_seed)).setText(data.seed);
                ((TextView) card.findViewById(R.id.playoffs_overview_at_vs)).setText(data.vsAt);
                String leftLogoUrl = (LogoFactory.logoUrl(data.triCode, LogoFactory.BackgroundType.LIGHT));
                String rightLogoUrl = (LogoFactory.logoUrl(data.opponentTriCode, LogoFactory.BackgroundType.LIGHT));
                // Summary logos load only for non-empty URLs.
                if (!TextUtils.isEmpty(rightLogoUrl)) {
                    Picasso.get().load(rightLogoUrl).into((ImageView) card.findViewById(R.id.playoffs_overview_right_logo));
                }
                if (!TextUtils.isEmpty(leftLogoUrl)) {
                    Picasso.get().load(leftLogoUrl).into((ImageView) card.findViewById(R.id.playoffs_overview_left_logo));
                }


                LinearLayout chipsFrame = (LinearLayout) card.findViewById(R.id.playoffs_chips_frame);

                for (PlayoffsData.PlayoffsGame chip : data.series) {
                    //IF PLAYED
                    View chipView;
                    // A game with a winner gets a chip filled with the winner's primary color and
                    // labelled with its tricode. An unplayed game gets a numbered chip, counted
                    // from 1 by its position in the series.
                    if (chip.winnerTriCode != null) {
                        chipView = inflater.inflate(R.layout.playoffs_chip, chipsFrame, false);
                        ImageView circle = (ImageView) chipView.findViewById(R.id.playoffs_chip_circle);
                        // The chip circle's drawable is cast to GradientDrawable, and setting its
                        // color recolors the circle.
                        GradientDrawable bg = (GradientDrawable) circle.getDrawable();
                        int color = Color.parseColor("#" + LogoFactory.primaryColorForTriCode(chip.winnerTriCode));
                        ((TextView) chipView.findViewById(R.id.playoffs_chip_tricode)).setText(chip.winnerTriCode);
                        bg.setColor(color);
                    } else {
                        chipView = inflater.inflate(R.layout.layout_playoffs_unplayed_chip, chipsFrame, false);
                        ((TextView) chipView.findViewById(R.id.playoffs_chip_number)).setText(String.valueOf(data.series.indexOf(chip) + 1));
                    }
                    chipsFrame.addView(chipView);
                }

                carouselFrame.addView(card);


                //Create game cards
                for (PlayoffsData.PlayoffsGame item : data.series) {
                    // Kept in a final local so the click listener can read the game id.
                    final PlayoffsData.PlayoffsGame game = item;
                    AnalyticsReportingSubCardView subcard = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.playoffs_game_card, carouselFrame, false);
                    subcard.major = "PLAYOFF_GAME";
                    subcard.minor = item.id;
                    ((TextView) subcard.findViewById(R.id.playoffs_game_left_team)).setText(item.awayName);
                    ((TextView) subcard.findViewById(R.id.playoffs_game_right_team)).setText(item.homeName);
                    ((TextView) subcard.findViewById(R.id.playoffs_game_number)).setText(item.label);
                    ((TextView) subcard.findViewById(R.id.playoffs_game_tv_text)).setText(item.tv);
                    ((TextView) subcard.findViewById(R.id.playoffs_game_left_score)).setText(item.awayScore);
                    ((TextView) subcard.findViewById(R.id.playoffs_game_right_score)).setText(item.homeScore);


                    // An empty home score marks an unplayed game: scores are hidden, the TV text
                    // is shown, and date and time fill the two lower labels. Played games show
                    // scores, hide the TV text, and put the game state and numeric text in those
                    // labels instead.
                    if ("".equals(item.homeScore)) {

                        subcard.findViewById(R.id.playoffs_game_left_score).setVisibility(View.GONE);
                        subcard.findViewById(R.id.playoffs_game_right_score).setVisibility(View.GONE);

                        subcard.findViewById(R.id.playoffs_game_tv_text).setVisibility(View.VISIBLE);

                        ((TextView) subcard.findViewById(R.id.playoffs_game_date)).setText(item.date);
                        ((TextView) subcard.findViewById(R.id.playoffs_game_time)).setText(item.time);
                    } else {

                        subcard.findViewById(R.id.playoffs_game_left_score).setVisibility(View.VISIBLE);
                        subcard.findViewById(R.id.playoffs_game_right_score).setVisibility(View.VISIBLE);

                        subcard.findViewById(R.id.playoffs_game_tv_text).setVisibility(View.GONE);

                        ((TextView) subcard.findViewById(R.id.playoffs_game_date)).setText(item.gameState);
                        ((TextView) subcard.findViewById(R.id.playoffs_game_time)).setText(item.numeric);
                    }
                    // Game logos load without an empty-URL check, unlike the summary logos.
                    String leftLogoGameUrl = (LogoFactory.logoUrl(item.awayTriCode, LogoFactory.BackgroundType.LIGHT));
                    String rightLogoGameUrl = (LogoFactory.logoUrl(item.homeTriCode, LogoFactory.BackgroundType.LIGHT));
                    Picasso.get().load(rightLogoGameUrl).into(((ImageView) subcard.findViewById(R.id.playoffs_game_right_logo)));
                    Picasso.get().load(leftLogoGameUrl).into(((ImageView) subcard.findViewById(R.id.playoffs_game_left_logo)));
                    // Opens game stats for this game, adding the league override when one is set.
                    subcard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, GameStatsTabActivity.class);
                            i.putExtra("Game stats tab activity extra game id", game.id);
                            if (leagueOverride != null) {
                                i.putExtra("yinz actvity extra league param", leagueOverride);
                            }
                            context.startActivity(i);
                        }
                    });
                    carouselFrame.addView(subcard);
                }
                holder.page_control.setNumberOfDots(data.series.size() + 1);
                holder.page_control.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the leaders carousel on the UI thread. No leaders hides the dots. Otherwise each
     * leader gets a card with name, position, height and weight, up to five stats, a photo, and a
     * tap that opens the player screen.
     */
    private void setPlayerCardData(final TeamLeadersData data, final HomeRecyclerViewHolder holder) {
        final LinearLayout carouselFrame = holder.carouselFrame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (data.leaders == null || data.leaders.isEmpty()) {
                    holder.page_control.setVisibility(View.GONE);
                } else {
                    if (carouselFrame.getChildCount() > 0) {
                        carouselFrame.removeAllViews();
                    }
                    for (final Leader item : data.leaders) {
                        final AnalyticsReportingSubCardView card = (AnalyticsReportingSubCardView) inflater.inflate(R.layout.card_view_player_page, carouselFrame, false);
                        card.major = resourceMajor;
                        card.minor = null;
                        final String playerId = item.id;
                        // The type minor is PLAYER|id, the same string the click event reports.
                        card.typeMinor = "PLAYER" + "|" + playerId;
                        ((TextView) card.findViewById(R.id.player_name)).setText(item.name);
                        ((TextView) card.findViewById(R.id.player_position)).setText(item.position);
                        ((TextView) card.findViewById(R.id.player_height_weight)).setText(String.format("%s, %s", item.height, item.weight));
                        // Five or more stats fill all slots; fewer fill the first ones
                        switch (item.stats.size()) {
                            // The cases fall through and fill slots from the highest down. With 3
                            // stats, cases 3, 2 and 1 set slots 3, 2 and 1. With 7 stats, the
                            // default sets slot 5, then slots 4 to 1, and stats past the fifth are
                            // not shown.
                            case 0:
                                break;
                            default:
                                ((TextView) card.findViewById(R.id.player_stat_5_title)).setText(item.stats.get(4).statAbbreviation);
                                ((TextView) card.findViewById(R.id.player_stat_5_value)).setText(item.stats.get(4).statValueShort);
                            case 4:
                                ((TextView) card.findViewById(R.id.player_stat_4_title)).setText(item.stats.get(3).statAbbreviation);
                                ((TextView) card.findViewById(R.id.player_stat_4_value)).setText(item.stats.get(3).statValueShort);
                            case 3:
                                ((TextView) card.findViewById(R.id.player_stat_3_title)).setText(item.stats.get(2).statAbbreviation);
                                ((TextView) card.findViewById(R.id.player_stat_3_value)).setText(item.stats.get(2).statValueShort);
                            case 2:
                                ((TextView) card.findViewById(R.id.player_stat_2_title)).setText(item.stats.get(1).statAbbreviation);
                                ((TextView) card.findViewById(R.id.player_stat_2_value)).setText(item.stats.get(1).statValueShort);
                            case 1:
                                ((TextView) card.findViewById(R.id.player_stat_1_title)).setText(item.stats.get(0).statAbbreviation);
                                ((TextView) card.findViewById(R.id.player_stat_1_value)).setText(item.stats.get(0).statValueShort);
                        }
                        Picasso.get().load(item.imageUrl).into((ImageView) card.findViewById(R.id.player_image));
                        carouselFrame.addView(card);

                        card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PlayerActivity.getIntent(context, playerId);

                                // The player image is the shared element of the scene transition,
                                // so context must be an Activity for this cast.
                                ActivityOptionsCompat options = ActivityOptionsCompat
                                        .makeSceneTransitionAnimation((Activity) context, card.findViewById(R.id.player_image), "playerImage");
                                AnalyticsManager.registerCardViewClickEvent(resourceMajor, null, "PLAYER" + "|" + playerId, Config.APP_ID);
                                // The image URL is passed along so the player screen can show the
                                // same picture during the transition.
                                intent.putExtra(TabletPlayerActivity.IMAGE_URL, item.imageUrl);
                                if (leagueOverride != null) {
                                    intent.putExtra("yinz actvity extra league param", leagueOverride);
                                }

                                activity.startActivity(intent, options.toBundle());
                            }
                        });
                    }
                    holder.page_control.setNumberOfDots(data.leaders.size());
                    holder.page_control.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Legacy holder whose fields depend on the view type given to its constructor. Fields its type
     * does not use stay null, and each bind branch relies only on the ones its type sets. It also
     * owns the cache listeners registered during bind and the Rx subscriptions, all released in
     * onViewRecycled.
     */
    public class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup cardView;
        ViewPager viewPager;
        ViewPager viewPager255;
        LinearLayout carouselFrame;
        ReactiveHorizontalScrollView scrollView;
        LinearLayout buttonFrame;
        CurrentGamesView currentGamesView;
        PageControl page_control;
        AdView adView;
        ImageView adImage;
        View eventView;
        LinearLayout menuFrame;
        MediaItemListView mMediaItemListView;
        MediaItemGridView mMediaItemGridView;
        ImageView cardBGImage;


        /**
         * Kept on the holder so onViewRecycled can cancel a pending fetch.
         */
        public Subscription gameSubscription;
        Subscription mediaSubscription;
        /**
         * Identifies the stats this holder currently expects. Bind sets it to path plus id, or
         * resets it to empty.
         */
        String statsRefreshKey;

        /**
         * The default game-flow listener builds a game flow card and adds it to the carousel frame
         * on the UI thread. GameStats binds replace it with a listener that fills viewPager255
         * instead.
         */
        GameStatsCache.GameStatsListener mGameFlowListener = new GameStatsCache.GameStatsListener() {

            @Override
            public void onGameStatsLoaded(String gameId, GameStatsCardData data) {
                ViewGroup gameFlowCard = CardCreator.getGameFlowCard(cardView, data, activity, resourceMajor);
                addViewToFrame(gameFlowCard, carouselFrame);
            }
        };

        GameStatsCache.TeamLeadersListener mTeamLeadersListener = new GameStatsCache.TeamLeadersListener() {

            @Override
            public void onTeamLeadersLoaded(String refreshKey, TeamLeadersData data) {
                // Results for any other key belong to a card this holder no longer shows and are
                // dropped.
                if (refreshKey.equals(statsRefreshKey)) {
                    setPlayerCardData(data, HomeRecyclerViewHolder.this);
                }
            }
        };

        /**
         * Both listeners pass the data on with this holder, and the setters do the view work on
         * the UI thread.
         */
        PlayoffsDataCache.PlayoffsDataListener mPlayoffsDataListener = new PlayoffsDataCache.PlayoffsDataListener() {
            @Override
            public void onPlayoffsDataReceived(PlayoffsData data) {
                setPlayoffsData(data, HomeRecyclerViewHolder.this);
            }
        };

        DraftDataCache.HomeDraftDataListener mHomeDraftDataListener = new DraftDataCache.HomeDraftDataListener() {
            @Override
            public void onDraftDataReceived(HomeDraftData data) {
                setDraftData(data, HomeRecyclerViewHolder.this);
            }
        };


        /**
         * Looks up only the child views its view type uses, returning early for ad, event, custom
         * photo and menu types. Fields for views absent from the inflated layout stay null.
         */
        HomeRecyclerViewHolder(View v, int viewType, String major) {
            super(v);
            this.cardView = (ViewGroup) v;
            if (adView == null) {
                adView = new AdView(v.getContext());
            }

            // Inline ad and custom photo holders keep only an image view, under the same adImage
            // field.
            if (viewType == TYPE_INLINE_AD) {
                this.adImage = (ImageView) v.findViewById(R.id.ad_image);
                return;
            }

            if (viewType == TYPE_EVENT) {
                eventView = v;
                return;
            }

            if (viewType == TYPE_CUSTOM_PHOTO) {
                this.adImage = (ImageView) v.findViewById(R.id.custom_photo);
                return;
            }

            // For menu sections the root view itself is the frame that rows are added to.
            if (viewType == Card.CardType.MenuSection.ordinal()) {
                menuFrame = (LinearLayout)v;
                return;
            }

            // The analytics major is set once here; each bind only sets the type minor.
            if (cardView instanceof AnalyticsReportingCardView) {
                ((AnalyticsReportingCardView) cardView).major = major;
                ((AnalyticsReportingCardView) cardView).minor = null;
            }
            this.buttonFrame = (LinearLayout) v.findViewById(R.id.card_view_button_frame);
            this.page_control = (PageControl) v.findViewById(R.id.detail_dots);
            this.viewPager = (ViewPager) v.findViewById(R.id.card_view_pager_holder);


            // Pager and Single holders get the second pager, and all others get the carousel
            // frame. This split is why the Carousel bind path checks the frame before using it.
            if (viewType == Card.CardType.Pager.ordinal() || viewType == Card.CardType.Single.ordinal()) {
                this.viewPager255 = (ViewPager) v.findViewById(R.id.card_view_pager_holder_255);
            } else {
                this.carouselFrame = (LinearLayout) v.findViewById(R.id.card_view_carousel_frame);
            }
            this.scrollView = (ReactiveHorizontalScrollView) v.findViewById(R.id.scroll_view);
            this.currentGamesView = (CurrentGamesView) v.findViewById(R.id.today_games_view);
            this.mMediaItemListView = v.findViewById(R.id.media_item_list_view);
            this.mMediaItemGridView = v.findViewById(R.id.media_item_grid_view);
            this.cardBGImage = v.findViewById(R.id.card_view_carousel_bg_image);
        }
    }

    /**
     * Returns the index of the first child lying wholly inside the scroll view's visible
     * rectangle, or -1 when none does. For example, with 300 to 1380 visible and 340 px children
     * at x = 0, 340 and 680: child 0 starts before 300, while child 1 spans 340 to 680 and fits,
     * so 1 is returned.
     */
    private int getVisibleView(final ViewGroup container) {
        Rect containerRect = new Rect();
        // The container's parent must be a HorizontalScrollView; its drawing rect includes the
        // scroll offset, so it can be compared with the children's positions in the container.
        HorizontalScrollView scrollView = (HorizontalScrollView) container.getParent();
        scrollView.getDrawingRect(containerRect);
        for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
            final View child = container.getChildAt(childIndex);
            float childLeft = child.getX();
            float childRight = childLeft + child.getWidth();
            if (containerRect.right >= childRight && containerRect.left <= childLeft) {
                return childIndex;
            }
        }
        return -1;
    }

    /**
     * Attach and detach events are forwarded only to factory-built holders; legacy holders get no
     * callback.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onDetachedFromWindow();
        }
    }

    /**
     * Each getter returns the live map, not a copy, so holder writes persist across rebinds until
     * clearCaches empties the map.
     */
    @Override
    public Map<Integer, Integer> getViewPagerScrollPositionMap() {
        return viewPagerCurrentItemMap;
    }

    @Override
    public Map<Integer, CustomViewPagerAdapter> getViewPagerAdapterMap() {
        return viewPagerAdapterMap;
    }

    @Override
    public Map<Integer, WebView> getWebViewMap() {
        return webViewMap;
    }

    @Override
    public Map<Integer, Integer> getF22teamSelectionCache() {
        return teamSelectionCacheF22;
    }

    @Override
    public Map<Integer, Integer> getG50teamSelectionCache() {
        return teamSelectionCacheG50;
    }

    /**
     * Unlike the other maps, this one is not emptied by clearCaches, so its entries outlive a
     * change of card list.
     */
    @Override
    public Map<Integer, Integer> getF13StatsSelectionCache() {
        return statsSelectionCache;

    }

    @Override
    public Map<Integer, Bitmap> getH15ProfileImageCache() {
        return profileImageCache;
    }

    /**
     * The form cache maps each key to a map of string pairs held for the holder between binds.
     */
    @Override
    public Map<Integer, Map<String, String>> getH16SSOFormCache() {
        return ssoFormCache;
    }
}
