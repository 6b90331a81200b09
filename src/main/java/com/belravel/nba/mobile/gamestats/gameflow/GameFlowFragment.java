/*
 * Shows the game-flow chart for one game, fetched through a DataSupportLoader keyed by the game id
 * held in the fragment arguments. onCreate reads the arguments. onCreateView inflates the layout
 * and builds a GameFlowCoordinator with detail and score listeners, hiding it until data exists.
 * loadWithNode turns the loaded node into GameFlowData, and populate then gives that data to the
 * coordinator, either enables touch on the graph or shows the no-content text, and tells a
 * listening parent fragment that loading is done. initLoaders must run before dispatchLoaders and
 * isLoading, which use the loader without a null check.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.fragment.LoadingCompleteListener;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba2kleague.R;

public class GameFlowFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener
{
	/**
	 * Used as the log tag and as the id passed to the parent's onLoadingComplete.
	 */
	public static final String TAG = GameFlowFragment.class.getSimpleName();

	//user input
	private String gameId;
	/**
	 * Passed to the score listener, which hides the total-score row when this is false.
	 */
	private boolean showFinal;

	public static final String ARG_GAME_ID = "ARG_GAME_ID";
	public static final String ARG_SHOW_FINAL = "ARG_SHOW_FINAL";

	/**
	 * Created in initLoaders; dispatchLoadersRefresh is the only method here that tolerates it
	 * being null.
	 */
	private DataSupportLoader loader;

	/**
	 * Replaced on every loadWithNode and read by populate.
	 */
	private GameFlowData data;
	private GameFlowCoordinator coordinator;
	@BindView(R.id.game_flow_view) View mGameFlowView;
	@BindView(R.id.no_content_text) TextView mNoContentText;


	private Unbinder unbinder;
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of GameFlowFragment.
	 */
	public static GameFlowFragment newInstance(String gameId, boolean showFinal)
	{
		// The values go into the arguments bundle so they survive fragment recreation; onCreate
		// reads them back.
		GameFlowFragment fragment = new GameFlowFragment();
		Bundle args = new Bundle();
		args.putString(ARG_GAME_ID, gameId);
		args.putBoolean(ARG_SHOW_FINAL, showFinal);
		fragment.setArguments(args);
		return fragment;
	}

	public GameFlowFragment()
	{
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Expects arguments set by newInstance; getArguments() returns null otherwise and this
		// line would throw.
		gameId = getArguments().getString(ARG_GAME_ID);
		showFinal = getArguments().getBoolean(ARG_SHOW_FINAL);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.game_flow_view, container, false);
		unbinder = ButterKnife.bind(this, view);
		coordinator = new GameFlowCoordinator(getActivity(), view, true);
		coordinator.addListener(new DetailViewGameFlowListener(view, R.id.game_flow_detail_view ));
		coordinator.addListener(new ScoreViewGameFlowListener(getContext(), view, R.id.game_flow_score_view, showFinal ));
		// Stays hidden until populate calls showView with loaded data.
		coordinator.hideView();
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulls the bound view fields, so they must not be used after the view is destroyed.
		unbinder.unbind();
	}

	/**
	 * Forwards every event to the coordinator and returns true so the graph keeps receiving the
	 * rest of the gesture after ACTION_DOWN.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			coordinator.handleTouchEvent(motionEvent);
			return true;
		}
	};

	@Override
	protected void populate(int id)
	{
		super.populate(id);

		// The load can finish after the fragment is detached; this skips view work in that case.
		if(!isAdded())
			return;

		coordinator.setData(data);
		coordinator.showView();

		// Touch is enabled only when the game is past preview and has points; otherwise the
		// no-content text shows, using the server message when it is non-empty and the layout's
		// own text when it is not.
		if(data.box_state!= BoxScoreData.BoxState.PREVIEW&&!data.isEmpty())
		{
			mNoContentText.setVisibility(View.GONE);
			mGameFlowView.setOnTouchListener(mOnTouchListener);
		} else
		{
			if (!TextUtils.isEmpty(data.unavailable)) mNoContentText.setText(data.unavailable);
			mNoContentText.setVisibility(View.VISIBLE);
		}

		// inform parent that loading has completed
		Fragment parent = getParentFragment();
		if (parent != null&&parent instanceof LoadingCompleteListener)
		{
			((LoadingCompleteListener) parent).onLoadingComplete(TAG);
		}
	}



	@Override
	protected void initLoaders()
	{
		super.initLoaders();
		// Loads by game id from the string-resource path, with no canned data and no explicit URL,
		// and always requires a load.
		loader = new DataSupportLoader(0, this) {
			@Override
			protected String getLoadingId() {
				DLog.v("Loader game id: " + gameId);
				return gameId;
			}

			@Override
			protected boolean cannedEnabled() {
				return false;
			}

			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_GAMESTATS_FLOW;
			}

			@Override
			protected String getLoadingUrl() {
				return null;
			}

			@Override
			protected boolean loadRequired() {
				return true;
			}

		};
	}

	@Override
	protected void dispatchLoaders()
	{
		super.dispatchLoaders();
		loader.dispatchLoad(true);
	}

	@Override
	protected void dispatchLoadersRefresh(boolean update_on_screen)
	{
		super.dispatchLoadersRefresh(update_on_screen);
		if(loader!=null)
		{
			loader.refresh(update_on_screen);
		}
		else
		{
			DLog.v("Couldn't refresh plays because loader was null");
		}
	}

	@Override
	public boolean isLoading()
	{
		return loader.isLoading();
	}

	@Override
	protected void loadWithNode(int id, Node node)
	{
		DLog.v("Loading Fragment player data with node:");
		// Each load builds a fresh GameFlowData from the node, discarding the previous one.
		this.data = new GameFlowData(node);
	}

	@Override
	public void onLoadBegin()
	{
		// Assumes the host activity is a YinzMenuActivity; the cast throws for any other host. The
		// null check covers a detached fragment.
		FragmentActivity mActivity = getActivity();
		if(mActivity!=null)
		{
			((YinzMenuActivity)mActivity).postShowSpinner();
		}
	}

	@Override
	public void onLoadComplete()
	{
		FragmentActivity mActivity = getActivity();
		if(mActivity!=null)
		{
			((YinzMenuActivity)mActivity).postHideSpinner();
		}
	}


	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	/**
	 * Passes only clearly horizontal drags to the coordinator. With a previous point of (100,50),
	 * a move to (120,55) and slop 8, dx is 20 and dy is 5, so the event is forwarded and consumed.
	 */
	private static class TheTouchListener implements View.OnTouchListener
	{
		float preX = 0, preY = 0;
		private final int mSlop;
		private GameFlowCoordinator mGameFlowCoordinator;
		private TheTouchListener(int slop, GameFlowCoordinator coordinator)
		{
			this.mSlop = slop;
			this.mGameFlowCoordinator = coordinator;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			final int action = MotionEventCompat.getActionMasked(event);
			Log.d(TAG,"Event"+event);
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					mGameFlowCoordinator.handleTouchEvent(event);
					return true;
				case MotionEvent.ACTION_MOVE:
					float currX = event.getX();
					float currY = event.getY();
					float dx = Math.abs(preX-currX);
					float dy = Math.abs(preY - currY);
					Log.d(TAG,"ACTION_MOVE: x: "+dx+" y: "+dy);
					if (dx > dy && dx > mSlop) {
						mGameFlowCoordinator.handleTouchEvent(event);
						return true;
					}
					// Returning false leaves vertical or short drags for the parent to handle.
					return false;
				case MotionEvent.ACTION_UP:
					return true;
				default:
					// The reference point is recorded only for actions other than down, move and
					// up, and starts at (0,0).
					preX = event.getX();
					preY = event.getY();
					return false;
			}
		}

	}
}
