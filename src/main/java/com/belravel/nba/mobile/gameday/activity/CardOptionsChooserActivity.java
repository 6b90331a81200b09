/*
 * Loads a card-options configuration from the URL passed in the launching intent and shows its
 * items as a two-column grid of tappable cards. Tapping a card stores it in the shared
 * selectedItem field and re-renders the grid so only that card is highlighted. The confirm button
 * reads the same field: with no usable selection it shows an error dialog, otherwise it saves the
 * choice to the default shared preferences, opens CardOptionsCardListActivity on the chosen path
 * and closes this screen. On first use a tap-to-dismiss instruction overlay covers the screen.
 */
package com.belravel.nba.mobile.gameday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig.GamedayConfigItem;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;

import static com.belravel.nba.mobile.home.CardListActivity.ACTIVITY_TITLE;
import static com.belravel.nba.mobile.home.CardListActivity.ANALYTICS_MAJOR;
import static com.belravel.nba.mobile.home.CardListActivity.ANALYTICS_MINOR;
import static com.belravel.nba.mobile.home.CardListActivity.LOADING_PATH;
import static com.belravel.nba.mobile.home.CardOptionsCardListActivity.CARD_CONFIG_FILE_LOCATION;
import static com.belravel.nba.mobile.home.CardOptionsCardListActivity.SHOW_OPTIONS;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class CardOptionsChooserActivity extends RxLoadingActivity<CardOptionsConfig> implements View.OnClickListener {

    /**
     * GAMEDAY_CONFIG_URL is read as an intent extra, while GAMEDAY_TYPE_ID and GAMEDAY_TYPE_TITLE
     * are used as preference keys for the saved selection.
     */
    public static final String GAMEDAY_TYPE_ID = "gameday experience chooser activity type id";
    public static final String GAMEDAY_TYPE_TITLE = "gameday experience chooser activity title";
    public static final String GAMEDAY_CONFIG_URL = "gameday experience chooser activity config url";
    /**
     * Preference key that records whether the instruction overlay has been dismissed.
     */
    private static final String GAMEDAY_INSTRUCTIONS_SHOW = "gameday experience chooser activity instruction shown";

    RecyclerView recyclerView;
    TextView button;
    String configUrl;
    String title;
    String analyticsMajor;
    String analyticsMinor;
    boolean showOptions;
    GamedayConfigItem selectedItem;

    /**
     * fromCallable defers reading configUrl until subscription, so the value present at that
     * moment is returned, including null if no URL extra was supplied.
     */
    @Override
    protected Observable<String> getFullUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return configUrl;
            }
        });
    }

    /**
     * Intent extras are copied into fields before super.onCreate so they are already set when the
     * base class starts its own setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getIntent().hasExtra(GAMEDAY_CONFIG_URL)) {
            configUrl = getIntent().getStringExtra(GAMEDAY_CONFIG_URL);
        }

        if(getIntent().hasExtra(ACTIVITY_TITLE)) {
            title = getIntent().getStringExtra(ACTIVITY_TITLE);
        }

        if(getIntent().hasExtra(ANALYTICS_MAJOR)) {
            analyticsMajor = getIntent().getStringExtra(ANALYTICS_MAJOR);
        }

        if(getIntent().hasExtra(ANALYTICS_MINOR)) {
            analyticsMinor = getIntent().getStringExtra(ANALYTICS_MINOR);
        }

        // showOptions stays false when the extra is absent, and getBooleanExtra also falls back to
        // false.
        if (getIntent().hasExtra(SHOW_OPTIONS)) {
            showOptions = getIntent().getBooleanExtra(SHOW_OPTIONS, false);
        }

        super.onCreate(savedInstanceState);

        // The title is cleared, so the passed-in title is only forwarded to the next screen.
        setTitle("");
        setContentView(R.layout.activity_gameday_exp);

        recyclerView = findViewById(R.id.gameday_exp_recycler_View);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        button = findViewById(R.id.gameday_confirm_button);
        if(button != null) {
            button.setOnClickListener(this);
        }

        // The overlay appears on every launch until the user taps it once, because the flag is
        // only written in the overlay's click handler.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(!preferences.getBoolean(GAMEDAY_INSTRUCTIONS_SHOW, false)) {
            final ViewGroup rootView = (ViewGroup)superFindViewById(android.R.id.content);
            // Inflated with attachToRoot false so it gets layout params from the content root,
            // then added explicitly on top of the existing content.
            final View overlay = LayoutInflater.from(this).inflate(R.layout.instruction_overlay, rootView, false);
            final ImageView imageView = overlay.findViewById(R.id.instruction_overlay_image_view);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.card_options_select_overlay));
            rootView.addView(overlay);

            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootView.removeView(overlay);
                    preferences.edit().putBoolean(GAMEDAY_INSTRUCTIONS_SHOW, true).apply();
                }
            });
        }
    }

    /**
     * Only clicks on the confirm button are handled here; any other view falls through to the
     * superclass call.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == button.getId()) {
            // A missing selection and a selected item with an empty path are treated alike, and
            // the screen stays open after the dialog.
            if(selectedItem == null || TextUtils.isEmpty(selectedItem.getPath())) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage("Must select your fan type for gameday experience")
                        .setPositiveButton(com.belravel.nbamoji.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                // apply() writes the choice asynchronously, so the write is not guaranteed to have
                // finished when the next activity starts.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                                                                   .putString(GAMEDAY_TYPE_ID, selectedItem.getPath())
                                                                   .putString(GAMEDAY_TYPE_TITLE, selectedItem.getTitle() )
                                                                   .apply();

                Intent intent = new Intent(this, CardOptionsCardListActivity.class);
                intent.putExtra(LOADING_PATH, selectedItem.getPath());
                intent.putExtra(CARD_CONFIG_FILE_LOCATION, configUrl);
                intent.putExtra(ACTIVITY_TITLE, title);
                // SHOW_OPTIONS is always passed as true, whatever value this screen received.
                intent.putExtra(SHOW_OPTIONS, true);

                // Analytics extras are forwarded only when non-empty, so the next screen sees them
                // as absent rather than empty.
                if(!TextUtils.isEmpty(analyticsMajor)) {
                    intent.putExtra(ANALYTICS_MAJOR, analyticsMajor);
                }

                if(!TextUtils.isEmpty(analyticsMinor)) {
                    intent.putExtra(ANALYTICS_MINOR, analyticsMinor);
                }
                startActivity(intent);
                // finish removes the chooser from the back stack, so going back from the card list
                // skips it.
                finish();
            }
        }
        super.onClick(view);
    }

    @Override
    protected void onDataAvailable(CardOptionsConfig cardOptionsConfig) {
        // The grid stays empty until the configuration arrives, and the spinner is hidden only
        // after the adapter is set.
        final ExperienceAdapter adapter = new ExperienceAdapter(cardOptionsConfig);
        recyclerView.setAdapter(adapter);
        hideSpinner();
    }

    @Override
    protected Class getClazz() {
        return CardOptionsConfig.class;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.gameday_exp_icon);
            label = itemView.findViewById(R.id.gameday_exp_label);
        }
    }

    /**
     * Renders the configuration's items in order and highlights whichever one equals selectedItem.
     */
    private class ExperienceAdapter extends RecyclerView.Adapter<ViewHolder>{

        private ArrayList<GamedayConfigItem> items;

        ExperienceAdapter(CardOptionsConfig config) {
            items = config.getItems();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.gameday_exp_item, parent, false);
            return new ViewHolder(inflated);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Picasso.get().load(items.get(position).getImageUrl()).into(holder.iconView);
            holder.label.setText(items.get(position).getTitle());

            // Highlighting depends on the item's equals method. For example, after the second card
            // is tapped, items[1] gets team_primary and every other card is white.
            if(selectedItem != null && selectedItem.equals(items.get(position))) {
                ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(CardOptionsChooserActivity.this, R.color.team_primary));
            } else {
                ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(CardOptionsChooserActivity.this, android.R.color.white));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time instead of using the captured
                    // position, so a recycled holder still selects the item it currently shows.
                    selectedItem = items.get(holder.getAdapterPosition());
                    // The whole list is rebound so the previously highlighted card turns white
                    // again.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
