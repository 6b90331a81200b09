/*
 * Builds one row of a slide-out menu from an inflated layout holding an icon, a title, a logo
 * image and a divider. Each constructor first inflates and binds the views through initViews, then
 * shows or hides them for its kind of item. Images from a web or file address go through Picasso;
 * any other string is looked up as a drawable name.
 */
package com.belravel.residemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * An item of the reside menu: an icon with a title, or the header image of the menu, or (with no
 * image) an empty spacer.
 */
public class ResideMenuItem extends LinearLayout {

    private ImageView iv_icon;
    private TextView tv_title;
    private ImageView nav_menu_logo;
    private View nav_divider;

    /**
     * An item with an icon and a title.
     *
     * @param type the type of the menu entry shown (kept as the item's tag)
     * @param url the url the entry opens (the item's content description)
     * @param iconUri the icon: a web address or the name of a drawable
     * @param title the title
     * @param tintColor the color of the icon and the title
     */
    public ResideMenuItem(Context context, String type, String url, String iconUri, String title, int tintColor) {
        super(context);
        // Must run before any view field is touched, because the four fields stay null until the
        // layout is inflated.
        initViews(context);
        setTag(type);
        // Falls back to the url when the title is null or empty, so the item still has a
        // description for accessibility services.
        setContentDescription(TextUtils.isEmpty(title) ? url : title);
        tv_title.setText(title);
        tv_title.setTextColor(tintColor);
        // The tint is applied only to a loaded icon; the launcher fallback keeps its own colours.
        if (TextUtils.isEmpty(iconUri)) {
            iv_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            loadImage(iv_icon, iconUri);
            iv_icon.setColorFilter(tintColor);
        }
        nav_menu_logo.setVisibility(View.GONE);
    }

    /**
     * The header item showing the image, or an empty spacer item when the url is null.
     */
    public ResideMenuItem(Context context, String headerImageUrl) {
        super(context);
        initViews(context);
        iv_icon.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        nav_divider.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(headerImageUrl)) {
            // An empty url still reserves the logo's space, which makes the item a blank spacer.
            nav_menu_logo.setVisibility(View.INVISIBLE);
        } else {
            nav_menu_logo.setVisibility(View.VISIBLE);
            loadImage(nav_menu_logo, headerImageUrl);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this, true);
        setOrientation(VERTICAL);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        nav_menu_logo = (ImageView) findViewById(R.id.nav_menu_logo);
        nav_divider = findViewById(R.id.nav_divider);
    }

    private static void loadImage(ImageView view, String uri) {
        Context context = view.getContext();
        // Picasso loads these into the view asynchronously. Anything else, such as "ic_home", is
        // taken as a drawable name in the app's package, and getIdentifier returns 0 when no such
        // drawable exists, which selects the launcher icon.
        if (uri.startsWith("http://") || uri.startsWith("https://") || uri.startsWith("file:")) {
            Picasso.get().load(uri).into(view);
        } else {
            int resId = context.getResources().getIdentifier(uri, "drawable", context.getPackageName());
            view.setImageResource(resId != 0 ? resId : R.drawable.ic_launcher);
        }
    }
}
