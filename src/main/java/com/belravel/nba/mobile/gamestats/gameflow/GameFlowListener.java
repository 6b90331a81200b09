package com.belravel.nba.mobile.gamestats.gameflow;

import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

/**
 * Told by GameFlowCoordinator when the game flow data or the selected point changes.
 */
public interface GameFlowListener {

    /**
     * @param data  the whole game flow (may be null)
     * @param point the point now selected (may be null)
     */
    void populate(GameFlowData data, Point point);
}
