package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Ties the game flow graph (R.id.game_flow_view), its cursor (R.id.game_flow_cursor_view) and the
 * listeners showing the selected point together. The latest point is selected when data arrives;
 * touches on the graph select the point nearest to the finger.
 */
public class GameFlowCoordinator {

    private final Context context;
    private final View root;
    private final BaseGameFlowView graphView;
    private final CursorView cursorView;
    private final ArrayList<GameFlowListener> listeners = new ArrayList<>();

    private GameFlowData data;
    private Point selected;

    /**
     * @param context            the host; may be null
     * @param root               view holding the graph, the cursor and the listeners' views
     * @param showSectionMarkers draw the period labels under the graph
     */
    public GameFlowCoordinator(Context context, View root, boolean showSectionMarkers) {
        this.context = context;
        this.root = root;
        View graph = root.findViewById(R.id.game_flow_view);
        this.graphView = graph instanceof BaseGameFlowView ? (BaseGameFlowView) graph : null;
        View cursor = root.findViewById(R.id.game_flow_cursor_view);
        this.cursorView = cursor instanceof CursorView ? (CursorView) cursor : null;
        if (graphView != null) {
            graphView.setShowBottomSectionMarkers(showSectionMarkers);
            graphView.setCursorView(cursorView);
        }
    }

    public void addListener(GameFlowListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GameFlowListener listener) {
        listeners.remove(listener);
    }

    public void setData(GameFlowData data) {
        this.data = data;
        this.selected = (data == null) ? null : data.getLatestPoint();
        if (graphView != null) {
            graphView.setData(data);
        }
        if (cursorView != null) {
            cursorView.setXBound(graphView != null && graphView.getGraphWidth() > 0 ? graphView.getGraphWidth() : cursorView.getWidth());
            cursorView.setPoint(selected);
        }
        notifyListeners();
    }

    public GameFlowData getData() {
        return data;
    }

    public Point getSelectedPoint() {
        return selected;
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.INVISIBLE);
    }

    private void setVisibility(int visibility) {
        if (graphView != null) graphView.setVisibility(visibility);
        if (cursorView != null) cursorView.setVisibility(visibility);
    }

    /**
     * Selects the point under the touch (down and move events).
     */
    public void handleTouchEvent(MotionEvent event) {
        if (data == null || data.isEmpty() || graphView == null) return;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return;
        int width = graphView.getGraphWidth() > 0 ? graphView.getGraphWidth() : graphView.getWidth();
        if (width <= 0) return;
        float fraction = Math.max(0f, Math.min(1f, event.getX() / width));
        Point p = data.getClosestPoint(fraction);
        if (p == null || p == selected) return;
        selected = p;
        if (cursorView != null) cursorView.setPoint(p);
        notifyListeners();
    }

    private void notifyListeners() {
        for (GameFlowListener l : listeners) {
            l.populate(data, selected);
        }
    }
}
