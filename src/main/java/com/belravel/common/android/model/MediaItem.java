/*
 * MediaItem models one content entry, such as an article, video, audio clip, gallery, blog post,
 * card or ad. Most items come from the Node constructor, which reads child nodes and attributes
 * into public fields, formats the timestamp, puts location values into Turner video URLs and
 * groups tags by filter; the other constructors build lighter items from ads, video recaps, URLs
 * or card XML. Items sort newest first through compareTo but are equal when their ids match. The
 * Type enum turns letter codes into bitmasks, and the MULTIPLE constant's mask and types are
 * shared by every item parsed from a multi-letter code, so each item copies its own bits into
 * typeMask as soon as it is built.
 */
package com.belravel.common.android.model;

import android.text.TextUtils;

import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaItem implements Serializable, Comparable<MediaItem>, ShareData, CardData.CardDataProvider {
    /**
     * Placeholders in a media URL that the Node constructor replaces with the current coordinates,
     * only for Turner videos.
     */
    public static final String   LAT_SLUG = "?LAT?";
    public static final String   LONG_SLUG = "?LNG?";
    private static final String ATTR_TYPE = "Type";
    private static final String NODE_TITLE = "Title";
    private static final String NODE_THUMB = "ImageUrl";
    private static final String NODE_ID = "Id";
    private static final String NODE_URL = "MediaUrl";
    private static final String NODE_SPONSOR_TAG = "SponsorTag";
    private static final String NODE_DATE = "Date";
    private static final String NODE_AUTHOR = "Author";
    private static final String NODE_DURATION = "Duration";
    private static final String NODE_SOCIAL = "Social";
    private static final String NODE_SOCIAL_URL = "SocialUrl";
    private static final String NODE_DESCR = "Description";
	private static final String NODE_TAXONOMY = "Taxonomy";
	private static final String NODE_TAXONOMY_TAGS = "Tags";
    private static final long serialVersionUID = 1L;
    /**
     * Pattern used with Locale.US to build date_string; it is a non-final static, so changing it
     * affects only items parsed afterwards.
     */
    public static String DATE_STRING_FORMAT = "MMM d, h:mm a";
    /**
     * For multi-letter codes this points at the shared MULTIPLE constant, so its getBitmask and
     * getTypes reflect the last such parse rather than this item; read typeMask instead.
     */
    public Type type;
    /**
     * The type bits of this item's own code, kept here as the MULTIPLE type's bits change with
     * each parse.
     */
    public int typeMask;
    public Subtype subtype;
    /** MediaItem id */
    public String id;
    /** Tag values grouped by filter */
    public HashMap<String, LinkedList<String>> filterItems;
    /** Taxonomy tags */
	public ArrayList<String> taxonomyTags;
    /** item title */
    public String title;
    /** item url */
    public String url;
    public boolean typeNoMedia;
    public String thumbUrl;
    public String imageURL;
    public SocialShareData social;
    public long durationMillis;
    public String author;
    public String socialUrl;
    public AdsData.Ad ad;
    public boolean isInlineAd;
    public String sponsorUrl;
    public boolean inMarketAd;
    public boolean showingSponsor;
    /**
     * Links to neighbouring items; none of this class's constructors set them.
     */
    public MediaItem nextItem;
    public MediaItem prevItem;
    public String date;
    public String description;
    public boolean exclusive;
    public ThumbnailType thumbnailType;
    public String timestamp;
    public String date_string;
    public String date_formatted;
    public String time_formatted;
    public Date dateObject;
    public boolean live_event;
    public boolean live_now;
    public VideoType video_type;
    public String video_id;
    public String contentId;
    public String ad_channel;
    public String ad_tag_url;
    public boolean is_feature;
    public String fullImageUrl;
    public String groupId;
    public String featureImageUrl;
    public String  CMSId;
    public boolean shouldRestrictSize;
    /**
     * Every constructor starts with a CardData over an empty Node, so getCardData returns a
     * non-null value even for items not built from XML; only the Node constructor replaces it.
     */
    private CardData cardData = new CardData(new Node());

    public String publisher;

    public String adobeAnalyticsId;

    /**
     * Set only by the (Type, String) constructor and only when the type is CARD.
     */
    private String cardXML;

    public MediaItem(String url) {
        this.url = url;
    }

    public MediaItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public MediaItem(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    /**
     * The type comes from the ad's type string through AdData.Type and fromAdType, which only
     * yields VIDEO or AUDIO.
     */
    public MediaItem(AdsData.Ad ad) {
        this.title = ad.title;
        this.url = ad.clickthrough_url;
        this.id = ad.id;
        this.type = Type.fromAdType(AdData.Type.fromString(ad.type));
    }

    /**
     * Stores only the ad, so id stays null and equals treats this item as equal to any other item
     * without an id.
     */
    public MediaItem(AdsData.Ad ad, boolean isInlineAd) {
        this.ad = ad;
        this.isInlineAd = isInlineAd;
    }

    public MediaItem(VideoRecap videoRecap) {
        this.url = videoRecap.video_url;
        this.id = videoRecap.id;
        this.type = Type.VIDEO;
    }

    public MediaItem(Node item) {
	    this.type = Type.fromString(item.getAttributeWithName(ATTR_TYPE));
	    // Copied right away because a later multi-letter parse will overwrite the MULTIPLE
	    // constant's mask.
	    this.typeMask = type.getBitmask();
	    this.subtype = Subtype.fromString(item.getAttributeWithName("Subtype"));
        filterItems = new HashMap<String, LinkedList<String>>();
        taxonomyTags = new ArrayList<>();
		this.id = item.getTextForChild(NODE_ID);
	   // Fall back to the upper-case "ID" node
        if(TextUtils.isEmpty(this.id)){
            this.id = item.getTextForChild("ID");
        }
	    this.url = item.getTextForChild(NODE_URL);
        // Sponsor data is read only when a SponsorTag child exists; otherwise sponsorUrl stays
        // null and inMarketAd false.
        if (item.hasChildWithName(NODE_SPONSOR_TAG)) {
            Node sponsorNode = item.getChildWithName(NODE_SPONSOR_TAG);
            this.sponsorUrl = sponsorNode.getTextForChild("Url");
            this.inMarketAd = sponsorNode.getBooleanAttributeWithName("InMarketOnly");
        }
        this.date = item.getTextForChild(NODE_DATE);
        this.title = item.getTextForChild(NODE_TITLE);
        this.thumbUrl = item.getTextForChild(NODE_THUMB);
        this.imageURL = item.getTextForChild("ImageURL");
        this.featureImageUrl = item.getTextForChild("FullImageUrl");
        this.author = item.getTextForChild(NODE_AUTHOR);
        // 0L is passed as the default, so an item without a Duration node formats as "0:00" in
        // getFormattedMediaDuration.
        this.durationMillis = item.getLongChildWithName(NODE_DURATION, 0L);
        this.socialUrl = item.getTextForChild(NODE_SOCIAL_URL);
        // A SocialShareData is built even when the Social node is absent, and sharing is then
        // turned off below, so social is never null for parsed items.
        this.social = new SocialShareData(item.getChildWithName(NODE_SOCIAL));
        if(!item.hasChildWithName(NODE_SOCIAL)){
            this.social.isShareable = false;
        }
        // Without its own SocialUrl the share URL falls back to the media URL, except when the NBA
        // feature config is on.
        if (TextUtils.isEmpty(this.socialUrl) && !BaseConfig.isNBAFeature()) {
            this.social.url = this.url;
        }
        this.description = item.getTextForChild(NODE_DESCR);
        this.exclusive = item.getBooleanChildWithName("Exclusive");

        // Only the exact text "7" enables size restriction; any other value, including a missing
        // node, leaves it false.
        this.shouldRestrictSize = "7".equals(item.getTextForChild("RestrictSize"));

        if(item.hasChildWithName("ThumbnailType")){
            thumbnailType = ThumbnailType.fromString(item.getTextForChild("ThumbnailType"));
        }

        this.timestamp = item.getTextForChild("Timestamp");
        // If the timestamp fails ISO 8601 parsing, dateObject and date_string stay null,
        // time_formatted is empty and date_formatted shows the raw Date text; a null dateObject
        // makes compareTo place this item after dated ones.
        try {
            dateObject = DateFormatter.parseIso8601(this.timestamp);
            time_formatted = DateFormatter.formatTime(dateObject, false);
            date_formatted = DateFormatter.formatNumericDate(dateObject);
            date_string = DateFormatter.formatDate(dateObject, new SimpleDateFormat(DATE_STRING_FORMAT, Locale.US));
        }catch (ParseException e){
            time_formatted = "";
            date_formatted = this.date;
        }
        this.live_event = item.getBooleanChildWithName("LiveEvent");
        this.live_now = item.getBooleanChildWithName("LiveNow");
        this.is_feature = item.getBooleanAttributeWithName("Featured");

        Node videoNode = item.getChildWithName("Video");
        this.video_type = VideoType.fromString(videoNode.getAttributeWithName("Type"));
        // featureImageUrl above already reads the same FullImageUrl child; this field is set only
        // when the child exists.
        if(item.hasChildWithName("FullImageUrl")) {
            this.fullImageUrl = item.getTextForChild("FullImageUrl");
        }
        this.video_id = videoNode.getAttributeWithName("Id");
        // Fill in location slugs for Turner
        if(video_type == VideoType.TURNER){
            String lat = formatLocationValue(BaseConfig.BEST_LAT);
            String lng = formatLocationValue(BaseConfig.BEST_LONG);
            url = url.replace(LAT_SLUG, lat);
            url = url.replace(LONG_SLUG, lng);
            this.contentId = item.getTextForChild("ContentId");
        }
        if (item.hasChildWithName("Tags")) {
            List<Node> tags = item.getChildWithName("Tags").getChildrenWithName("Tag");
            for (Node tag : tags) {
				// Tags are grouped by their Filter attribute in document order, e.g. two Tag nodes
				// with Filter "team" give one list of both texts; a missing attribute becomes
				// whatever key getAttributeWithName returns for it.
				if(!filterItems.containsKey(tag.getAttributeWithName("Filter"))) {
					filterItems.put(tag.getAttributeWithName("Filter"), new LinkedList<String>());
				}
                filterItems.get(tag.getAttributeWithName("Filter")).add(tag.text);
            }
        }
        // The ad channel and tag URL come from the Preroll child of the Ads node.
        Node adsNode = item.getChildWithName("Ads");
        Node prerollNode = adsNode.getChildWithName("Preroll");
        this.ad_channel = prerollNode.getTextForChild("Channel");
        this.ad_tag_url = prerollNode.getTextForChild("AdTagURL");
        if(item.hasChildWithName("Group")){
            this.groupId = item.getTextForChild("Group");
        }
        this.CMSId = item.getTextForChild("Guid");
        Node taxonomyNode = item.getChildWithName(NODE_TAXONOMY);
        Node tagsNode = taxonomyNode.getChildWithName(NODE_TAXONOMY_TAGS);
        // Every child of Tags is collected by its text, whatever its node name.
        if(tagsNode != null && tagsNode.hasChildren()){
            List<Node> taxonomyItems = tagsNode.getAllChildren();
            for(Node taxonomyItem : taxonomyItems){
                this.taxonomyTags.add(taxonomyItem.text);
            }
        }
        this.adobeAnalyticsId = item.getTextForChild("AdobeAnalyticsId");
        // Logs only when an analytics id is present, tagging the line with type, subtype and id.
        if (!TextUtils.isEmpty(adobeAnalyticsId)) {
            DLog.v("ADOBEANALYTICS@", "Present for type:" + type.toString() + ",subtype:" + subtype.toString() + ",id:" + this.id);
        }

		this.publisher = item.getTextForChild("Publisher");
        this.cardData = new CardData(item.getChildWithName("CardData"));
        // The alert counts as present only when its Label text is non-empty.
        this.alertData = new Alert(item.getChildWithName("Alert"));
    }

    /**
     * The second argument is card XML for CARD items and is otherwise stored as the media URL.
     */
    public MediaItem(Type type, String cardXML) {
        this.type = type;
        if(type.equals(Type.CARD)){
            this.cardXML = cardXML;
        } else {
            this.url = cardXML;
        }
    }

	@Override
	public int compareTo(MediaItem another) {
		// Orders by date alone while equals compares ids, so two different items with the same
		// timestamp compare as 0 without being equal.
		if(dateObject != null && another.dateObject != null) {
			// Arguments are reversed so that newer dates sort first.
			return another.dateObject.compareTo(dateObject);
		} else if (dateObject == null && another.dateObject == null) {
			return 0;
		} else {
			// Items without a parsed timestamp sort after items that have one.
			return dateObject == null ? 1 : -1;
		}
	}

    /**
     * Rounds to at most four decimals and drops trailing zeros, always using a dot regardless of
     * the device locale, e.g. 12.5 gives "12.5" and -73.98565 gives "-73.9856" or "-73.9857"
     * depending on the double's exact value.
     */
    private static String formatLocationValue(double coordinate) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat formatter = new DecimalFormat("#.####", symbols);
        return formatter.format(coordinate);
    }

    @Override
    public String getImageUrl() {
        return this.thumbUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return this.social;
    }

    @Override
    public String getHeadline() {
        return this.title;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public CardData getCardData() {
        return this.cardData;
    }

    /**
     * Resource values are set only through the setters below; no constructor fills them.
     */
    private String mResourceMajor;
    private String mResourceMinor;

    public String getResourceMajor() {
        return mResourceMajor;
    }

    public void setResourceMajor(String resourceMajor) {
        mResourceMajor = resourceMajor;
    }

    public String getResourceMinor() {
        return mResourceMinor;
    }

    public void setResourceMinor(String resourceMinor) {
        mResourceMinor = resourceMinor;
    }

    /**
     * Compares media items by their id values.
     *
     * @param o Object to compare
     * @return true if id matches rhs id, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }

        String rhsId = ((MediaItem)o).id;
        return rhsId == null ? id == null : rhsId.equals(id);
    }


    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    /**
     * Single types carry distinct power-of-two bits so combinations can be tested with a bitwise
     * AND against typeMask; MULTIPLE and CARD start at 0, and MULTIPLE gets its real bits only
     * from fromString.
     */
    public enum Type {
        NEWS(1),
        VIDEO(2),
        AUDIO(4),
        PHOTOS(8),
        BLOG(16),
        MULTIPLE(0),
        CARD(0);
        /**
         * Holds the last multi-letter code parsed; only MULTIPLE ever has it set.
         */
        private String types;
        private int bitmask;
        Type(int n) {
            bitmask = n;
        }

        public void setMask(int n) {
            this.bitmask = n;
        }
        public int getBitmask() {
            return this.bitmask;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public String getTypes() {
            return this.types;
        }

        /**
         * Codes longer than one letter are split into letters and combined; one letter is matched
         * directly, and an empty string goes through the switch default and gives NEWS.
         */
        public static Type fromString(String type){
            if (type.length() > 1) {
                Type t = MULTIPLE;
                t.setTypes(type);
                int n = 0;
                for (int i = 0; i < type.length(); i++) {
                    // A multi-letter code reuses the single MULTIPLE constant and overwrites its
                    // shared mask and types, so an item keeps its own bits in typeMask. Each
                    // character adds its bit, e.g. "VA" gives 2 | 4 = 6; an unknown character
                    // counts as NEWS (1).
                    n |= fromString(new String(new char[] { type.charAt(i) }))
                            .getBitmask();
                }
                t.setMask(n);
                return t;
            }
            switch(type){
                default: case "N": return NEWS;
                case "V": return VIDEO;
                case "A": return AUDIO;
                case "G": return PHOTOS;
                case "B": return BLOG;
            }
        }

        /**
         * MULTIPLE, CARD and NEWS all fall to the default "News Article".
         */
        public static String toReadableType(Type type) {
            switch(type) {
                case VIDEO: return "Video";
                case AUDIO: return "Audio";
                case PHOTOS: return "Photo Gallery";
                case BLOG: return "Blog Entry";
                default: return "News Article";
            }
        }

        /**
         * MULTIPLE gets its own "MEDIA" label; CARD and NEWS fall to "NEWS".
         */
        public static String toCardLabel(Type type) {
            switch(type) {
                case VIDEO: return "VIDEO";
                case AUDIO: return "AUDIO";
                case PHOTOS: return "GALLERY";
                case BLOG: return "BLOG";
                case MULTIPLE: return "MEDIA";
                default: return "NEWS";
            }
        }

        /**
         * For MULTIPLE this returns the first letter of the shared code string, e.g. "VA" gives
         * 'V', and falls through to 'N' when no code was stored.
         */
        public static char toChar(Type type) {
            switch(type) {
                case VIDEO: return 'V';
                case AUDIO: return 'A';
                case PHOTOS: return 'P';
                case BLOG: return 'B';
                case MULTIPLE:
                    if(!TextUtils.isEmpty(type.getTypes())) {
                        return type.getTypes().charAt(0);
                    }
                default: return 'N';
            }
        }

        /**
         * Any ad type not listed, as well as VIDEO and YOUTUBE, maps to VIDEO; only AUDIO differs.
         */
        public static Type fromAdType(AdData.Type adType) {
            switch(adType) {
                case VIDEO: return VIDEO;
                case AUDIO: return AUDIO;
                case YOUTUBE: return VIDEO;
            }

            return VIDEO;
        }

    };

    public static enum Subtype {
        NATIVE,
        WEBSITE,
        YCURL;

        /**
         * Unknown codes go through the default to NATIVE, the same result as "N".
         */
        public static Subtype fromString(String type) {
            switch (type) {
                default:
                case "N":
                    return NATIVE;
                case "W":
                    return WEBSITE;
                case "Y":
                    return YCURL;
            }
        }
    }

    ;

    public static enum ThumbnailType {
        SMALL, LARGE;

        /**
         * Only the exact text "S" gives SMALL; any other value is LARGE.
         */
        public static ThumbnailType fromString(String type){
            if(type.equals("S")){
                return SMALL;
            }else{
                return LARGE;
            }
        }
    };

    public static enum VideoType {
        NATIVE, YOUTUBE, TURNER, OOYALA, FACEBOOK;

        /**
         * Unknown codes fall back to NATIVE; TURNER is the value that makes the Node constructor
         * substitute location slugs.
         */
        public static VideoType fromString(String type) {
            switch (type) {
                default:
                case "N": return NATIVE;
                case "T": return TURNER;
                case "Y": return YOUTUBE;
                case "F": return FACEBOOK;
                case "O": return OOYALA;
            }
        }
    };

	/**
	 * A non-static inner class, so each Alert keeps a reference to its enclosing MediaItem and is
	 * serialized along with it.
	 */
	public class Alert implements Serializable{
		private static final long serialVersionUID = 3314210707714915336L;
		private String bgColor;
		private String label;
		public boolean isPresent;
		Alert(Node node){
			bgColor = node.getTextForChild("Color");
			label = node.getTextForChild("Label");
			if(!TextUtils.isEmpty(label)){
				isPresent = true;
			}
		}

		public String getBgColor(){
			return bgColor;
		}

		public String getLabel(){
			return label;
		}
	}
	public Alert alertData;

    public String getFormattedMediaDuration(){
        // Minutes are not folded into hours, e.g. 3725000 ms gives 62 minutes and 5 seconds, shown
        // as "62:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
        // Seconds are the remainder after whole minutes and are zero-padded to two digits, e.g.
        // 65000 ms gives "1:05".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis - TimeUnit.MINUTES.toMillis(minutes));
        return minutes + ":" + String.format(Locale.US, "%02d", seconds);
    }
}
