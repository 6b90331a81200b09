/*
 * Builds the model for one home-screen card, either from a parsed XML Node or directly from an
 * event or an ad, and exposes it to rendering code through the ShadowCard interface. The Node
 * constructor reads the card type and content type. It keeps only the views and buttons whose URLs
 * YCUrlResolver supports, and collects Data entries that set media list limits and the starting
 * column. Cards can be cloned into repeat cards or simulated-header cards, and clones share the
 * header, views, buttons, layout and Parameters object with their source. Loaded content is
 * attached later through setData and read back by the typed static getters, which inspect only the
 * first element of a list.
 */
package com.belravel.nba.mobile.home.cards;

import android.util.Log;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.CardData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.LeaderCategory;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.home.data.PlayerGameStats;
import com.belravel.nba.mobile.home.data.ScheduleGameList;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems;
import com.belravel.nba.mobile.infogate.data.InfoGateData;
import com.belravel.nba.mobile.injury.InjuryPlayer;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Equality and hashing use analyticsId alone, while ordering uses inlinePosition, so sorting and
 * equality look at different fields.
 */
public class Card implements ShadowCard, Comparable<Card> {
    public CardType cardType;
    public ContentType contentType;
    public BackgroundType backgroundType;
    public String id;
    public String analyticsId;
    public String internalName;
    public Header header;
    /**
     * Null when the node has no Views child; otherwise holds only the views that passed the type
     * and URL checks, which may be none.
     */
    public View views[];
    private Layout layout;
    private Parameters parameters;
    private Style style;
    public Button buttons[];
    /**
     * Content loaded for the card; the typed static getters expect a List here and look at its
     * first element.
     */
    private Object data;
    private String resolvedPreset;

    private HashMap<String, String> additionalData;
    /**
     * Set as a side effect of the Header constructor, which writes it through Card.this.
     */
    private boolean hasHeader;

    public boolean containsStats = false;

    public boolean hideCard;
    public boolean isInlineAd;
    public boolean isEvent;
    public boolean isFullWidth;
    public AdsData.Ad ad;
    public VenueEvent event;
    public int inlinePosition;
    public int index;

    /**
     * Integer.MAX_VALUE acts as no limit until a numItems Data entry overrides it.
     */
    private int mediaListItemCount = Integer.MAX_VALUE;
    public String mediaListMoreLink;

    public boolean footer, repeated;
    public enum CardType {Grid, CustomPhoto, Table, Carousel, Pager, Single, MenuSection, Repetition, SimulatedHeader, Unknown};
    public enum ContentType {Schedule, GameStats, Media, Views, Highlights, LiveCameras, Players, Playoffs, Draft, MenuItem, Games, GameSchedule, Web, GameBox, Roster, ScheduleList, TeamStats, GameShots, TopCategory, PlayerStats, Events, TeamStatsLeaders, Standings, PlayerInjuries, TeamInjuries, GameFlow, Countdown, SSOProfile, SSOForm, Ad, Unknown};
    public enum BackgroundType {Default, None};

    /**
     * Parameters is built from an empty Node so getParameters never returns null, even on cards
     * not read from XML.
     */
    public Card(){
        this.parameters = new Parameters(new Node());
    }

    public Card(VenueEvent event){
        this();
        this.isEvent = true;
        this.event = event;
        // Style comes from an empty Node; data stays null, so getEventItem returns null until
        // setData is called.
        this.style = new Style(new Node());
    }

    public Card(AdsData.Ad ad, boolean isInline){
        this();
        this.ad = ad;
        this.isInlineAd = isInline;
        this.style = new Style(new Node());
        this.contentType = ContentType.Ad;
        // The ad is also stored as the only element of the data list, so getInlineAdItem finds it
        // the same way as any other item.
        this.data = new ArrayList<>();
        ((ArrayList)this.data).add(ad);
    }

    public Card(Node n){
        // Placeholder that keeps parameters non-null until the real Parameters node is parsed
        // further down.
        this.parameters = new Parameters(new Node());
        // An unrecognised Type value falls back to Unknown instead of failing the whole card.
        try{cardType = CardType.valueOf(n.getAttributeWithName("Type"));}catch (IllegalArgumentException e){cardType = CardType.Unknown; e.printStackTrace();}
        // A Players content type always forces the card to Carousel, whatever Type said. If
        // ContentType cannot be parsed, cardType keeps its parsed value and contentType becomes
        // Unknown.
        try{contentType = ContentType.valueOf(n.getAttributeWithName("ContentType"));if(contentType == ContentType.Players){cardType = CardType.Carousel;}}catch (IllegalArgumentException e){contentType = ContentType.Unknown; e.printStackTrace();}
        boolean hasBgType = n.hasAttributeWithName("BackgroundType");
        boolean backgroundAttrIsEmpty = n.getAttributeWithName("BackgroundType").equals("");

        this.isFullWidth = n.getBooleanAttributeWithName("FullWidth");

        // InlinePosition and Index default to 0 when absent; inlinePosition is the key used by
        // compareTo.
        this.inlinePosition = n.getIntAttributeWithName("InlinePosition", 0);
        this.index = n.getIntAttributeWithName("Index", 0);

        // A missing or empty BackgroundType gives Default, but a present value that matches no
        // enum constant leaves backgroundType null.
        if(hasBgType && !backgroundAttrIsEmpty){

            try{
                backgroundType = BackgroundType.valueOf(n.getAttributeWithName("BackgroundType"));
            }catch (IllegalArgumentException e){
                backgroundType = null;
                e.printStackTrace();
            }
        } else {
            backgroundType = BackgroundType.Default;
        }
        analyticsId = n.getTextForChild("AnalyticsID");
        internalName = n.getTextForChild("InternalName");
        Node parametersNode = n.getChildWithName("Parameters");
        // id is read before the views so that each View can be constructed with the card id.
        id = parametersNode.getTextForChild("ID");
        header = new Header(n.getChildWithName("Header"));

        if(n.hasChildWithName("Views")){
            ArrayList<View> viewsList = new ArrayList<>();
            for(Node ycUrlNode : n.getChildWithName("Views").getChildrenWithName("View")){
                View ycUrl = new View(ycUrlNode, id);
                DLog.v("CARDS", "checking ycurls for card: " + id + "/" + analyticsId);
                // A view is kept only if it has a recognised type and pickValidUrl accepts one of
                // its URLs; rejected views are dropped without notice.
                if(ycUrl.type != null && ycUrl.pickValidUrl()){
                    viewsList.add(ycUrl);
                    // Any kept view of these four stats types marks the whole card as containing
                    // stats.
                    if(ycUrl.type == View.ViewType.GameFlow || ycUrl.type == View.ViewType.GameMatchup || ycUrl.type == View.ViewType.ShotTracker || ycUrl.type == View.ViewType.Standings){
                        containsStats = true;
                    }
                    if(Config.isAFLApp() && ycUrl.type == View.ViewType.Standings){
                        isFullWidth = true;
                    }
                }
            }
            // When Views is present but no view passes, this is an empty array rather than null.
            views = viewsList.toArray(new View[0]);
        }

        layout = new Layout(n.getChildWithName("Layout"));
        // Replaces the placeholder Parameters created at the top of the constructor.
        this.parameters = new Parameters(parametersNode);
        this.style = new Style(n.getChildWithName("Style"));
        if(n.hasChildWithName("Buttons")){
            ArrayList<Button> buttonsList = new ArrayList<>();
            for(Node buttonNode : n.getChildWithName("Buttons").getChildrenWithName("Button")){
                Button button = new Button(buttonNode);
                // Buttons are filtered like views: only those with a supported URL survive.
                if(button.pickValidUrl()){
                    buttonsList.add(button);
                }
            }
            buttons = buttonsList.toArray(new Button[0]);
        }

        if(n.hasChildWithName("Data")){
            additionalData = new HashMap<>();
            for(Node entry : n.getChildWithName("Data").getChildrenWithName("Entry")){
                // Every entry is kept in additionalData; the three keys checked below are also
                // copied into typed fields, with 0 passed as the default for the integer ones.
                additionalData.put(entry.getAttributeWithName("Key"), entry.getAttributeWithName("Value"));
                if("numItems".equals(entry.getAttributeWithName("Key"))){
                    this.mediaListItemCount = entry.getIntAttributeWithName("Value", 0);
                }
                if("moreYCUrl".equals(entry.getAttributeWithName("Key"))){
                    this.mediaListMoreLink = entry.getAttributeWithName("Value");
                }
                if("StartingColumnIndex".equals(entry.getAttributeWithName("Key"))){
                    // This assignment survives because field initializers such as
                    // startingColumnIndex = 0 run before the constructor body, even though that
                    // field is declared further down.
                    this.startingColumnIndex = entry.getIntAttributeWithName("Value", 0);
                }
            }
        }

        // mChildBackgroundType stays null unless the Style child has a ChildBackgroundType
        // element.
        if(n.hasChildWithName("Style") && n.getChildWithName("Style").hasChildWithName("ChildBackgroundType")) {
            this.mChildBackgroundType = n.getChildWithName("Style").getTextForChild("ChildBackgroundType");
        }


        // Runs after the views are built so each kept view receives the child background type from
        // Style; nothing happens if either one is missing.
        if(mChildBackgroundType != null && views != null){
            for(View view : views){
                view.setViewBackgroundType(mChildBackgroundType);
            }
        }
    }

    private String mChildBackgroundType;

    /**
     * Two cards with the same analyticsId are equal even if every other field differs, so a repeat
     * card equals the card it was cloned from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Card)) return false;
        Card card = (Card) o;
        return Objects.equals(analyticsId, card.analyticsId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(analyticsId);
    }

    @Override
    public String toString(){
       // Calls getResolvedPreset, so printing a card also rewrites its stored resolvedPreset.
       return String.format("CardType:%s  | ContentType:%s  |  AnalyticsID:%s  | Resolved Preset:%s", cardType, contentType, analyticsId, getResolvedPreset());
    }

    /**
     * Reads the Card children under the Cards child in document order and skips any card whose
     * hideCard flag is set.
     */
    public static ArrayList<Card> nodeToCardList(Node node){
        ArrayList<Card> cardsList = new ArrayList<>();
        for(Node cardNode : node.getChildWithName("Cards").getChildrenWithName("Card")){
            Card newCard = new Card(cardNode);
            boolean checkEvent = newCard.isEvent;
            if(!newCard.hideCard) {
                cardsList.add(newCard);
            }
        }
        return cardsList;
    }

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Replaces only this card's reference; clones made earlier keep the Parameters object they
     * were given.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean hasHeader(){
        return hasHeader;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public Boolean hasCardHeader() {
        return hasHeader();
    }

    @Override
    public CardType getCardType(){
        return cardType;
    }


    @Override
    public ContentType getContentType(){
        return contentType;
    }

    /**
     * Returns 0 unless a StartingColumnIndex Data entry or newRepeatCard has set it.
     */
    @Override
    public int getStartingColumnIndex() {
        return startingColumnIndex;
    }

    @Override
    public String getAnalyticsId(){
        return analyticsId;
    }

    /**
     * Inner class so that its constructor can set the enclosing card's hasHeader flag.
     */
    public class Header{
        private String title, description, iconUrl, analyticsId;
        private Link link;
        private String internalName;
        public Header(Node headerNode){
            this.title = headerNode.getTextForChild("Title");
            this.description = headerNode.getTextForChild("Description");
            this.iconUrl = headerNode.getTextForChild("IconURL");
            this.analyticsId = headerNode.getTextForChild("IconAnalyticsId");
            this.link = new Link(headerNode.getChildWithName("Link"));
            internalName = headerNode.getTextForChild("InternalName");
            // The card counts as having a header when any of the title, icon URL, description or
            // link label is non-empty; the icon analytics id and internal name do not count.
            Card.this.hasHeader = title.length() > 0 || iconUrl.length() > 0 || description.length() > 0 || link.label.length()>0;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle(){
            return title;
        }
        public String getAnalyticsId(){
            return analyticsId;
        }

        public String getDescription() {
            return description;
        }

        public Link getLink() {
            return link;
        }

        public String getInternalName(){
            return internalName;
        }
    }

    public class Button{
        public String title;
        public String analyticsId;
        public String internalName;
        public String URL;
        public String[] urls;
        public Button(Node buttonNode){
            this.title = buttonNode.getTextForChild("Title");

            this.URL = buttonNode.getTextForChild("URL");
            this.analyticsId = buttonNode.getTextForChild("AnalyticsID");
            this.internalName = buttonNode.getTextForChild("InternalName");
            if(buttonNode.hasChildWithName("URLs")){
                ArrayList<Node> urlNodes = buttonNode.getChildWithName("URLs").getChildrenWithName("URL");
                urls = new String[urlNodes.size()];
                for(int i =0; i < urls.length; i++) this.urls[i] = urlNodes.get(i).text;
            }
        }

        /**
         * Tries the urls list in order and takes the first supported entry as URL. For example,
         * with urls [a, b] where only b is supported, URL becomes b and the result is true. If
         * none is supported, URL is unchanged and the result is whether that single URL is
         * supported.
         */
        boolean pickValidUrl(){
            if(urls != null){
               for(String url : urls){
                   if(YCUrlResolver.get().isYCUrlSupported(new YCUrl(url))){
                       this.URL = url;
                       return true;
                   }
               }
            }
            return YCUrlResolver.get().isYCUrlSupported(new YCUrl(URL));
        }
    }

    public class Link{
        private String label, url;

        public Link(Node node){
            label = node.getTextForChild("Label");
            url = node.getTextForChild("URL");
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Shared by reference between a card and its clones, so remaining repetitions are counted once
     * for the whole group of cards.
     */
    public class Parameters{
        /**
         * Sentinel for RepetitionMaxLength meaning repeat without limit; it is also the value used
         * when the element is absent.
         */
        private static final int REPEAT_INFINITE = -1;
        private static final int DEFAULT_CAROUSEL_MAX_LENGTH = 5;
        private static final int DEFAULT_GRID_NUM_COLUMNS = 3;
        private String path;
        private String sourceID;
        private final int cluster;
        private int repetitionsRemaining;
        private final int carouselMaxLength;
        private final int gridNumColumns;

        Parameters(Node n){
            this.path = n.getTextForChild("Path");
            this.sourceID = n.getTextForChild("SourceID");

            // cluster defaults to 1; a cluster of 0 or less turns off repetition regardless of the
            // remaining count.
            this.cluster = n.getIntChildWithName("Cluster", 1);
            this.repetitionsRemaining = n.getIntChildWithName("RepetitionMaxLength", REPEAT_INFINITE);

            this.carouselMaxLength = n.getIntChildWithName("CarouselMaxLength", DEFAULT_CAROUSEL_MAX_LENGTH);
            this.gridNumColumns = n.getIntChildWithName("GridNumColumns", DEFAULT_GRID_NUM_COLUMNS);
        }

        public String getSourceID(){
            return sourceID;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getCluster() {
            return cluster;
        }

        /**
         * Counts down only finite, positive values, so -1 stays infinite and 0 stays exhausted.
         * Example: RepetitionMaxLength 2 takes two calls to go from 2 to 1 to 0, after which
         * hasRepetitionsRemaining is false.
         */
        void decrementRepetitions(){
            if(repetitionsRemaining != REPEAT_INFINITE &&
                    repetitionsRemaining > 0) {
                repetitionsRemaining--;
            }
        }

        /**
         * A negative value other than -1, such as -3, is neither infinite nor positive, so it
         * yields no repetitions.
         */
        boolean hasRepetitionsRemaining(){
            return ( cluster > 0 &&
                    (repetitionsRemaining == REPEAT_INFINITE || repetitionsRemaining > 0) );
        }

        public int getRepetitionsRemaining() {
            return repetitionsRemaining;
        }

        public int getCarouselMaxLength(){
            return carouselMaxLength;
        }

        public int getGridNumColumns() {
            return gridNumColumns;
        }

        public String getPath() {
            return path;
        }

        public void setSourceID(String sourceID) {
            this.sourceID = sourceID;
        }
    }

    @Override
    public HashMap<String, String> getAdditionalCardData() {
        return additionalData;
    }

    @Override
    public int getCarouselPosition() {
        // Always -1 for cards of this class.
        return -1;
    }

    /**
     * Carousel cards always use the style default. A Single card whose data is a non-empty list
     * with a CardDataProvider first element takes the first preset, in getAvailablePresets order,
     * whose override condition is in that item's condition set. Every other case, including Single
     * cards with null or empty data, uses the default preset. The result is recomputed and stored
     * on every call rather than reused.
     */
    @Override
    public String getResolvedPreset() {
        if(cardType == CardType.Carousel){
            resolvedPreset = style.getDefaultPreset();
        } else if(cardType == CardType.Single && data != null && (data instanceof List) && !((List)data).isEmpty()){
            Object first = ((List) data).get(0);
            if(first instanceof CardData.CardDataProvider){
                Set conditions = ((CardData.CardDataProvider) first).getCardData().getOverrideConditions();
                for(CardPreset preset : style.getAvailablePresets()){
                    if(conditions.contains(preset.getOverrideCondition())){
                        resolvedPreset = preset.getValue();
                        return resolvedPreset;
                    }
                }
            }
        }

        resolvedPreset = style.getDefaultPreset();
        return resolvedPreset;
    }

    /**
     * Returns a clone typed SimulatedHeader with an empty analyticsId, or logs an error and
     * returns null when the card has no header, so callers must check for null.
     */
    public Card makeHeaderCard(){
        if(hasHeader) {
            Card newCard = newCard();
            newCard.cardType = CardType.SimulatedHeader;
            newCard.analyticsId = "";
            return newCard;
        } else {
            Log.e("Card", "No header present for card:" + this);
            return null;
        }
    }

    public Card newRepeatCard() {
        // Decrements before cloning, and because Parameters is shared, each repeat lowers the
        // count seen by the original and by every earlier repeat.
        parameters.decrementRepetitions();

        Card repeatCard = newCard();
        // Copied by hand because newCard does not pass startingColumnIndex; header cards made by
        // makeHeaderCard keep 0.
        repeatCard.startingColumnIndex = this.startingColumnIndex;
        return repeatCard;
    }
    /**
     * Passes most fields by reference. Data, resolvedPreset, additionalData and internalName are
     * not carried over, and hasHeader is not set, so hasHeader() on a clone returns false and
     * getAdditionalCardData returns null.
     */
    private Card newCard() {
        return new Card(
                this.cardType,
                this.contentType,
                this.backgroundType,
                this.id,
                this.analyticsId,
                this.header,
                this.views,
                this.buttons,
                this.containsStats,
                this.hideCard,
                this.isInlineAd,
                this.isEvent,
                this.isFullWidth,
                this.ad,
                this.event,
                this.inlinePosition,
                this.mediaListItemCount,
                this.mediaListMoreLink,
                this.mChildBackgroundType,
                this.layout,
                this.parameters,
                this.style);
    }

    private int startingColumnIndex = 0;

    /**
     * Used for clones: data is reset to null so each clone gets its own content through setData,
     * the style is rebuilt through the Style constructor from the source style, and repeated is
     * always true.
     */
    public Card(CardType cardType, ContentType contentType, BackgroundType backgroundType, String id, String analyticsId, Header header, View[] views,
         Button[] buttons, boolean containsStats, boolean hideCard, boolean isInlineAd, boolean isEvent, boolean isFullWidth, AdsData.Ad ad,
         VenueEvent event, int inlinePosition, int mediaListItemCount, String mediaListMoreLink, String mChildBackgroundType,
         Layout cloneLayout, Parameters cloneParameters, Style style) {

        this();

        this.cardType = cardType;
        this.contentType = contentType;
        this.backgroundType = backgroundType;
        this.id = id;
        this.analyticsId = analyticsId;
        this.header = header;
        this.views = views;
        this.buttons = buttons;
        this.containsStats = containsStats;
        this.hideCard = hideCard;
        this.isInlineAd = isInlineAd;
        this.isEvent = isEvent;
        this.isFullWidth = isFullWidth;
        this.ad = ad;
        this.event = event;
        this.inlinePosition = inlinePosition;
        this.mediaListItemCount = mediaListItemCount;
        this.mediaListMoreLink = mediaListMoreLink;
        this.mChildBackgroundType = mChildBackgroundType;
        this.layout = cloneLayout;
        // Overwrites the placeholder Parameters created by this(), so the clone shares the
        // caller's Parameters object.
        this.parameters = cloneParameters;
        this.data = null;
        this.style = new Style(style);
        this.repeated = true;

    }

    public boolean hasRepetitionsRemaining() {
        return parameters.hasRepetitionsRemaining();
    }

    @Override
    public int compareTo(Card card) {
        // Orders by inlinePosition ascending; cards at the same position compare as 0 even when
        // equals returns false.
        return Integer.compare(this.inlinePosition, card.inlinePosition);
    }

    /**
     * Each single-item getter below returns the first item of the card's data list when that item
     * is of the requested class, or null otherwise.
     */
    public static MediaItem getMediaItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), MediaItem.class);
    }

    public static VenueEvent getEventItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), VenueEvent.class);
    }

    public static BoxScoreData getGameStatsItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), BoxScoreData.class);
    }

    public static PlayerGameStats getPlayerGameStatsItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), PlayerGameStats.class);
    }

    public static StatisticsPlayer getRosterItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), StatisticsPlayer.class);
    }

    public static ScheduleGame getScheduleItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), ScheduleGame.class);
    }

    public static TeamData getTeamStatsItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), TeamData.class);
    }

    public static ShotTrackerData getShotTrackerItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), ShotTrackerData.class);
    }

    public static PlayerData getPlayerStatsItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), PlayerData.class);
    }

    public static ProfileData getProfileDataItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), ProfileData.class);
    }

    public static InfoGateData getInfoGateDataItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), InfoGateData.class);
    }

    public static LeaderCategory getLeaderCategoryItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), LeaderCategory.class);
    }

    public static InjuryPlayer getInjuryReportItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), InjuryPlayer.class);
    }

    public static GameFlowData getGameFlowItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), GameFlowData.class);
    }

    public static AdsData.Ad getInlineAdItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), AdsData.Ad.class);
    }

    public static TopCategoriesCardItems getTopCategoriesCardItems(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), TopCategoriesCardItems.class);
    }

    public static ScheduleGameList getScheduleListItem(ShadowCard shadowCard){
        return getItemForClass(shadowCard.getData(), ScheduleGameList.class);
    }

    /**
     * Unlike the single-item getters, returns the whole list, provided its first element is a
     * MediaItem.
     */
    public static List<MediaItem> getMediaItems(ShadowCard shadowCard){
        return getItemListForClass(shadowCard.getData(), MediaItem.class);
    }

    /**
     * Checks only the first element's class and returns the list object itself cast to List<T>, so
     * later elements are never checked. A non-list, an empty list, or a first element of another
     * class gives null.
     */
    private static <T> List<T> getItemListForClass(Object obj, Class<T> cardClass){
        List<T> retList = null;
        if(obj instanceof List){
            List objList = (List) obj;
            if(!objList.isEmpty() && cardClass.isInstance(objList.get(0))){
                retList = (List<T>) objList;
            }
        }
        return retList;
    }

    /**
     * Returns the first element of the accepted list, or null when getItemListForClass rejects the
     * data.
     */
    private static <T> T getItemForClass(Object obj, Class<T> cardClass){
        List<T> objList = getItemListForClass(obj, cardClass);
        return (objList != null && !objList.isEmpty()) ? objList.get(0) : null;
    }
}
