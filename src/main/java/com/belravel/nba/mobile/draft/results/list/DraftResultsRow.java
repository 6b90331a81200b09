/*
 * Wraps a Pick or a heading title for the results list; the Pick constructor chooses PICKED or
 * UPCOMING from isPicked, and the title constructor makes a HEADER.
 */
package com.belravel.nba.mobile.draft.results.list;

import com.belravel.nba.mobile.draft.results.data.Pick;

/**
 * A row of the draft results list: a round heading, a pick already made, or a pick still to come.
 */
public class DraftResultsRow
{
	public enum Type { HEADER, PICKED, UPCOMING }

	public Type type;
	public Pick pick;
	public String title;

	public DraftResultsRow(Pick pick)
	{
		this.pick = pick;
		this.type = pick.isPicked() ? Type.PICKED : Type.UPCOMING;
	}

	public DraftResultsRow(String title)
	{
		this.title = title;
		this.type = Type.HEADER;
	}
}
