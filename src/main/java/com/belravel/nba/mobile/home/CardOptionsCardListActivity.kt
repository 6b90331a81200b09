package com.belravel.nba.mobile.home

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity

/**
 * A card list that is one of several options (e.g. the gameday experience the fan chose). With
 * [SHOW_OPTIONS] set, its menu offers to change the option, which opens the options chooser on
 * the options file the list came from ([CARD_CONFIG_FILE_LOCATION]).
 */
class CardOptionsCardListActivity : CardListActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val created = super.onCreateOptionsMenu(menu)
        if (intent.getBooleanExtra(SHOW_OPTIONS, false) && !intent.getStringExtra(CARD_CONFIG_FILE_LOCATION).isNullOrEmpty()) {
            menu.add(Menu.NONE, MENU_CHANGE_OPTION, Menu.NONE, "Change")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }
        return created
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_CHANGE_OPTION) {
            val chooser = Intent(this, CardOptionsChooserActivity::class.java)
            chooser.putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, intent.getStringExtra(CARD_CONFIG_FILE_LOCATION))
            chooser.putExtra(ACTIVITY_TITLE, intent.getStringExtra(ACTIVITY_TITLE))
            intent.getStringExtra(ANALYTICS_MAJOR)?.let { chooser.putExtra(ANALYTICS_MAJOR, it) }
            intent.getStringExtra(ANALYTICS_MINOR)?.let { chooser.putExtra(ANALYTICS_MINOR, it) }
            startActivity(chooser)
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

        private const val MENU_CHANGE_OPTION = 0x4F50
    }
}
