package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Shows a plain vertical list of cards loaded from one URL and skips any hidden cards. Unlike the
 * mixed list, there are no media items or ads.
 */
public class WrapContentCardsListFragment extends RxLoadingFragment<Node> {

    private static final String LOADING_URL = "WrapContentCardsListFragment Loading Url";

    private RecyclerView recyclerView;
    private CardsRecyclerViewAdapter cardsAdapter;

    private Card[] cardData;


    /**
     * This function is responsible for the act of creating the fragment
     * @param loadingUrl - The url from which to retrieve the cards
     * @return A fragment ready to be added to a fragment manager
     */
    public static Fragment newInstance(final String loadingUrl) {
        WrapContentCardsListFragment fragment = new WrapContentCardsListFragment();
        Bundle args = new Bundle();
        // An empty or null URL is left out of the arguments, and the loader then reads it back as
        // the empty default.
        if(!TextUtils.isEmpty(loadingUrl)) args.putString(LOADING_URL, loadingUrl);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The adapter is built once here, and every load replaces its whole card array.
        View v = inflater.inflate(R.layout.wrap_content_card_list, container, false);

        this.recyclerView = v.findViewById(R.id.card_list_recycler_view);
        this.cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(), getAnalyticsMajorString());

        this.recyclerView.setAdapter(this.cardsAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Determine if we are previewing
        if(HiddenSettingsActivity.isInPreviewMode) {
            Toast.makeText(getActivity(), "Preview mode enabled!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function takes the loaded card data, adds the cards
     * to a recycler view list and displays it to screen.
     * @param node - Valid card data in a node form to parse and display
     */
    @Override
    protected void onDataAvailable(final Node node) {

        // Container for card data
        final LinkedList<Card> cardsList = new LinkedList<>();

        // Get the individual cards from the node and iterate through them
        final Node cards = node.getChildWithName("Cards");
        final List<Node> cardData = cards.getChildrenWithName("Card");
        for (Node cardNode : cardData) {
            Card card = new Card(cardNode);
            // Add the card to the displayed list
            if (!card.hideCard) cardsList.add(card);
        }

        this.cardData = cardsList.toArray(new Card[cardsList.size()]);

        this.cardsAdapter.setCards(this.cardData);
        // getActivity() is used without a null check, so a load that finishes after the fragment
        // is detached would throw here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Falls back to an empty string when newInstance was given no usable URL.
                return getArguments().getString(LOADING_URL, "");
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                final HashMap<String, String> parameters = new HashMap<>();

                // Determine if we are previewing
                if(HiddenSettingsActivity.isInPreviewMode) {
                    parameters.put("preview", "true");
                }

                return parameters;
            }
        });
    }
}
