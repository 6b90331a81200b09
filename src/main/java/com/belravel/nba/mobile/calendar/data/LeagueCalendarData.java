/*
 * Collects Game elements anywhere findNodes reaches and parses each as a ScoresGame. Each game is
 * appended to the list for its day, and that list is created on the day's first game. Games keep
 * feed order within a day, and the events are sorted once all are in.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;

import java.util.ArrayList;
import java.util.List;

/**
 * The league calendar: every Game element of the feed (at the top or inside its days or
 * sections, in the form of a scores Game), grouped by day.
 */
public class LeagueCalendarData extends CalendarData<List<ScoresGame>, Event> {

    private static final long serialVersionUID = 8125533719417372014L;

    public LeagueCalendarData(Node root) {
        for (Node gameNode : findNodes(root, "Game")) {
            ScoresGame game = new ScoresGame(gameNode);
            // An undated game cannot be placed on a day, so it is skipped.
            if (game.date == null) {
                continue;
            }
            Event event = new Event(game.date);
            Event.EventDate key = new Event.EventDate(event.date_cal);
            List<ScoresGame> day = get(key);
            if (day == null) {
                day = new ArrayList<ScoresGame>();
                put(key, day);
            }
            day.add(game);
            addEvent(event);
        }
        sortEvents();
    }
}
