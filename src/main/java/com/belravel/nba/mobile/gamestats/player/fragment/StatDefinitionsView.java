/*
 * Builds a collapsible panel from its own inflated layout: a list of stat abbreviations with their
 * descriptions, plus an arrow indicator. The constructor must look up the child views before
 * update fills the detail container. A tap anywhere on the panel flips an internal flag that
 * rotates the arrow and shows or hides the definitions.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.player.data.StatDefinition;
import com.belravel.nba2kleague.R;

import java.util.List;

public class StatDefinitionsView extends LinearLayout {
	private LayoutInflater inflater;

	private View indicator;
	private ViewGroup detailContainer;
    private ViewFormatter formatter = new ViewFormatter();
	private boolean detail_shown = false;

	public StatDefinitionsView(Context context, List<StatDefinition> statDefinitions) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		// The layout is inflated with this view as parent, so its children become children of the
		// panel and findViewById can find them.
		this.inflater.inflate(R.layout.stat_definitions, this);

		this.populateViews();
		// update relies on detailContainer, which is set by populateViews just before.
		this.update(statDefinitions);
	}

	private void populateViews() {
		this.indicator = findViewById(R.id.stat_definition_open_indicator);
		this.detailContainer = (ViewGroup) findViewById(R.id.stat_definition_detail_container);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatDefinitionsView.this.toggleDetailView();
			}
		});
	}

	public void update(List<StatDefinition> statDefinitions) {
		// Existing rows are removed first, so calling update again replaces the list instead of
		// adding to it.
		this.detailContainer.removeAllViews();
		for (StatDefinition statDefinition : statDefinitions) {
			DLog.v("Add definition for: "+statDefinition.abbreviation+" -> "+statDefinition.description);
			View v = this.inflater.inflate(R.layout.stat_definition_item, null);
            formatter.formatTextView(v, R.id.stat_definition_abbreviation, statDefinition.abbreviation);
            formatter.formatTextView(v, R.id.stat_definition_description, statDefinition.description);
			this.detailContainer.addView(v);
		}
	}

	private void toggleDetailView() {
		// detail_shown starts false, so the first tap opens the list: rotation 0 and visible. The
		// next tap sets rotation 270 and hides the container.
		this.detail_shown = !this.detail_shown;

		// set rotation for arrow
		this.indicator.setRotation((this.detail_shown ? 0 : 270));

		// set visibility for definitions
        formatter.setViewVisibility(this.detailContainer, (this.detail_shown ? View.VISIBLE : View.GONE));
	}
}
