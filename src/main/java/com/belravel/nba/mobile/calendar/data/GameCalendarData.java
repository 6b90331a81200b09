/*
 * Parses the feed through ScheduleData for the team, title and games. It keys each dated game by
 * its day and records it as an event, then sorts the events. The download URL is looked for under
 * a Schedule child first and at the root second.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;

/**
 * A team's game calendar, read from its schedule feed
 * ({@code <Schedule><Team .../><Section><Game>...</Game></Section>...</Schedule>}, the form of
 * ScheduleData) with an optional {@code <ScheduleDownloadUrl>} for adding the schedule to the
 * device calendar. Each day holds its game.
 */
public class GameCalendarData extends CalendarData<ScheduleGame, Event> {

    private static final long serialVersionUID = -4183393302417707392L;

    public Team team;
    public String title;
    public String scheduleDownloadUrl;

    public GameCalendarData(Node root) {
        ScheduleData schedule = new ScheduleData(root);
        team = schedule.client;
        title = schedule.title;
        Node scheduleNode = root.hasChildWithName("Schedule") ? root.getChildWithName("Schedule") : root;
        scheduleDownloadUrl = scheduleNode.getTextForChild("ScheduleDownloadUrl");
        // An empty result from the Schedule element falls back to the root's own child; if both
        // are empty, the field stays empty.
        if (scheduleDownloadUrl.length() == 0) {
            scheduleDownloadUrl = root.getTextForChild("ScheduleDownloadUrl");
        }
        for (GameSection section : schedule) {
            for (ScheduleGame game : section) {
                // Games without a date have no day to sit on, so they are left out of both the map
                // and the events.
                if (game.date == null) {
                    continue;
                }
                Event event = new Event(game.date);
                // A second game on the same day replaces the first in the map, while both stay in
                // the events list.
                put(new Event.EventDate(event.date_cal), game);
                addEvent(event);
            }
        }
        sortEvents();
    }
}
