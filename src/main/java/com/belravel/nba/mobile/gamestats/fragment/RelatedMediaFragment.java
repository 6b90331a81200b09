/*
 * Shows a game's related media as swipeable cards in a ViewPager with a dot indicator. The
 * constructor passes loader type 0x04 to the base class, loadWithNode wraps the loaded node in
 * MediaData, and populate rebuilds the pager with one card per item across all groups, hiding the
 * whole fragment view when there is no data. Selecting a page moves the indicator dot, and tapping
 * a card plays its item.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba2kleague.R;

public class RelatedMediaFragment extends GameLoadingFragment<MediaData> implements ViewPager.OnPageChangeListener {

    /**
     * Passed to the base constructor and matched in populate; the two must agree or the cards are
     * never built.
     */
    private static final int LOADER_TYPE_MEDIA = 0x04;
    public static final String TAG = RelatedMediaFragment.class.getSimpleName();

    private SimpleViewPagerAdapter mViewPagerAdapter;

    private Unbinder unbinder;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.page_control)
    PageControl mPageControl;

    public RelatedMediaFragment() {
        super(LOADER_TYPE_MEDIA);
    }

    @Override
    protected void loadWithNode(int loaderType, Node node) {
        setData(new MediaData(node));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.related_media_fragment, container, false);

        unbinder = ButterKnife.bind(this, v);

        // A new adapter is made for each view, and populate fills this one.
        mViewPagerAdapter = new SimpleViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.setClipToPadding(false);
        // getDimension already returns pixels, and the cast truncates, so 12.6 px becomes a 12 px
        // margin.
        float marginDp = getResources().getDimension(R.dimen.card_view_in_view_pager_margin);
        int margin = (int) marginDp;
        mViewPager.setPageMargin(margin);

        mViewPager.addOnPageChangeListener(this);

        return v;
    }

    @Override
    protected void populate(int loaderType) {
        // Loader types other than the media one are ignored.
        switch (loaderType) {
            case LOADER_TYPE_MEDIA:
                MediaData mediaData = getData();
                // Cleared before the data check, so a reload with no data leaves the pager empty.
                mViewPagerAdapter.clearAllViews();

                if ((mediaData == null || mediaData.isEmpty()) && getView() != null) {
                    getView().setVisibility(View.GONE);
                    return;
                }

                // Flattens every group into one sequence of cards, in group order and then item
                // order.
                for (MediaGroup mediaGroup : mediaData) {
                    for (final MediaItem item : mediaGroup) {
                        View view = createMediaItem(item);
                        mViewPagerAdapter.addView(view);
                    }
                }

                // One dot per card, matching the adapter count after the loops.
                mPageControl.setNumberOfDots(mViewPagerAdapter.getCount());
                mViewPager.setVisibility(View.VISIBLE);
                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                }

                mViewPagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_MATCHCENTRE_VIDEO;
    }

    private View createMediaItem(final MediaItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.related_media_card, mViewPager, false);
        ImageView iconThumb = view.findViewById(R.id.card_view_image_thumb);

        // The thumbnail is loaded only when an image URL is present; otherwise the card keeps the
        // layout's default image.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.get().
                    load(item.getImageUrl())
                    .into(iconThumb);
        }

        ImageView sponsor = view.findViewById(R.id.sponsor_logo);
        // The sponsor logo is hidden when there is no sponsor URL.
        if (!TextUtils.isEmpty(item.sponsorUrl)) {
            Picasso.get()
                    .load(item.sponsorUrl)
                    .into(sponsor);
        } else {
            sponsor.setVisibility(View.GONE);
        }

        TextView headline = view.findViewById(R.id.card_view_video_title);
        headline.setText(item.getHeadline());

        ImageView cardButtonIcon = view.findViewById(R.id.card_view_button_icon);
        final int drawable = getFilterIcon(item.type);
        Picasso.get()
                .load(drawable)
                .into(cardButtonIcon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActivity.playMediaItem(getContext(), item, "RELATED_MEDIA");
            }
        });

        return view;
    }

    /**
     * Unbinds before calling super, nulling mViewPager and mPageControl.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    public static Fragment createFragment(String gameId) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);

        RelatedMediaFragment fragment = new RelatedMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(int i) {
        mPageControl.setSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    /**
     * Types not listed fall back to the play icon; a null type throws NullPointerException in the
     * switch.
     */
    private static int getFilterIcon(MediaItem.Type type) {
        switch (type) {
            case NEWS:
                return R.drawable.icon_news;
            case AUDIO:
                return R.drawable.icon_audio;
            case VIDEO:
                return R.drawable.icon_play;
            case PHOTOS:
                return R.drawable.icon_photo;
        }

        return R.drawable.icon_play;
    }
}
