/*
 * Looks up each optional view of a MediaRecyclerViewHolder in its card and stores it in the
 * matching field, leaving the field null when the layout lacks that id. The share button, when
 * present, gets a debouncing click listener that calls onClickShareButton. unbind sets every field
 * back to null and removes that listener, and may run only once per binding.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class MediaRecyclerViewHolder_ViewBinding implements Unbinder {
  private MediaRecyclerViewHolder target;

  /**
   * Kept so unbind can detach the share click listener.
   */
  private View view;

  public MediaRecyclerViewHolder_ViewBinding(final MediaRecyclerViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.media_card_title, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findOptionalViewAsType(source, R.id.media_card_date, "field 'dateTextView'", TextView.class);
    // These three fields are plain Views, so they are found without a type check.
    target.readOverlay = source.findViewById(R.id.media_card_read_overlay);
    target.liveActiveView = source.findViewById(R.id.media_card_live_active);
    target.liveView = source.findViewById(R.id.media_card_live);
    target.imageView = Utils.findOptionalViewAsType(source, R.id.media_card_image, "field 'imageView'", ImageView.class);
    View shareView = source.findViewById(R.id.card_view_media_share_button);
    // castView accepts a missing view, so a layout without a share button leaves shareButton null
    // and attaches no listener.
    target.shareButton = Utils.castView(shareView, R.id.card_view_media_share_button, "field 'shareButton'", ImageView.class);
    if (shareView != null) {
      view = shareView;
      // The debouncing listener ignores repeat clicks that arrive in quick succession.
      shareView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickShareButton(v);
        }
      });
    }
    target.typeOverlay = Utils.findOptionalViewAsType(source, R.id.media_card_type_overlay, "field 'typeOverlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaRecyclerViewHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dateTextView = null;
    target.readOverlay = null;
    target.liveActiveView = null;
    target.liveView = null;
    target.imageView = null;
    target.shareButton = null;
    target.typeOverlay = null;

    // Removing the listener stops a later share click from reaching a holder whose fields have
    // been cleared.
    if (view != null) {
      view.setOnClickListener(null);
      view = null;
    }
  }
}
