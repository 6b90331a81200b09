/*
 * Base fragment that loads one game feed through a single DataSupportLoader and stores the parsed
 * result. The game id is read from the arguments in onCreate, the loader is built in initLoaders,
 * and dispatchLoaders or refresh start it. Subclasses parse the node in loadWithNode, store it
 * with setData, then read it with getData in populate, acting only when the type they get matches
 * the one given to the constructor.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;

/**
 * A fragment showing one feed of a game: the game id comes from the "ARG_GAME_ID" argument, the
 * feed from the subclass's getLoadingPath, and the parsed feed is kept with setData/getData.
 *
 * @param <T> the parsed feed
 */
public abstract class GameLoadingFragment<T> extends LoadingSupportFragment {

    public static final String ARG_GAME_ID = "ARG_GAME_ID";

    private final int type;
    protected String gameId;
    private T data;
    private DataSupportLoader loader;

    /**
     * @param type loader type, passed back to loadWithNode and populate
     */
    public GameLoadingFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The game id is read before super.onCreate, so it is already set when the superclass's
        // onCreate runs.
        Bundle args = getArguments();
        if (args != null) {
            gameId = args.getString(ARG_GAME_ID);
        }
        super.onCreate(savedInstanceState);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * @return the string resource of the feed path; the game id is appended to it
     */
    protected abstract int getLoadingPath();

    @Override
    protected void initLoaders() {
        super.initLoaders();
        // The anonymous loader reads gameId through getLoadingId each time it is asked, so it sees
        // the value current at load time rather than at construction.
        loader = new DataSupportLoader(type, this) {
            @Override
            protected int getLoadingPath() {
                return GameLoadingFragment.this.getLoadingPath();
            }

            @Override
            protected String getLoadingId() {
                return gameId;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }
        };
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        // The null check covers a dispatch that arrives before initLoaders has built the loader.
        if (loader != null) {
            loader.dispatchLoad(false);
        }
    }

    @Override
    protected void dispatchLoadersRefresh(boolean returnFromCache) {
        super.dispatchLoadersRefresh(returnFromCache);
        if (loader != null) {
            // The returnFromCache flag is not passed on; the loader is always refreshed with
            // false.
            loader.refresh(false);
        }
    }

    /**
     * Loads the feed again and shows it.
     */
    public void refresh() {
        // The refresh is skipped while the fragment is not attached to an activity.
        if (isAdded()) {
            dispatchLoadersRefresh(false);
        }
    }

    @Override
    public boolean isLoading() {
        // Reports not loading until initLoaders has created the loader.
        return loader != null && loader.isLoading();
    }
}
