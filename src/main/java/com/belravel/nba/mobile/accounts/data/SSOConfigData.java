/*
 * Turns a parsed XML tree of single sign-on settings into plain Serializable objects, mainly by
 * building a SSOConfigData from the root Node. The root constructor reads the Config, Accounts,
 * Features, Promos, Workflows and Metadata children in that order and hands each child element to
 * a nested class whose constructor copies attributes and child text into public fields. Enum types
 * convert the XML's string keys to constants and back, and those canonical strings become the keys
 * of the features, promos and workflows maps. Each Workflow owns its step configurations, and each
 * step holds a back reference to its workflow. Once built, the objects keep no reference to the
 * Node tree, so only their fields are carried when they are serialized.
 */
package com.belravel.nba.mobile.accounts.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.rewards.TermsDialogConfigData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SSOConfigData implements Serializable {

	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = -8619156253019818293L;

	/**
	 * Workflow type strings that WorkflowType.fromString matches after upper-casing the XML value,
	 * and that WorkflowType.toString returns as map keys.
	 */
	public static final String KEY_WORKFLOW_TYPE_YC_LOGIN = "BELRAVEL_LOGIN";
	public static final String KEY_WORKFLOW_TYPE_YC_REGISTER = "BELRAVEL_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_TM = "TICKETMASTER";

	public static final String KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER = "TICKETMASTER_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_FB = "FACEBOOK";
	public static final String KEY_WORKFLOW_TYPE_INVISION = "INVISION";
	public static final String KEY_WORKFLOW_TYPE_TWITTER = "TWITTER";
	public static final String KEY_WORKFLOW_TYPE_FF_LOGIN = "500_FRIENDS_LOGIN";
	public static final String KEY_WORKFLOW_TYPE_FF_REGISTER = "500_FRIENDS_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_ONESPORT = "ONESPORT";
	public static final String KEY_WORKFLOW_TYPE_CLEENG = "CLEENG";
	public static final String KEY_WORKFLOW_TYPE_VERITIX = "VERITIX";
	public static final String KEY_WORKFLOW_TYPE_VERITIX2 = "VERITIX2";
	public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN = "SPORTSGROUND_LOGIN";
	public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER = "SPORTSGROUND_REGISTER";
	public static final String KEY_WORKFLOW_TYPE_YC_URL = "YC_URL";
	/**
	 * Step keys that can be passed to Workflow.getStepConfig to look up a step's configuration.
	 */
	public static final String KEY_PASSWORD_STEP = "password";
	public static final String KEY_PIN_STEP = "pin";
	public static final String KEY_STEP_LOGIN = "login";
	public static final String KEY_STEP_REGISTER = "register";
	public static final String KEY_STEP_FORGOT = "forgot";

	public static final String KEY_FORM_FIELD_FIRST_HINT = "first";
	public static final String KEY_FORM_FIELD_LAST_HINT = "last";
	public static final String KEY_FORM_FIELD_ACCOUNT_HINT = "account";
	public static final String KEY_FORM_FIELD_PASSWORD_HINT = "password";

	/**
	 * Feature keys matched by SSOFeatureType.fromString; GATED_OOYALA_VIDEO is held by two
	 * constants here, and the one tested first in fromString decides which constant that string
	 * maps to.
	 */
	public static final String KEY_PICKS_GATED_OOYALA_CONFIG = "GATED_OOYALA_VIDEO";
	public static final String KEY_LOYALTY_FEATURE_CONFIG = "LOYALTY";
	public static final String KEY_AR_FEATURE_CONFIG = "AR_FEATURE";
	public static final String KEY_APPETIZE_FEATURE_CONFIG = "APPETIZE";
	public static final String KEY_EXPERIENCE_FEATURE_CONFIG = "EXPERIENCE";
	public static final String KEY_VERITIX_FEATURE_CONFIG = "VERITIX";
	public static final String KEY_FORTRESS_GB_FEATURE_CONFIG = "FORTRESS_GB";
	public static final String KEY_SETTINGS_FEATURE_CONFIG = "SETTINGS";
	public static final String KEY_IN_STADIUM_FEATURE_CONFIG = "IN_STADIUM";
	public static final String KEY_TOP_CATEGORY_CARD_CONFIG = "TOP_CATEGORY";
	public static final String KEY_REFRESH_FEATURE_CONFIG = "REFRESH_TICKET";
	public static final String KEY_PROMOTIONS_WEB_FEATURE_CONFIG = "PROMOTIONS_WEB";
	public static final String KEY_GATED_OOYALA_VIDEO = "GATED_OOYALA_VIDEO";
	public static final String KEY_STH_HUB_FEATURE_CONFIG = "STH_HUB";
	public static final String KEY_HUB_2 = "STH_HUB_2";
	public static final String KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG = "AUTH_LOGIN";
	public static final String KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG = "AUTH_REGISTER";
	public static final String KEY_PICKS_GAME_FEATURE_CONFIG = "PICKS_GAME";
	public static final String KEY_STH_CARD_FEATURE_CONFIG = "STH_CARD";
	public static final String KEY_TM_MGR_FEATURE_CONFIG = "TM_MGR";
	public static final String KEY_FF_LOYALTY_FEATURE_CONFIG = "500_FRIENDS";
	public static final String KEY_FEED_FM = "FEED_FM";

	/**
	 * Both flags stay false unless the Metadata element contains a Segmentation child.
	 */
	public boolean segmentationTokenEnabled = false;
	public boolean useSegmentationTokenWhenLoggedOut = false;

	/**
	 * Left false when the Config element has no SSOv2Disabled child; otherwise it is the negation
	 * of that child's boolean.
	 */
	public boolean v2Enabled;
	/**
	 * Keyed by each feature's raw Key attribute as written in the XML, without case folding, so a
	 * later Feature with the same Key replaces an earlier one.
	 */
	public HashMap<String, SSOFeature> features = new HashMap<>();
	/**
	 * Kept in document order, with Apple accounts left out by the constructor.
	 */
	public ArrayList<AuthAccount> accounts = new ArrayList<>();
	/**
	 * Keyed by the canonical feature string for a known type, or by the raw Key attribute when the
	 * type is UNKNOWN.
	 */
	public HashMap<String, PromoConfig> promos = new HashMap<>();
	/**
	 * Keyed by WorkflowType.toString, so every unrecognised workflow type shares the single key
	 * "UNKNOWN" and the last one read wins.
	 */
	public HashMap<String, Workflow> workflows = new HashMap<>();


	/**
	 * Returns the first account in document order whose type is identical to the argument; when
	 * none matches, it returns a new account built from an empty Node instead of null, so callers
	 * always receive an object.
	 */
	public AuthAccount getAuthAccount(AuthenticationType type) {
		for (AuthAccount account : accounts) {
			if (account.type == type) {
				return account;
			}
		}

		return new AuthAccount(new Node());
	}

	/**
	 * Counts entries in the workflows map whose skipLinkAccountsScreen is false; workflows that
	 * collapsed onto the same map key are counted once.
	 */
	public int getNumberOfWorflowsWithLinkAccountsEnabled() {
		int numberOfWorkflows = 0;
		for(Workflow workflow : this.workflows.values()) {
			if(!workflow.skipLinkAccountsScreen) {
				numberOfWorkflows++;
			}
		}

		return numberOfWorkflows;
	}

	public enum AuthButtonStyle {
		REGULAR_TEXT_BUTTON,
		IMAGE_BUTTON;

		/**
		 * A null input and any value other than "imagebutton" in any letter case both give
		 * REGULAR_TEXT_BUTTON; for example "ImageButton" upper-cases to IMAGEBUTTON and gives
		 * IMAGE_BUTTON.
		 */
		public static AuthButtonStyle fromString(String string) {
			if(string == null)
				return REGULAR_TEXT_BUTTON;

			switch (string.toUpperCase()) {
				case "IMAGEBUTTON":
					return IMAGE_BUTTON;
				default:
					return REGULAR_TEXT_BUTTON;
			}
		}
	}

	/**
	 * One sign-in button of a promo, filled entirely from attributes of a Button element.
	 */
	public static class AuthButton implements Serializable {

		private static final long serialVersionUID = -8519290566554415320L;

		public AuthButton(Node node) {
			// WorkflowType holds the parsed constant and typeString keeps the raw attribute, so a
			// value fromString does not recognise is still available to callers as written.
			type = WorkflowType.fromString(node.getAttributeWithName("WorkflowType"));
			typeString = node.getAttributeWithName("WorkflowType");
			label = node.getAttributeWithName("Title");
			buttonHeading = node.getAttributeWithName("Heading");
			ycurl = node.getAttributeWithName("YCUrl");
			// buttonImage and logoUrl are both copied from the ButtonLogoUrl attribute, so both
			// fields hold the same value.
			buttonImage = node.getAttributeWithName("ButtonLogoUrl");
			buttonStyle = AuthButtonStyle.fromString(node.getAttributeWithName("Style"));
			buttonType = node.getAttributeWithName("Type");
			borderColor = node.getAttributeWithName("BorderColor");
			backgroundColor = node.getAttributeWithName("BackgroundColor");
			logoUrl = node.getAttributeWithName("ButtonLogoUrl");
			textColor = node.getAttributeWithName("TextColor");
		}

		public WorkflowType type;
		public String typeString;
		public String label;
		public String buttonHeading;
		public String ycurl;
		public String buttonImage;
		public AuthButtonStyle buttonStyle;
		public String buttonType;
		public String borderColor;
		public String backgroundColor;
		public String logoUrl;
		public String textColor;


	}

	public enum SSOPromoType {
		BUTTONS,
		TICKETMASTER_PRESENCE,
		AFL,
		DEFAULT;

		/**
		 * Compares after upper-casing, so "afl" gives AFL and "ticketmaster_presence" gives
		 * TICKETMASTER_PRESENCE; every other input, including null, gives DEFAULT.
		 */
		public static SSOPromoType fromString(String type) {
			if(type == null) {
				return DEFAULT;
			} else if(type.toUpperCase().equals(AFL.name())) {
				return AFL;
			} else if(type.toUpperCase().equals(BUTTONS.name())) {
				return DEFAULT;
			} else if(type.toUpperCase().equals(TICKETMASTER_PRESENCE.name())) {
				return TICKETMASTER_PRESENCE;
			}
			return DEFAULT;
		}

		/**
		 * Returns the enum name for AFL and TICKETMASTER_PRESENCE and "DEFAULT" for null and every
		 * other constant, so the string this returns can be passed back to fromString.
		 */
		public static String toString(SSOPromoType promoType) {
			if(promoType == null || promoType == DEFAULT)
				return DEFAULT.name();

			switch (promoType) {
				case AFL:
					return AFL.name();
				case BUTTONS:
					return DEFAULT.name();
				case TICKETMASTER_PRESENCE:
					return TICKETMASTER_PRESENCE.name();
				default:
					return DEFAULT.name();
			}
		}
	}

	/**
	 * Configuration for one promo screen, built from a Promo element; the root constructor stores
	 * it in the promos map.
	 */
	public static class PromoConfig implements Serializable {
		private static final long serialVersionUID = 4757915987890015583L;
		public SSOFeatureType type;
		/**
		 * Raw Key attribute, package-private; the root constructor uses it as the map key when
		 * type is UNKNOWN.
		 */
		String key;
		public SSOPromoType promoType;
		public String keyType;
		public String title;
		public String description;
		public String pageTitle;
		public String imageUrl;
		public String mobileBackgroundUrl;
		public String tabletBackgroundUrl;
		public ArrayList<AuthButton> buttons;
		/**
		 * Values are Boolean for entries whose Value reads "true" or "false" in any case, and
		 * String otherwise.
		 */
		public HashMap<String, Object> extraData = new HashMap<>();

		/**
		 * Key and Type are each kept twice, once parsed into an enum and once as the raw attribute
		 * string.
		 */
		public PromoConfig(Node node) {
			type = SSOFeatureType.fromString(node.getAttributeWithName("Key"));
			key = node.getAttributeWithName("Key");
			promoType = SSOPromoType.fromString(node.getAttributeWithName("Type"));
			keyType = node.getAttributeWithName("Type");
			title = node.getTextForChild("Title");
			description = node.getTextForChild("Description");
			pageTitle = node.getTextForChild("PageTitle");
			imageUrl = node.getTextForChild("ImageUrl");
			// A device-specific background child takes precedence, and when it is absent the
			// generic BackgroundImageUrl text is used; the mobile and tablet fields are resolved
			// independently.
			if (node.hasChildWithName("BackgroundImageUrlMobile")) {
				mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrlMobile");
			} else {
				mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
			}

			if (node.hasChildWithName("BackgroundImageUrlTablet")) {
				tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrlTablet");
			} else {
				tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
			}

			this.buttons = new ArrayList<>();
			// Buttons stay in document order, and a button is dropped only when its Type attribute
			// equals "apple" ignoring case; a missing or empty Type keeps the button.
			for (Node buttonNode : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
				AuthButton button = new AuthButton(buttonNode);
				if(TextUtils.isEmpty(button.buttonType) || !button.buttonType.equalsIgnoreCase("apple")) {
					this.buttons.add(new AuthButton(buttonNode));
				}
			}

			//grab extra data
			for (Node v : node.getChildWithName("Data").getChildrenWithName("Entry")) {
				String key = v.getAttributeWithName("Key");
				String value = v.getAttributeWithName("Value");

				// Example: Value "True" upper-cases to TRUE and is stored as Boolean.TRUE, while
				// Value "yes" is stored as the String "yes".
				if(value.toUpperCase().equals("TRUE") || value.toUpperCase().equals("FALSE")) {
					extraData.put(key, value.toUpperCase().equals("TRUE"));
				} else {
					extraData.put(key, value);
				}
			}
		}
	}

	/**
	 * Workflow kinds; UNKNOWN is what fromString returns for null or any unmatched string.
	 */
	public enum WorkflowType {
		BELRAVEL_LOGIN,
		BELRAVEL_REGISTER,
		TICKETMASTER,
		TICKETMASTER_REGISTER,
		FACEBOOK,
		TWITTER,
		FF_LOGIN,
		FF_REGISTER,
		ONESPORT,
		CLEENG,
		VERITIX,
		INVISION,
		VERITIX2,
		UNKNOWN,
		ANONYMOUS,
		YC_URL,
		JANRAIN_LOGIN,
		JANRAIN_REGISTER,
		SPORTSGROUND_LOGIN,
		SPORTSGROUND_REGISTER,
		GIGYA,
		TICKETMASTER_PRESENCE;

		/**
		 * Upper-cases the input before the switch, so "facebook" gives FACEBOOK and
		 * "500_friends_login" gives FF_LOGIN; null and unmatched strings give UNKNOWN.
		 */
		public static WorkflowType fromString(String type) {
			if (type == null)
				return UNKNOWN;
			switch(type.toUpperCase()) {
				case KEY_WORKFLOW_TYPE_YC_LOGIN:
					return BELRAVEL_LOGIN;
				case KEY_WORKFLOW_TYPE_YC_REGISTER:
					return BELRAVEL_REGISTER;
				case KEY_WORKFLOW_TYPE_TM:
					return TICKETMASTER;
				case KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER:
					return TICKETMASTER_REGISTER;
				case KEY_WORKFLOW_TYPE_ONESPORT:
					return WorkflowType.ONESPORT;
				case KEY_WORKFLOW_TYPE_CLEENG:
					return WorkflowType.CLEENG;
				case KEY_WORKFLOW_TYPE_FB:
					return FACEBOOK;
				case KEY_WORKFLOW_TYPE_TWITTER:
					return TWITTER;
				case KEY_WORKFLOW_TYPE_FF_LOGIN:
					return FF_LOGIN;
				case KEY_WORKFLOW_TYPE_FF_REGISTER:
					return FF_REGISTER;
				case KEY_WORKFLOW_TYPE_VERITIX:
					return VERITIX;
				case KEY_WORKFLOW_TYPE_INVISION:
					return INVISION;
				case KEY_WORKFLOW_TYPE_VERITIX2:
					return VERITIX2;
				case KEY_WORKFLOW_TYPE_YC_URL:
					return YC_URL;
				case KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN:
					return SPORTSGROUND_LOGIN;
				case KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER:
					return SPORTSGROUND_REGISTER;
				case "GIGYA":
					return WorkflowType.GIGYA;
				case "ANONYMOUS":
					return WorkflowType.ANONYMOUS;
				case "JANRAIN_LOGIN":
					return WorkflowType.JANRAIN_LOGIN;
				case "JANRAIN_REGISTER":
					return WorkflowType.JANRAIN_REGISTER;
				case "TICKETMASTER_PRESENCE":
					return WorkflowType.TICKETMASTER_PRESENCE;
				default:
					return UNKNOWN;
			}
		}

		/**
		 * Inverse of fromString: each constant yields the string that fromString maps back to it,
		 * and UNKNOWN yields "UNKNOWN"; the root constructor uses the result as the workflows map
		 * key.
		 */
		public static String toString(WorkflowType type) {
			switch (type) {
				case BELRAVEL_LOGIN:
					return KEY_WORKFLOW_TYPE_YC_LOGIN;
				case BELRAVEL_REGISTER:
					return KEY_WORKFLOW_TYPE_YC_REGISTER;
				case TICKETMASTER:
					return KEY_WORKFLOW_TYPE_TM;
				case TICKETMASTER_REGISTER:
					return KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER;
				case ONESPORT:
					return KEY_WORKFLOW_TYPE_ONESPORT;
				case CLEENG:
					return KEY_WORKFLOW_TYPE_CLEENG;
				case FACEBOOK:
					return KEY_WORKFLOW_TYPE_FB;
				case TWITTER:
					return KEY_WORKFLOW_TYPE_TWITTER;
				case FF_LOGIN:
					return KEY_WORKFLOW_TYPE_FF_LOGIN;
				case FF_REGISTER:
					return KEY_WORKFLOW_TYPE_FF_REGISTER;
				case VERITIX:
					return KEY_WORKFLOW_TYPE_VERITIX;
				case INVISION:
					return KEY_WORKFLOW_TYPE_INVISION;
				case VERITIX2:
					return KEY_WORKFLOW_TYPE_VERITIX2;
				case YC_URL:
					return KEY_WORKFLOW_TYPE_YC_URL;
				case ANONYMOUS:
					return "ANONYMOUS";
				case SPORTSGROUND_LOGIN:
					return KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN;
				case SPORTSGROUND_REGISTER:
					return KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER;
				case JANRAIN_LOGIN:
					return "JANRAIN_LOGIN";
				case JANRAIN_REGISTER:
					return "JANRAIN_REGISTER";
				case GIGYA:
					return "GIGYA";
				case TICKETMASTER_PRESENCE:
					return WorkflowType.TICKETMASTER_PRESENCE.name();
				default:
					return UNKNOWN.name();
			}
		}
	}

	/**
	 * One sign-in or registration flow read from a Workflow element, holding its per-step
	 * configurations keyed by the Configuration Key attribute.
	 */
	public static class Workflow implements Serializable {

		private static final long serialVersionUID = 1297336280602306375L;

		public Workflow(Node node) {
			type = WorkflowType.fromString(node.getAttributeWithName("WorkflowType"));
			disableYCCredentials = node.getBooleanAttributeWithName("DisableBelraVelCredentials");
			skipLinkAccountsScreen = node.getBooleanAttributeWithName("SkipLinkAccountsScreen");

			// The map must exist before the loop below, because each step is built and stored
			// while this constructor is still running.
			stepConfigs = new HashMap<>();

			// Each step receives this partly built Workflow; because the reference is shared,
			// reads made through it after construction finishes see termsData and the other
			// fields. A repeated Key replaces the earlier step.
			for (Node n : node.getChildWithName("Configurations").getChildrenWithName("Configuration")) {
				stepConfigs.put(n.getAttributeWithName("Key"), new WorkflowStepConfig(n, this) );
			}

			// termsData stays null when there is no AccountDisclaimer child.
			if(node.hasChildWithName("AccountDisclaimer")){
				this.termsData = new TermsDialogConfigData(node.getChildWithName("AccountDisclaimer"));
			}
		}

		public WorkflowType type;
		public String url;
		public boolean disableYCCredentials;
		public boolean skipLinkAccountsScreen;
		/**
		 * url is never assigned in this class, so it stays null unless other code sets it.
		 */
		private HashMap<String, WorkflowStepConfig> stepConfigs;
		public TermsDialogConfigData termsData;

		/**
		 * On a miss, returns a new empty step tied to this workflow; that object is not stored, so
		 * any change made to it is lost and the next miss returns a fresh one.
		 */
		public WorkflowStepConfig getStepConfig(String stepKey) {
			return stepConfigs.containsKey(stepKey) ? stepConfigs.get(stepKey) : new WorkflowStepConfig(new Node(), this);
		}
	}

	/**
	 * A consent checkbox of a step, filled from the Key, Text and Required attributes of an OptIn
	 * element.
	 */
	public static class OptIn implements Serializable {
		private static final long serialVersionUID = -102349466580011050L;
		public OptIn(Node node) {
			key = node.getAttributeWithName("Key");
			text = node.getAttributeWithName("Text");
			isRequired = node.getBooleanAttributeWithName("Required");
		}

		public String key;
		public String text;
		public boolean isRequired;
	}

	public static class FormField implements Serializable{

		private static final long serialVersionUID = -142349466580011050L;

		/**
		 * Display keys for registration form fields, which can be compared against a FormField's
		 * key.
		 */
		public static final String FIELD_KEY_FIRST_NAME = "First Name";
		public static final String FIELD_KEY_LAST_NAME = "Last Name";
		public static final String FIELD_KEY_EMAIL = "Email Address";
		public static final String FIELD_KEY_CONFIRM_EMAIL = "Confirm Email Address";
		public static final String FIELD_KEY_PASSWORD = "Password";
		public static final String FIELD_KEY_CONFIRM_PASSWORD = "Confirm Password";
		public static final String FIELD_KEY_PHONE = "Phone Number";
		public static final String FIELD_KEY_DOB = "DOB";
		public static final String FIELD_KEY_GENDER = "Gender";
		public static final String FIELD_KEY_ADDRESS1 = "Address1";
		public static final String FIELD_KEY_ADDRESS2 = "Address2";
		public static final String FIELD_KEY_CITY = "City";
		public static final String FIELD_KEY_STATE = "State";
		public static final String FIELD_KEY_ZIP = "Zip";
		public static final String FIELD_KEY_COUNTRY = "Country";
		public String profileKey;
		public String label;
		public String key;

		public String validationMessage;
		public String hint;
		public boolean isRequired;

		public FormField(Node node) {
			key = node.getAttributeWithName("Key");
			label = node.getAttributeWithName("Description");
			hint = node.getAttributeWithName("Hint");
			validationMessage = node.getAttributeWithName("ErrorMessage");
			// Boolean.parseBoolean returns true only for "true" in any case; a missing attribute
			// or any other text gives false.
			isRequired = Boolean.parseBoolean(node.getAttributeWithName("Required"));
			profileKey = node.getAttributeWithName("ProfileKey");
		}
	}

	/**
	 * Style and validation settings for a step, read from the Entry children of its Data element.
	 */
	public static class SSOConfigExtraData implements Serializable {
		private static final long serialVersionUID = 9178162958402519072L;

		public String imageUrl;
		public String successTitle;
		public String successMessage;
		/**
		 * The background and button colours default to 0, which is fully transparent as an Android
		 * colour int; the text and hint colours default to opaque white.
		 */
		public int backgroundColor;
		public int textColor = Color.WHITE;
		public int textHintColor = Color.WHITE;
		public int titleTextColor = Color.WHITE;
		public int backgroundHintColor = Color.WHITE;
		public int buttonBackgroundColor;
		public int buttonTextColor;
		public int buttonStrokeColor;
		public String additionalNoteText;
		public boolean logoutAfterRegistration = false;
		public String passwordRegex;
		public String passwordValidationMessage;
		public int minAge = 0;
		public String allowedStates;

		/**
		 * Keys are compared ignoring case, unmatched keys are ignored, and for a repeated key the
		 * last entry wins. A colour value that Color.parseColor rejects, such as "white" without a
		 * leading #, makes it throw IllegalArgumentException, which ends construction of the whole
		 * configuration.
		 */
		public SSOConfigExtraData(Node node) {
			for(Node v : node.getChildrenWithName("Entry")) {
				String key = v.getAttributeWithName("Key");
				String value = v.getAttributeWithName("Value");
				if(key.equalsIgnoreCase("congratTitle")){
					successTitle = value;
				}else if(key.equalsIgnoreCase("congratMessage")){
					successMessage = value;
				}else if(key.equalsIgnoreCase("backgroundColor")){
					// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; "#FF0000"
					// becomes opaque red.
					backgroundColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("textColor")){
					textColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("textHintColor")){
					textHintColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("titleTextColor")){
					titleTextColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("backgroundHintColor")){
					backgroundHintColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("topImageUrl")){
					imageUrl = value;
				}else if(key.equalsIgnoreCase("createButtonBackgroundColor")){
					buttonBackgroundColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("createButtonTextColor")){
					buttonTextColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("createButtonBorderColor")){
					buttonStrokeColor = Color.parseColor(value);
				}else if(key.equalsIgnoreCase("noteText")){
					additionalNoteText = value;
				}else if(key.equalsIgnoreCase("logoutAfterRegistration")){
					logoutAfterRegistration = Boolean.parseBoolean(value);
				}else if(key.equalsIgnoreCase("passwordRegex")){
					passwordRegex = value;
				}else if(key.equalsIgnoreCase("passwordValidationMessage")){
					passwordValidationMessage = value;
				}else if(key.equalsIgnoreCase("minAgeValidation")){
					// Integer.parseInt throws NumberFormatException for non-numeric text, so "18"
					// gives 18 but "18+" fails.
					minAge = Integer.parseInt(value);
				}else if(key.equalsIgnoreCase("allowedStates")){
					allowedStates = value;
				}

			}
		}
	}

	/**
	 * A button of a workflow step; label and title both come from the Title attribute.
	 */
	public static class WorkflowButton implements Serializable {
		private static final long serialVersionUID = 5596191787042355960L;

		public WorkflowButton(Node node) {
			label = node.getAttributeWithName("Title");
			key = node.getAttributeWithName("Key");
			hidden = node.getBooleanAttributeWithName("Hidden");
			ycUrl = node.getAttributeWithName("YCUrl");
			title = node.getAttributeWithName("Title");
		}

		public String label;
		public String key;
		public boolean hidden;
		public String ycUrl;
		public String title;
	}

	/**
	 * Everything one step of a workflow shows: texts, buttons, form fields, opt-ins, images and
	 * extra data.
	 */
	public static class WorkflowStepConfig implements Serializable {

		private static final long serialVersionUID = 9178162958432519072L;

		public WorkflowStepConfig(Node node, Workflow parentWorkflow) {
			// The back reference gives code holding only a step access to its workflow's flags and
			// terms.
			this.parentWorkflow = parentWorkflow;
			title = node.getTextForChild("Title");
			pageTitle = node.getTextForChild("PageTitle");
			description = node.getTextForChild("Description");
			privacyDescription = node.getTextForChild("privacyDescription");
			buttons = new HashMap<>();
			fields = new HashMap<>();
			fieldList = new ArrayList<>();
			extraData = new HashMap<>();

			if (node.hasChildWithName("BackgroundImageUrlMobile")) {
				mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrlMobile");
			} else {
				mobileBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
			}
			if (node.hasChildWithName("BackgroundImageUrlTablet")) {
				tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrlTablet");
			} else {
				tabletBackgroundUrl = node.getTextForChild("BackgroundImageUrl");
			}


			// Buttons are keyed by their Key attribute, and a later button with the same key
			// replaces an earlier one.
			for (Node n : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
				WorkflowButton b = new WorkflowButton(n);

				// hideForgotButton takes the Hidden flag of the button keyed "forgot" and stays
				// false when there is no such button.
				if (b.key.equals("forgot")) {
					hideForgotButton = b.hidden;
				}

				buttons.put(b.key, b);
			}

			// fieldList keeps every field in document order for rendering, while fields indexes
			// only those with a non-empty Key for lookup.
			for (Node n : node.getChildWithName("TextFields").getChildrenWithName("TextField")) {
				FormField formField = new FormField(n);
				fieldList.add(formField);
				if(!TextUtils.isEmpty(formField.key))
					fields.put(formField.key, formField);
			}

			for (Node n : node.getChildWithName("OptIns").getChildrenWithName("OptIn")) {
				OptIn optin = new OptIn(n);
				optInList.add(optin);
			}

			//handle extra configuration data for specific types of features
			if(node.hasChildWithName("Data") && node.getChildWithName("Data") != null) {
				// configExtraData stays null when the step has no Data child.
				configExtraData = new SSOConfigExtraData(node.getChildWithName("Data"));
			}
			//handle any extra data needed for step
			for (Node v : node.getChildWithName("Data").getChildrenWithName("Entry")) {
				String key = v.getAttributeWithName("Key");
				String value = v.getAttributeWithName("Value");

				// The same Data entries are also stored in generic form: "TRUE" or "FALSE" in any
				// case become a Boolean, and any other value is kept as a String.
				if(value.toUpperCase().equals("TRUE") || value.toUpperCase().equals("FALSE")) {
					extraData.put(key, value.toUpperCase().equals("TRUE"));
				} else {
					extraData.put(key, value);
				}
			}

			// Only when the device is a tablet and the app is the tablet build is the Tablet image
			// used, falling back to Mobile when it is empty; all other cases use Mobile. This
			// reads Tablet and Mobile children nested inside BackgroundImageUrl, which the
			// background URL fields above read as a single text value.
			if(Config.isTABLET && Config.isTabletApp) {
				this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("Tablet");
				if(TextUtils.isEmpty(this.imageUrl)) {
					this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
				}
			} else {
				this.imageUrl = node.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
			}
		}

		public Workflow parentWorkflow;
		public String mobileBackgroundUrl;
		public String tabletBackgroundUrl;
		public String title;
		public String pageTitle;
		public String description;
		public HashMap<String, WorkflowButton> buttons;
		public HashMap<String, FormField> fields;
		public ArrayList<FormField> fieldList;
		public HashMap<String, Object> extraData;
		public String privacyDescription;
		public String privacyurl;
		public boolean hideForgotButton;
		public SSOConfigExtraData configExtraData;
		public ArrayList<OptIn> optInList = new ArrayList<>();
		public String imageUrl;
	}

	/**
	 * A linkable sign-in account, either read in full from an Account element or created with just
	 * a type for a feature's login lists.
	 */
	public static class AuthAccount implements Serializable {

		private static final long serialVersionUID = 4658087261674947857L;

		public AuthenticationType type;
		public String title = "";
		public String description = "";
		public String buttonLabel = "";
		public String unlinkDialogTitle;
		public String unlinkDialogMessage;

		/**
		 * Null for accounts created with the type-only constructor; the Node constructor always
		 * sets it to a list, possibly empty.
		 */
		public ArrayList<String> permissions;

		/**
		 * Leaves title, description and buttonLabel as empty strings and the unlink texts and
		 * permissions as null.
		 */
		public AuthAccount(AuthenticationType type) {
			this.type = type;
		}

		public AuthAccount(Node node) {
			type = AuthenticationType.fromString(node.getTextForChild("Type"));
			title = node.getTextForChild("Title");
			description = node.getTextForChild("Description");
			buttonLabel = node.getTextForChild("ButtonTitle");
			unlinkDialogTitle = node.getTextForChild("UnlinkAlertTitle");
			unlinkDialogMessage = node.getTextForChild("UnlinkAlertMessage");

			// Empty Permissions text gives an empty list; other text is passed to Tokenizer with a
			// comma separator, so "email,profile" is split at the comma.
			String permTxt = node.getTextForChild("Permissions");
			if(permTxt.length() > 0) {
				permissions = Tokenizer.tokenizeString(permTxt, ",");
			} else {
				permissions = new ArrayList<>();
			}
		}

	}

	/**
	 * Feature keys; UNKNOWN is what fromString returns for null or any unmatched string.
	 */
	public enum SSOFeatureType {
		EXPERIENCE,
		APPETIZE,
		SETTINGS,
		LOYALTY,
		FF_LOYALTY,
		STH_HUB,
		TM_MGR,
		PROMOTIONS_WEB,
		PICKS_GAME,
		REFRESH_TICKET,
		GATED_OOYALA,
		GATED_OOYALA_VIDEO,
		FORTRESS_GB,
		STH_CARD,
		AR_FEATURE,
		IN_SADIUM,
		STH_HUB_2,
		FEED_FM,
		STM_HUB,
		FAN_COMPASS,
		MY_FEED,
		HIGHLIGHTS,
		AUCTION,
		AUTH_LOGIN,
		AUTH_REGISTER,
		DCS_WEB,
		WALLET,
		ONBOARDING,
		TOP_CATEGORY,
		UNKNOWN;

		/**
		 * Tests in order after upper-casing, and the first match wins; for example "loyalty" gives
		 * LOYALTY and "500_friends" gives FF_LOYALTY, while null and unmatched strings give
		 * UNKNOWN.
		 */
		public static SSOFeatureType fromString(String string) {
			if(string == null) {
				return UNKNOWN;
			} else if(string.toUpperCase().equals(KEY_EXPERIENCE_FEATURE_CONFIG)) {
				return EXPERIENCE;
			} else if(string.toUpperCase().equals(KEY_STH_HUB_FEATURE_CONFIG)) {
				return STH_HUB;
			} else if(string.toUpperCase().equals(KEY_TM_MGR_FEATURE_CONFIG)) {
				return TM_MGR;
			} else if(string.toUpperCase().equals(KEY_APPETIZE_FEATURE_CONFIG)) {
				return APPETIZE;
			} else if(string.toUpperCase().equals(KEY_SETTINGS_FEATURE_CONFIG)) {
				return SETTINGS;
			} else if(string.toUpperCase().equals(KEY_PROMOTIONS_WEB_FEATURE_CONFIG)) {
				return PROMOTIONS_WEB;
			} else if(string.toUpperCase().equals(KEY_LOYALTY_FEATURE_CONFIG)) {
				return LOYALTY;
			} else if(string.toUpperCase().equals(KEY_FF_LOYALTY_FEATURE_CONFIG)) {
				return FF_LOYALTY;
			} else if(string.toUpperCase().equals(KEY_REFRESH_FEATURE_CONFIG)) {
				return REFRESH_TICKET;
			} else if(string.toUpperCase().equals(KEY_PICKS_GAME_FEATURE_CONFIG)) {
				return PICKS_GAME;
			} else if(string.toUpperCase().equals(KEY_PICKS_GATED_OOYALA_CONFIG)) {
				return GATED_OOYALA;
			} else if(string.toUpperCase().equals(KEY_GATED_OOYALA_VIDEO)) {
				return GATED_OOYALA_VIDEO;
			} else if(string.toUpperCase().equals(KEY_FORTRESS_GB_FEATURE_CONFIG)) {
				return FORTRESS_GB;
			} else if(string.toUpperCase().equals(KEY_STH_CARD_FEATURE_CONFIG)) {
				return STH_CARD;
			} else if(string.toUpperCase().equals(KEY_AR_FEATURE_CONFIG)) {
				return AR_FEATURE;
			} else if(string.toUpperCase().equals(KEY_TOP_CATEGORY_CARD_CONFIG)) {
				return TOP_CATEGORY;
			} else if(string.toUpperCase().equals("STM_HUB")) {
				return STM_HUB;
			} else if(string.toUpperCase().equals(KEY_IN_STADIUM_FEATURE_CONFIG)) {
				return IN_SADIUM;
			} else if(string.toUpperCase().equals(KEY_HUB_2)) {
				return STH_HUB_2;
			} else if(string.toUpperCase().equals(KEY_FEED_FM)) {
				return FEED_FM;
			} else if(string.toUpperCase().equals(FAN_COMPASS.name())) {
				return FAN_COMPASS;
			} else if(string.toUpperCase().equals(MY_FEED.name())) {
				return MY_FEED;
			} else if(string.toUpperCase().equals(HIGHLIGHTS.name())) {
				return HIGHLIGHTS;
			} else if(string.toUpperCase().equals(AUCTION.name())) {
				return AUCTION;
			} else if(string.toUpperCase().equals(KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG)) {
				return AUTH_LOGIN;
			} else if(string.toUpperCase().equals(KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG)) {
				return AUTH_REGISTER;
			} else if(string.toUpperCase().equals(DCS_WEB.name())) {
				return DCS_WEB;
			} else if(string.toUpperCase().equals(WALLET.name())) {
				return WALLET;
			} else if(string.toUpperCase().equals(ONBOARDING.name())) {
				return ONBOARDING;
			}
			return UNKNOWN;
		}

		/**
		 * Returns the canonical key string for a constant, and "UNKNOWN" for null or UNKNOWN; the
		 * root constructor uses it to key promos, so "loyalty" in the XML is stored under
		 * "LOYALTY".
		 */
		public static String toString(SSOFeatureType feature) {
			if(feature == null || feature == UNKNOWN)
				return UNKNOWN.name();

			switch (feature) {
				case EXPERIENCE:
					return KEY_EXPERIENCE_FEATURE_CONFIG;
				case APPETIZE:
					return KEY_APPETIZE_FEATURE_CONFIG;
				case STH_HUB:
					return KEY_STH_HUB_FEATURE_CONFIG;
				case TM_MGR:
					return KEY_TM_MGR_FEATURE_CONFIG;
				case SETTINGS:
					return KEY_SETTINGS_FEATURE_CONFIG;
				case PROMOTIONS_WEB:
					return KEY_PROMOTIONS_WEB_FEATURE_CONFIG;
				case LOYALTY:
					return KEY_LOYALTY_FEATURE_CONFIG;
				case FF_LOYALTY:
					return KEY_FF_LOYALTY_FEATURE_CONFIG;
				case REFRESH_TICKET:
					return KEY_REFRESH_FEATURE_CONFIG;
				case PICKS_GAME:
					return KEY_PICKS_GAME_FEATURE_CONFIG;
				case GATED_OOYALA:
					return KEY_PICKS_GATED_OOYALA_CONFIG ;
				case GATED_OOYALA_VIDEO:
					return KEY_GATED_OOYALA_VIDEO;
				case FORTRESS_GB:
					return KEY_FORTRESS_GB_FEATURE_CONFIG;
				case STH_CARD :
					return KEY_STH_CARD_FEATURE_CONFIG ;
				case AR_FEATURE:
					return KEY_AR_FEATURE_CONFIG ;
				case STM_HUB:
					return "STM_HUB";
				case STH_HUB_2:
					return KEY_HUB_2;
				case FEED_FM:
					return KEY_FEED_FM;
				case IN_SADIUM:
					return KEY_IN_STADIUM_FEATURE_CONFIG;
				case FAN_COMPASS:
					return FAN_COMPASS.name();
				case MY_FEED:
					return MY_FEED.name();
				case HIGHLIGHTS:
					return HIGHLIGHTS.name();
				case AUCTION:
					return AUCTION.name();
				case DCS_WEB:
					return DCS_WEB.name();
				case AUTH_LOGIN:
					return KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG;
				case AUTH_REGISTER:
					return KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG;
				case WALLET:
					return WALLET.name();
				case ONBOARDING:
					return ONBOARDING.name();
				case TOP_CATEGORY:
					return KEY_TOP_CATEGORY_CARD_CONFIG;
				default:
					return UNKNOWN.name();
			}
		}
	}

	/**
	 * Login requirements for one app feature, read from a Feature element.
	 */
	public static class SSOFeature implements Serializable {

		private static final long serialVersionUID = -1876760232327803611L;

		/**
		 * typeString keeps the raw Key attribute, and the root constructor uses it as the features
		 * map key.
		 */
		public SSOFeature(Node node) {
			typeString = node.getAttributeWithName("Key");
			type = SSOFeatureType.fromString(typeString);
			optionalAccounts = new ArrayList<>();
			requiredAccounts = new ArrayList<>();

			// Each Login element's text becomes a type-only AuthAccount, so these entries have
			// empty titles and null permissions.
			for (Node n : node.getChildWithName("OptionalLogins").getChildrenWithName("Login")) {
				optionalAccounts.add(new AuthAccount(AuthenticationType.fromString(n.text)));
			}

			for (Node n : node.getChildWithName("RequiredLogins").getChildrenWithName("Login")) {
				requiredAccounts.add(new AuthAccount(AuthenticationType.fromString(n.text)));
			}

			// ooyalaTokenPath is read from the GetOoyalaToken child's text.
			this.ooyalaTokenPath = node.getTextForChild("GetOoyalaToken");
		}

		public SSOFeatureType type;
		public String typeString;
		public ArrayList<AuthAccount> optionalAccounts;
		public ArrayList<AuthAccount> requiredAccounts;
		public String ooyalaTokenPath;
	}

	/**
	 * Reads the root's child elements in a fixed order: Config, Accounts, Features, Promos,
	 * Workflows, then Metadata. Each section fills its own field, and no section depends on
	 * another.
	 */
	public SSOConfigData(Node rootNode) {
		Node configNode = rootNode.getChildWithName("Config");

		if (configNode.hasChildWithName("SSOv2Disabled")) {
			this.v2Enabled = !configNode.getBooleanChildWithName("SSOv2Disabled");
		}

		// An Account element is parsed once to check its type, and a separate instance is built
		// for the list.
		for(Node n : rootNode.getChildWithName("Accounts").getChildrenWithName("Account")) {
			AuthAccount authAccount = new AuthAccount(n);
			// Apple accounts are left out
			if (!authAccount.type.equals(AuthenticationType.APPLE)) {
				this.accounts.add(new AuthAccount(n));
			}
		}

		// A later Feature whose Key matches an earlier one exactly replaces it in the map.
		for (Node n : rootNode.getChildWithName("Features").getChildrenWithName("Feature")) {
			SSOFeature feature = new SSOFeature(n);
            this.features.put(feature.typeString, feature);
		}

		for (Node n : rootNode.getChildWithName("Promos").getChildrenWithName("Promo")) {
			PromoConfig promoConfig = new PromoConfig(n);
			DLog.v("SSO", "Found promo config in file: " + promoConfig.type);
			// Example: Key "loyalty" parses to LOYALTY and is stored under "LOYALTY", while Key
			// "CustomPromo" parses to UNKNOWN and is stored under "CustomPromo" as written.
			String promoId = SSOFeatureType.toString(promoConfig.type);
			if(promoConfig.type == SSOFeatureType.UNKNOWN) {
				promoId = promoConfig.key;
				this.promos.put(promoId, promoConfig);
			} else {
				this.promos.put(promoId, promoConfig);
			}
		}

		for (Node n : rootNode.getChildWithName("Workflows").getChildrenWithName("Workflow")) {
			Workflow workflow = new Workflow(n);
			// Two workflows of the same type, or two unrecognised types that both map to
			// "UNKNOWN", share one key, and the one read later replaces the earlier one.
			this.workflows.put(WorkflowType.toString(workflow.type), workflow);
		}

		Node metadataNode = rootNode.getChildWithName("Metadata");
		// Without a Segmentation child both segmentation flags stay false.
		if (metadataNode.hasChildWithName("Segmentation")) {
			Node segmentationNode = metadataNode.getChildWithName("Segmentation");
			this.segmentationTokenEnabled = segmentationNode.getBooleanChildWithName("Enabled");
			this.useSegmentationTokenWhenLoggedOut = segmentationNode.getBooleanChildWithName("EnabledLoggedOut");
		}
	}

}
