/*
 * Holds a slot's type and id, replacing a null type with LOADING and a null id with an empty
 * string. toString can therefore always print MEDIA:42, or just LOADING when the id is empty.
 */
package com.belravel.nba.mobile.widget;

import java.io.Serializable;

/**
 * One slot of the home screen widget: what it shows and the id of that content (the media
 * group or the game; empty for the draft and the loading card).
 */
public class WidgetView implements Serializable {

    private static final long serialVersionUID = 1L;

    public final WidgetViewType type;
    public final String id;

    public WidgetView(WidgetViewType type, String id) {
        this.type = type != null ? type : WidgetViewType.LOADING;
        this.id = id != null ? id : "";
    }

    @Override
    public String toString() {
        return type + (id.length() > 0 ? ":" + id : "");
    }
}
