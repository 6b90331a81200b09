/*
 * Parses a roster document with SortRosterData and checks its sections, then feeds a hand-built
 * list of players to RosterRecyclerViewAdapter and reads back the rendered names under each sort.
 * The names helper binds every adapter position into a real view holder, so the order checked is
 * the order the list shows. Header rows and player rows share one list, and sectionOrder together
 * with the header row decides which group each player falls in.
 */
package com.belravel.nba.mobile.roster;

import static org.junit.Assert.assertEquals;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba2kleague.R;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The roster feed's sections and players, and the sort orders of the roster list. */
@RunWith(RobolectricTestRunner.class)
public class RosterDataTest {

    @Test
    public void sectionsPlayersAndSortOrders() {
        // The feed mixes forms: names given as child elements or as a Name attribute, a heading
        // given as an attribute or a child element, a number that is not numeric, and a player
        // outside any section.
        SortRosterData data = new SortRosterData(NodeFactory.nodeFromString(
                "<Roster><Section Heading='A'><Player Id='1' Number='12' Position='F'><LastName>Lee</LastName>"
                        + "<FirstName>Al</FirstName></Player><Player Id='2' Number='3' Position='G' Name='Bo Kim'/>"
                        + "<Player Id='3' Number='x' Position='F' Name='Cy Ray'/></Section>"
                        + "<Section><Heading>B</Heading></Section><Player Id='4' Number='1' Name='Di Fox'/></Roster>"));
        // players right under the root make one more section, without a heading
        assertEquals(3, data.sections.size());
        assertEquals("A", data.sections.get(0).heading);
        assertEquals("B", data.sections.get(1).heading);
        // The section built from players at the root gets an empty heading, not null.
        assertEquals("", data.sections.get(2).heading);
        StatisticsPlayer lee = data.sections.get(0).players.get(0);
        // From the child elements the name is built first name, then last name.
        assertEquals("Al Lee", lee.name);
        // positionLong holds the Position attribute exactly as it is given here.
        assertEquals("F", lee.positionLong);

        ArrayList<StatisticsPlayer> rows = new ArrayList<>();
        // The header is itself a StatisticsPlayer built from heading "A"; it is added last, so the
        // test shows that the adapter moves it to the front of its section.
        StatisticsPlayer header = new StatisticsPlayer("A", 0);
        rows.add(data.sections.get(2).players.get(0));
        // Setting sectionOrder to 1 puts Di Fox in a later group than the others, so he ends up
        // last although he was added first.
        rows.get(0).sectionOrder = 1;
        rows.addAll(data.sections.get(0).players);
        rows.add(header);
        RosterRecyclerViewAdapter adapter = new RosterRecyclerViewAdapter(null);
        // Default order is by number: Bo Kim with 3 comes before Al Lee with 12, and Cy Ray with
        // "x" goes after both.
        adapter.updatePlayers(rows);
        // the header leads its section; a number that is no number goes last; later sections stay below
        assertEquals("[A, Bo Kim, Al Lee, Cy Ray, Di Fox]", names(adapter));
        adapter.updateSort(SortRosterActivity.SortSelection.NAME);
        // Sorting reorders rows only inside a section: the header stays first and Di Fox, in the
        // later section, stays last under every sort.
        assertEquals("[A, Bo Kim, Cy Ray, Al Lee, Di Fox]", names(adapter));
        adapter.updateSort(SortRosterActivity.SortSelection.POSITION);
        // By position the two F players come ahead of the G player.
        assertEquals("[A, Al Lee, Cy Ray, Bo Kim, Di Fox]", names(adapter));
    }

    /** The names the list shows, in its order. */
    private static String names(RosterRecyclerViewAdapter adapter) {
        // A throwaway parent gives onCreateViewHolder the context and layout params to inflate
        // against; it is never attached to a window.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.roster_player_name);
            // Player rows and header rows inflate different layouts, so the text view is looked up
            // by either id; a row with neither id would throw on the next line.
            if (name == null) name = holder.itemView.findViewById(R.id.roster_section_header_text);
            names.add(name.getText().toString());
        }
        return names.toString();
    }
}
