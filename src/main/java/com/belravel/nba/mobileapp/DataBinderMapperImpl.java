/*
 * Turns an inflated view and its layout resource id into the matching typed binding, and maps tags
 * and bindable ids back to layout ids and names. Each of the 25 layouts goes through two tables.
 * INTERNAL_LAYOUT_ID_LOOKUP turns the R.layout id into a small local id that picks a switch case,
 * and InnerLayoutIdLookup turns a tag string into the R.layout id. The single-view getDataBinder
 * builds a binding only when the root view's tag equals the expected string for that layout, and
 * throws otherwise. Unknown layouts yield null, and collectDependencies names one further mapper.
 */
package com.belravel.nba.mobileapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.databinding.ActivityOnboardingBindingImpl;
import com.belravel.nba.mobileapp.databinding.BasicPlayerHeaderViewBindingImpl;
import com.belravel.nba.mobileapp.databinding.BasicPlayerViewBindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH2BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH7BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaA1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB12BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB13BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB14BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB15BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB16BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB17BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB23BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB24BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB2BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB4BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB6BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB7BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaNflA3BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardStatsE8BindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.MediaCarouselCardBindingImpl;
import com.belravel.nba.mobileapp.databinding.PushMediaActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once when its class is initialized, so
 * the instance methods only read them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run 1 to 25 in the sorted order of the layout names, so card_media_b12 gets 9 while
   * card_media_b2 gets 15. The value 0 is never used because the lookup below returns 0 for a
   * missing key.
   */
  private static final int LAYOUT_ACTIVITYONBOARDING = 1;

  private static final int LAYOUT_BASICPLAYERHEADERVIEW = 2;

  private static final int LAYOUT_BASICPLAYERVIEW = 3;

  private static final int LAYOUT_CARDEVENTH1 = 4;

  private static final int LAYOUT_CARDEVENTH2 = 5;

  private static final int LAYOUT_CARDEVENTH7 = 6;

  private static final int LAYOUT_CARDMEDIAA1 = 7;

  private static final int LAYOUT_CARDMEDIAB1 = 8;

  private static final int LAYOUT_CARDMEDIAB12 = 9;

  private static final int LAYOUT_CARDMEDIAB13 = 10;

  private static final int LAYOUT_CARDMEDIAB14 = 11;

  private static final int LAYOUT_CARDMEDIAB15 = 12;

  private static final int LAYOUT_CARDMEDIAB16 = 13;

  private static final int LAYOUT_CARDMEDIAB17 = 14;

  private static final int LAYOUT_CARDMEDIAB2 = 15;

  private static final int LAYOUT_CARDMEDIAB23 = 16;

  private static final int LAYOUT_CARDMEDIAB24 = 17;

  private static final int LAYOUT_CARDMEDIAB4 = 18;

  private static final int LAYOUT_CARDMEDIAB6 = 19;

  private static final int LAYOUT_CARDMEDIAB7 = 20;

  private static final int LAYOUT_CARDMEDIANFLA3 = 21;

  private static final int LAYOUT_CARDSTATSE8 = 22;

  private static final int LAYOUT_FRAGMENTONBOARDINGPAGE = 23;

  private static final int LAYOUT_MEDIACAROUSELCARD = 24;

  private static final int LAYOUT_PUSHMEDIAACTIVITY = 25;

  /**
   * Keys are R.layout resource ids and values are the local ids above. SparseIntArray.get returns
   * 0 for a key it does not hold, and getDataBinder treats 0 as not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each put pairs one layout resource with its constant. A layout that has a switch case but no
    // entry here is never reached, since its lookup returns 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.basic_player_header_view, LAYOUT_BASICPLAYERHEADERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.basic_player_view, LAYOUT_BASICPLAYERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_event_h1, LAYOUT_CARDEVENTH1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_event_h2, LAYOUT_CARDEVENTH2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_event_h7, LAYOUT_CARDEVENTH7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_a1, LAYOUT_CARDMEDIAA1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b1, LAYOUT_CARDMEDIAB1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b12, LAYOUT_CARDMEDIAB12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b13, LAYOUT_CARDMEDIAB13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b14, LAYOUT_CARDMEDIAB14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b15, LAYOUT_CARDMEDIAB15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b16, LAYOUT_CARDMEDIAB16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b17, LAYOUT_CARDMEDIAB17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b2, LAYOUT_CARDMEDIAB2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b23, LAYOUT_CARDMEDIAB23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b24, LAYOUT_CARDMEDIAB24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b4, LAYOUT_CARDMEDIAB4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b6, LAYOUT_CARDMEDIAB6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_b7, LAYOUT_CARDMEDIAB7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_media_nfl_a3, LAYOUT_CARDMEDIANFLA3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.card_stats_e8, LAYOUT_CARDSTATSE8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.fragment_onboarding_page, LAYOUT_FRAGMENTONBOARDINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.media_carousel_card, LAYOUT_MEDIACAROUSELCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belravel.nba2kleague.R.layout.push_media_activity, LAYOUT_PUSHMEDIAACTIVITY);
  }

  /**
   * Builds the binding for one root view in three steps: it looks up the local id, demands a tag,
   * then lets that id's case compare the tag to its one expected string. For example, a view from
   * card_stats_e8 maps to 22 and is accepted only if its tag equals "layout/card_stats_e8_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids come back as 0 and skip straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a known layout with no tag fails with
      // RuntimeException rather than with the per-layout IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYONBOARDING: {
          // equals is called on the literal. A tag of any other type, or a different string,
          // therefore falls through to the throw instead of raising a ClassCastException or
          // NullPointerException.
          if ("layout/activity_onboarding_0".equals(tag)) {
            return new ActivityOnboardingBindingImpl(component, view);
          }
          // The message includes the received tag, so the failure shows which tag arrived for this
          // layout.
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_BASICPLAYERHEADERVIEW: {
          if ("layout/basic_player_header_view_0".equals(tag)) {
            return new BasicPlayerHeaderViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for basic_player_header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_BASICPLAYERVIEW: {
          if ("layout/basic_player_view_0".equals(tag)) {
            return new BasicPlayerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for basic_player_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH1: {
          if ("layout/card_event_h1_0".equals(tag)) {
            return new CardEventH1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH2: {
          if ("layout/card_event_h2_0".equals(tag)) {
            return new CardEventH2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH7: {
          if ("layout/card_event_h7_0".equals(tag)) {
            return new CardEventH7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h7 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAA1: {
          if ("layout/card_media_a1_0".equals(tag)) {
            return new CardMediaA1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_a1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB1: {
          if ("layout/card_media_b1_0".equals(tag)) {
            return new CardMediaB1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b1 is invalid. Received: " + tag);
        }
        // Case labels must be compile-time constants, which is why the local ids are static final
        // ints rather than values read from the lookup table.
        case  LAYOUT_CARDMEDIAB12: {
          if ("layout/card_media_b12_0".equals(tag)) {
            return new CardMediaB12BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b12 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB13: {
          if ("layout/card_media_b13_0".equals(tag)) {
            return new CardMediaB13BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b13 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB14: {
          if ("layout/card_media_b14_0".equals(tag)) {
            return new CardMediaB14BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b14 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB15: {
          if ("layout/card_media_b15_0".equals(tag)) {
            return new CardMediaB15BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b15 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB16: {
          if ("layout/card_media_b16_0".equals(tag)) {
            return new CardMediaB16BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b16 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB17: {
          if ("layout/card_media_b17_0".equals(tag)) {
            return new CardMediaB17BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b17 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB2: {
          if ("layout/card_media_b2_0".equals(tag)) {
            return new CardMediaB2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB23: {
          if ("layout/card_media_b23_0".equals(tag)) {
            return new CardMediaB23BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b23 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB24: {
          if ("layout/card_media_b24_0".equals(tag)) {
            return new CardMediaB24BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b24 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB4: {
          if ("layout/card_media_b4_0".equals(tag)) {
            return new CardMediaB4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b4 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB6: {
          if ("layout/card_media_b6_0".equals(tag)) {
            return new CardMediaB6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b6 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB7: {
          if ("layout/card_media_b7_0".equals(tag)) {
            return new CardMediaB7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b7 is invalid. Received: " + tag);
        }
        // Binding class names follow the layout name in camel case, here card_media_nfl_a3 to
        // CardMediaNflA3BindingImpl. A new layout needs all four pieces: a constant, a lookup
        // entry, a case like this one and a tag entry in InnerLayoutIdLookup.
        case  LAYOUT_CARDMEDIANFLA3: {
          if ("layout/card_media_nfl_a3_0".equals(tag)) {
            return new CardMediaNflA3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_nfl_a3 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDSTATSE8: {
          if ("layout/card_stats_e8_0".equals(tag)) {
            return new CardStatsE8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_stats_e8 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGPAGE: {
          if ("layout/fragment_onboarding_page_0".equals(tag)) {
            return new FragmentOnboardingPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_page is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIACAROUSELCARD: {
          if ("layout/media_carousel_card_0".equals(tag)) {
            return new MediaCarouselCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_carousel_card is invalid. Received: " + tag);
        }
        // Every local id stored in the lookup table has a case, so a known layout either returns a
        // binding or throws and never falls out of the switch.
        case  LAYOUT_PUSHMEDIAACTIVITY: {
          if ("layout/push_media_activity_0".equals(tag)) {
            return new PushMediaActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for push_media_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Overload for layouts whose root is several views. A null or empty array returns null before
   * any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only views[0] is checked for a tag. No layout has a case here, so the
    // method returns null even when the tag is present.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id. For example, "layout/basic_player_view_0"
   * gives R.layout.basic_player_view, which INTERNAL_LAYOUT_ID_LOOKUP then turns into 3.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value the layout table uses for no match.
    if (tag == null) {
      return 0;
    }
    // The first read of sKeys initializes InnerLayoutIdLookup and fills its map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing null would throw NullPointerException, so a missing key becomes 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable id to its name. Ids 0 to 4 match the BR constants, so 4 gives "player", and
   * any other id gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists one further mapper, from the androidx base adapters library, for the framework to
   * consult alongside this one. A new instance is created on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so the id-to-name table is built only when convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 6 is only a starting size, and five entries are stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Keys must equal the values of the BR constants. If a BR id changes without a matching
      // change here, the lookup gives the wrong name or null.
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "style");
      sKeys.put(3, "page");
      sKeys.put(4, "player");
    }
  }

  /**
   * Holder class for the tag-to-layout table, initialized on first use by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each tag here must equal the string that the matching switch case compares against, so that
     * getLayoutId and getDataBinder agree. The 25 entries mirror INTERNAL_LAYOUT_ID_LOOKUP one for
     * one.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/activity_onboarding_0", com.belravel.nba2kleague.R.layout.activity_onboarding);
      sKeys.put("layout/basic_player_header_view_0", com.belravel.nba2kleague.R.layout.basic_player_header_view);
      sKeys.put("layout/basic_player_view_0", com.belravel.nba2kleague.R.layout.basic_player_view);
      sKeys.put("layout/card_event_h1_0", com.belravel.nba2kleague.R.layout.card_event_h1);
      sKeys.put("layout/card_event_h2_0", com.belravel.nba2kleague.R.layout.card_event_h2);
      sKeys.put("layout/card_event_h7_0", com.belravel.nba2kleague.R.layout.card_event_h7);
      sKeys.put("layout/card_media_a1_0", com.belravel.nba2kleague.R.layout.card_media_a1);
      sKeys.put("layout/card_media_b1_0", com.belravel.nba2kleague.R.layout.card_media_b1);
      sKeys.put("layout/card_media_b12_0", com.belravel.nba2kleague.R.layout.card_media_b12);
      sKeys.put("layout/card_media_b13_0", com.belravel.nba2kleague.R.layout.card_media_b13);
      sKeys.put("layout/card_media_b14_0", com.belravel.nba2kleague.R.layout.card_media_b14);
      sKeys.put("layout/card_media_b15_0", com.belravel.nba2kleague.R.layout.card_media_b15);
      sKeys.put("layout/card_media_b16_0", com.belravel.nba2kleague.R.layout.card_media_b16);
      sKeys.put("layout/card_media_b17_0", com.belravel.nba2kleague.R.layout.card_media_b17);
      sKeys.put("layout/card_media_b2_0", com.belravel.nba2kleague.R.layout.card_media_b2);
      sKeys.put("layout/card_media_b23_0", com.belravel.nba2kleague.R.layout.card_media_b23);
      sKeys.put("layout/card_media_b24_0", com.belravel.nba2kleague.R.layout.card_media_b24);
      sKeys.put("layout/card_media_b4_0", com.belravel.nba2kleague.R.layout.card_media_b4);
      sKeys.put("layout/card_media_b6_0", com.belravel.nba2kleague.R.layout.card_media_b6);
      sKeys.put("layout/card_media_b7_0", com.belravel.nba2kleague.R.layout.card_media_b7);
      sKeys.put("layout/card_media_nfl_a3_0", com.belravel.nba2kleague.R.layout.card_media_nfl_a3);
      sKeys.put("layout/card_stats_e8_0", com.belravel.nba2kleague.R.layout.card_stats_e8);
      sKeys.put("layout/fragment_onboarding_page_0", com.belravel.nba2kleague.R.layout.fragment_onboarding_page);
      sKeys.put("layout/media_carousel_card_0", com.belravel.nba2kleague.R.layout.media_carousel_card);
      sKeys.put("layout/push_media_activity_0", com.belravel.nba2kleague.R.layout.push_media_activity);
    }
  }
}
