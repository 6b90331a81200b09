/*
 * Shows a player's bio text in a dialog with no title bar. newInstance puts the text in the
 * fragment's argument bundle, and onCreateView reads it back when inflating, so the text is still
 * there when the system recreates the fragment.
 */
package com.belravel.nba.mobile.statistics.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belravel.nba2kleague.R;

/**
 * A dialog showing a player's full bio, opened from the bio card's "read more".
 */
public class PlayerBioDialogFragment extends DialogFragment
{
	private static final String ARG_BIO = "player bio dialog bio";

	/**
	 * Use this rather than the constructor, so the bio reaches onCreateView; a null bio is stored
	 * as is and shown as empty text.
	 */
	public static PlayerBioDialogFragment newInstance(String bio)
	{
		PlayerBioDialogFragment fragment = new PlayerBioDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_BIO, bio);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getDialog is null when the fragment is hosted as a plain view rather than shown as a
		// dialog, and then the title removal is skipped.
		if (getDialog() != null)
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.player_bio_dialog, container, false);
		((TextView) root.findViewById(R.id.bio_title)).setText(R.string.player_bio_title);
		// The arguments are absent only if the constructor was used directly; both that and a null
		// bio end as "".
		String bio = getArguments() != null ? getArguments().getString(ARG_BIO) : null;
		((TextView) root.findViewById(R.id.bio_content)).setText(bio != null ? bio : "");
		return root;
	}
}
