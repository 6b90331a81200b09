/*
 * Shows a head-to-head comparison of both teams' box-score statistics for one game, along with a
 * watermark ad image. The fragment registers load type 2 with its base class. When a node of that
 * type arrives, loadWithNode parses it into BoxScoreData. populate then rebuilds the graph rows,
 * requests the watermark ad, and tells a listening parent fragment that loading is complete. The
 * ad resource keys come from the arguments read in onCreate and are copied onto the watermark view
 * in onCreateView.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.view.HeadToHeadLinearLayout;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HeadToHeadFragment extends GameLoadingFragment<BoxScoreData> {

    public static final String TAG = HeadToHeadFragment.class.getSimpleName();
    /**
     * Load type passed to the base class; loadWithNode and populate act only when they receive
     * this same value.
     */
    private static final int TYPE = 2;

    public static final String ARG_RES_MAJOR = "Argument res major";
    public static final String ARG_RES_MINOR = "Argument res minor";
    private Subscription subscription;

    @BindView(R.id.watermark_frame) HeadToHeadLinearLayout mWatermarkFrame;
    @BindView(R.id.box_score_graph_away_team) TextView    mAwayTeamLabel;
    @BindView(R.id.box_score_graph_home_team) TextView    mHomeTeamLabel;
    @BindView(R.id.graph_frame) ViewGroup                 mGraphFrame;
    private Unbinder unbinder;

    private String res_major;
    private String res_minor;

    public String watermark_url;
    public String watermarkAdId;

    public HeadToHeadFragment() {
        super(TYPE);
    }

    /**
     * Both factories store the game id under "ARG_GAME_ID"; only this one also stores the ad
     * resource keys, so with the shorter overload res_major and res_minor stay null.
     */
    public static HeadToHeadFragment newInstance(String gameId, String res_major, String res_minor){
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        args.putString(ARG_RES_MAJOR, res_major);
        args.putString(ARG_RES_MINOR, res_minor);
        HeadToHeadFragment fragment = new HeadToHeadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static HeadToHeadFragment newInstance(String gameId){
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        HeadToHeadFragment fragment = new HeadToHeadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();
        // The keys are read before super.onCreate runs, so they are already set during the base
        // class's creation step.
        if(args.containsKey(ARG_RES_MAJOR)){
            res_major = args.getString(ARG_RES_MAJOR);
        }

        if(args.containsKey(ARG_RES_MINOR)){
            res_minor = args.getString(ARG_RES_MINOR);
        }

        super.onCreate(savedInstanceState);
    }

    private void populateHeadToHead() {

        // When no data or no stat sections have loaded, this returns before clearing the graph, so
        // any rows from an earlier populate stay on screen.
        BoxScoreData BoxScoreData = getData();
        if ((BoxScoreData == null) || (BoxScoreData.statsSections == null)) {
            return;
        }

        // NRL shows the home team in the left-hand label
        if( Config.isNRLApp() ){
            mAwayTeamLabel.setText(BoxScoreData.homeTeam.triCode.toUpperCase());
            mHomeTeamLabel.setText(BoxScoreData.awayTeam.triCode.toUpperCase());
        } else {
            mAwayTeamLabel.setText(BoxScoreData.awayTeam.triCode.toUpperCase());
            mHomeTeamLabel.setText(BoxScoreData.homeTeam.triCode.toUpperCase());
        }

        // Colors always follow the real away and home tri-codes, even when the NRL branch swaps
        // the labels.
        int awayTeamColor = LogoFactory.primaryColorIntForTriCode(BoxScoreData.awayTeam.triCode);
        int homeTeamColor = LogoFactory.primaryColorIntForTriCode(BoxScoreData.homeTeam.triCode);

        // When the fragment is detached, the labels are already updated but the graph is left
        // untouched.
        final Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        // Clearing first stops each auto-update from stacking a second copy of every row.
        mGraphFrame.removeAllViews();

        // Each section adds one graph row per stat followed by a spacer layout; for example,
        // sections of 3 and 4 stats give 3 rows, a spacer, 4 rows and a spacer.
        for(BoxScoreStatList sbScoreStatList : BoxScoreData.statsSections){

            for(BoxScoreStat statItem : sbScoreStatList.stats){
                LinearGraphStatView statGraphView = new LinearGraphStatView(ctx);
                statGraphView.setColors(awayTeamColor, homeTeamColor);
                statGraphView.setValue(statItem, LinearGraphStatView.Type.BOX_SCORE);
                mGraphFrame.addView(statGraphView);
            }

            LayoutInflater.from(ctx).inflate(R.layout.head_to_head_space, mGraphFrame);
        }
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // Nodes for any other load type are ignored.
        if (type == TYPE) {
            setData(new BoxScoreData(node));
        }
    }

    @Override
    protected void populate(int type) {
        super.populate(type);

        if (type == TYPE) {
            populateHeadToHead();

            // The ad lookup runs on a new thread and its result is delivered on the main thread,
            // where views can be touched.
            subscription = AdService.getGameWatermarkAdObservable(res_major, res_minor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<AdsData.Ad>() {
                        @Override
                        public void call(AdsData.Ad ad) {

                            // The frame is null if the view was unbound before the ad arrived; the
                            // URL and id are still saved, so the next populate can show them.
                            if(mWatermarkFrame != null){

                                mWatermarkFrame.adId = ad.id;
                            }

                            watermark_url = ad.image_url;
                            watermarkAdId = ad.id;

                            if(mWatermarkFrame != null){
                                Picasso.get().load(watermark_url).into(mWatermarkFrame);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // No watermark is shown when the ad lookup fails.
                        }
                    });

            // Reapplies a watermark saved from an earlier response, since the new request usually
            // has not delivered yet; on the first populate watermark_url is still null and this is
            // skipped.
            if(watermark_url != null){
                mWatermarkFrame.adId = watermarkAdId;
                Picasso.get().load(watermark_url).into(mWatermarkFrame);
            }

            // Only a parent that implements LoadingCompleteListener is notified, with TAG
            // identifying this fragment.
            Fragment parentFragment = getParentFragment();
            if ((parentFragment != null) && (parentFragment instanceof LoadingCompleteListener)) {
                ((LoadingCompleteListener) parentFragment).onLoadingComplete(TAG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.head_to_head_view, container, false);
        // Binding must come before the next lines, which write the resource keys onto the bound
        // watermark frame.
        unbinder = ButterKnife.bind(this, view);

        mWatermarkFrame.resMajor = res_major;
        mWatermarkFrame.resMinor = res_minor;

        ImageView iv = (ImageView) view.findViewById(R.id.head_to_head_icon);
        // SRC_IN keeps the icon's shape but replaces its pixels with the team primary color.
        iv.setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null, which is why the ad callback checks
        // mWatermarkFrame before using it.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The ad request is cancelled only here, so it can outlive a destroyed view but not the
        // fragment itself.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
