/*
 * Finds its four views once in the constructor, and bind fills them from a Card.Header and an
 * optional Style. Each bind sets the visibility of every view and the link's listener again,
 * because the holder is reused for other headers. A null header hides the whole row. An empty text
 * or icon URL hides just that view.
 */
package com.belravel.nba.mobile.home.recycler;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

/**
 * The header row the card list puts above a card that has a header: icon, title, description and
 * an optional link label that opens the header's link.
 */
public class SimulatedHeaderViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView link;

    public SimulatedHeaderViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.card_header_icon);
        title = itemView.findViewById(R.id.card_header_title);
        description = itemView.findViewById(R.id.card_header_description);
        link = itemView.findViewById(R.id.card_header_link);
    }

    public void bind(final Card.Header header, Style style) {
        if (header == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The title is uppercased only when the style asks for it and the title is not null; for
        // example, "Top plays" is shown as "TOP PLAYS".
        setText(title, style != null && style.getShowTitleUppercase() && header.getTitle() != null ? header.getTitle().toUpperCase() : header.getTitle());
        setText(description, header.getDescription());

        if (!TextUtils.isEmpty(header.getIconUrl())) {
            icon.setVisibility(View.VISIBLE);
            // Surrounding whitespace is trimmed from the icon URL before Picasso loads it into the
            // view.
            Picasso.get().load(header.getIconUrl().trim()).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        final Card.Link headerLink = header.getLink();
        if (headerLink != null && !TextUtils.isEmpty(headerLink.getLabel())) {
            link.setVisibility(View.VISIBLE);
            link.setText(headerLink.getLabel());
            // The listener resolves only a non-empty URL. A label without a URL is therefore
            // shown, but tapping it does nothing.
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(headerLink.getUrl())) {
                        YCUrlResolver.get().resolveUrl(headerLink.getUrl(), v.getContext());
                    }
                }
            });
        } else {
            link.setVisibility(View.GONE);
            // The listener is cleared so that a reused row without a link keeps no action from a
            // previous header.
            link.setOnClickListener(null);
        }

        // With a null style, the text colours are left as they are.
        if (style != null) {
            int headerColor = style.getCardHeaderTextColor(itemView.getContext());
            title.setTextColor(headerColor);
            description.setTextColor(style.getCardSecondaryTextColor(itemView.getContext()));
            link.setTextColor(style.getCardPrimaryTintColor(itemView.getContext()));
        }
        // Accessibility services announce the internal name when it is present, and otherwise the
        // title without the uppercasing.
        itemView.setContentDescription(TextUtils.isEmpty(header.getInternalName()) ? header.getTitle() : header.getInternalName());
    }

    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
