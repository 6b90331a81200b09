/*
 * Routes a CARD_OPTIONS link either to the options chooser or to the list of the option chosen
 * earlier, and gives that list a Change menu item. buildIntent reads the chosen path from default
 * shared preferences under the chooser's GAMEDAY_TYPE_ID key, so the choice persists across
 * launches. Picking Change hands the options file url, the title and the analytics extras to a new
 * chooser and finishes the list, so the chooser takes the list's place.
 */
package com.belravel.nba.mobile.home

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity

/**
 * A card list that is one of several options (e.g. the gameday experience the fan chose). With
 * [SHOW_OPTIONS] set, its menu offers to change the option, which opens the options chooser on
 * the options file the list came from ([CARD_CONFIG_FILE_LOCATION]).
 *
 * Opened by yc://feature/CARD_OPTIONS?url=(options file url)&title=..: the chooser until the fan
 * has chosen an option (the chooser saves it), then the list of the chosen option.
 */
class CardOptionsCardListActivity : CardListActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val created = super.onCreateOptionsMenu(menu)
        // Both checks are needed: without an options url the chooser would have nothing to load,
        // so the item is left out.
        if (intent.getBooleanExtra(SHOW_OPTIONS, false) && !intent.getStringExtra(CARD_CONFIG_FILE_LOCATION).isNullOrEmpty()) {
            menu.add(Menu.NONE, MENU_CHANGE_OPTION, Menu.NONE, "Change")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Returns true so the menu shows even when the parent created none.
            return true
        }
        return created
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_CHANGE_OPTION) {
            val chooser = Intent(this, CardOptionsChooserActivity::class.java)
            chooser.putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, intent.getStringExtra(CARD_CONFIG_FILE_LOCATION))
            // The title and analytics extras carry over so the chooser keeps the list's title and
            // analytics context.
            chooser.putExtra(ACTIVITY_TITLE, intent.getStringExtra(ACTIVITY_TITLE))
            intent.getStringExtra(ANALYTICS_MAJOR)?.let { chooser.putExtra(ANALYTICS_MAJOR, it) }
            intent.getStringExtra(ANALYTICS_MINOR)?.let { chooser.putExtra(ANALYTICS_MINOR, it) }
            startActivity(chooser)
            // Finishing keeps the list of the old option from staying under the chooser.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** Where the options file of the list is (the chooser loads it). */
        @JvmField
        val CARD_CONFIG_FILE_LOCATION = "card config file location"

        /** Whether the list offers to change the option. */
        @JvmField
        val SHOW_OPTIONS = "show options"

        /**
         * The item id that onOptionsItemSelected matches to recognise the Change item.
         */
        private const val MENU_CHANGE_OPTION = 0x4F50

        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            val optionsUrl = ycurl.getQueryParameterIgnoreCase("url")
            // An empty saved path counts as no choice, so the chooser opens instead of a list.
            val chosenPath = PreferenceManager.getDefaultSharedPreferences(ctx).getString(CardOptionsChooserActivity.GAMEDAY_TYPE_ID, null)
            val intent = if (chosenPath.isNullOrEmpty()) {
                Intent(ctx, CardOptionsChooserActivity::class.java).putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, optionsUrl)
            } else {
                Intent(ctx, CardOptionsCardListActivity::class.java)
                    .putExtra(CardListActivity.LOADING_PATH, chosenPath)
                    .putExtra(CARD_CONFIG_FILE_LOCATION, optionsUrl)
                    .putExtra(SHOW_OPTIONS, true)
            }
            // This applies to either intent. The title extra is set even when the query lacks it,
            // while the analytics extras are added only when present.
            intent.putExtra(CardListActivity.ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            ycurl.getQueryParameter("majorResource")?.let { intent.putExtra(CardListActivity.ANALYTICS_MAJOR, it) }
            ycurl.getQueryParameter("minorResource")?.let { intent.putExtra(CardListActivity.ANALYTICS_MINOR, it) }
            return intent
        }
    }
}
