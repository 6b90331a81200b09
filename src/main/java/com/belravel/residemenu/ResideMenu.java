/*
 * Wraps an activity's content in a FrameLayout that also holds a background image, a shadow, and
 * left and right scrollable item lists. attachToActivity moves the first child of the window's
 * decor view into this layout, adds a click-catching cover above it, and inserts the menu at the
 * decor's index 0. openMenu shows one side's list and animates the content, the cover and the
 * shadow to a smaller, shifted and optionally turned position. closeMenu animates them back and
 * hides the lists when the content's animation ends, and while closed, onInterceptTouchEvent turns
 * a wide enough horizontal drag into openMenu.
 */
package com.belravel.residemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A menu shown behind the activity: when it opens, the activity's view shrinks (and, in 3D,
 * turns) towards one side of the screen, uncovering the menu items on the other side. Attached to
 * an activity, the menu takes the activity's view into itself.
 */
public class ResideMenu extends FrameLayout {

    /** The menu on the left side of the screen */
    public static final int DIRECTION_LEFT = 0;
    /** The menu on the right side of the screen */
    public static final int DIRECTION_RIGHT = 1;

    /**
     * Each open and close animation lasts this many milliseconds; ROTATE_Y_ANGLE is the Y rotation
     * in degrees used in 3D mode.
     */
    private static final long ANIMATION_DURATION = 250;
    private static final float ROTATE_Y_ANGLE = 10f;

    private ImageView imageViewShadow;
    private ImageView imageViewBackground;
    private ScrollView scrollViewLeftMenu;
    private ScrollView scrollViewRightMenu;
    private LinearLayout layoutLeftMenu;
    private LinearLayout layoutRightMenu;

    /** The activity's own view, shown on top of the menu */
    private View viewActivity;
    /** A cover over the activity's view while the menu is open; a click on it closes the menu */
    private View viewCover;
    /**
     * The window decor view this menu was put into; it is set by attachToActivity.
     */
    private ViewGroup viewDecor;

    /**
     * The per-side item lists are read only to tell whether a side has any items; the item views
     * themselves live in the side layouts.
     */
    private final ArrayList<ResideMenuItem> leftMenuItems = new ArrayList<ResideMenuItem>();
    private final ArrayList<ResideMenuItem> rightMenuItems = new ArrayList<ResideMenuItem>();
    /**
     * Directions listed here are never opened by a swipe, but openMenu still opens them when it is
     * called directly.
     */
    private final ArrayList<Integer> disabledSwipeDirections = new ArrayList<Integer>();

    private boolean isOpened = false;
    private boolean use3D = false;
    private float scaleValue = 0.5f;

    /**
     * Where the current gesture started; set on ACTION_DOWN and compared on each move.
     */
    private float touchDownX, touchDownY;
    private final int touchSlop;

    public ResideMenu(Context context) {
        super(context);
        // The system touch slop in pixels, used as the unit of the swipe distance threshold.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.residemenu_custom, this, true);
        imageViewShadow = (ImageView) findViewById(R.id.iv_shadow);
        imageViewBackground = (ImageView) findViewById(R.id.iv_background);
        ViewGroup menuHolder = (ViewGroup) findViewById(R.id.sv_menu_holder);

        // Both lists are inflated with the holder as parent, so they get its layout params, but
        // are attached by hand and then hidden until a side opens.
        scrollViewLeftMenu = (ScrollView) inflater.inflate(R.layout.residemenu_custom_left_scrollview, menuHolder, false);
        scrollViewRightMenu = (ScrollView) inflater.inflate(R.layout.residemenu_custom_right_scrollview, menuHolder, false);
        menuHolder.addView(scrollViewLeftMenu);
        menuHolder.addView(scrollViewRightMenu);
        layoutLeftMenu = (LinearLayout) scrollViewLeftMenu.findViewById(R.id.layout_left_menu);
        layoutRightMenu = (LinearLayout) scrollViewRightMenu.findViewById(R.id.layout_right_menu);

        scrollViewLeftMenu.setVisibility(View.GONE);
        scrollViewRightMenu.setVisibility(View.GONE);
        imageViewShadow.setVisibility(View.GONE);

        // The cover is created here but added to the layout only in attachToActivity, above the
        // activity's view, so that it catches taps while the menu is open.
        viewCover = new View(context);
        viewCover.setClickable(true);
        viewCover.setVisibility(View.GONE);
        viewCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    /**
     * Puts the menu under the activity's view: the activity's view is moved into the menu, and the
     * menu into the activity's window. A menu attached before to the same activity is taken out.
     */
    public void attachToActivity(Activity activity) {
        viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        // Index 0 holds the activity's content, or a ResideMenu from an earlier attach. In that
        // case its activity view is taken back with its transforms reset, so menus never nest.
        View content = viewDecor.getChildAt(0);
        if (content instanceof ResideMenu) {
            ResideMenu previous = (ResideMenu) content;
            content = previous.detachActivityView();
            viewDecor.removeView(previous);
        } else if (content != null) {
            viewDecor.removeView(content);
        }
        // With an empty decor there is nothing to wrap, and the menu stays out of the window.
        if (content == null) {
            return;
        }
        viewActivity = content;
        addView(viewActivity, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removing the cover first lets it be added again on a second attach without the error for
        // a view that already has a parent, and keeps it above the new activity view.
        removeView(viewCover);
        addView(viewCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 puts the menu where the content was in the decor.
        viewDecor.addView(this, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View detachActivityView() {
        View content = viewActivity;
        if (content != null) {
            // Cancelling the animation before the reset stops it from moving the view after the
            // view leaves this menu.
            content.animate().cancel();
            resetTransform(content);
            removeView(content);
        }
        viewActivity = null;
        return content;
    }

    /**
     * Shows the image at the url behind the menu.
     */
    public void setBackground(String imageUrl, Context context) {
        // A null or empty URL leaves the current background as it is.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Picasso.get().load(imageUrl).into(imageViewBackground);
    }

    /**
     * Whether the activity's view also turns when the menu opens
     */
    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    /**
     * The scale of the activity's view while the menu is open (0.5 by default)
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        if (direction == DIRECTION_LEFT) {
            leftMenuItems.add(menuItem);
            // Any direction other than DIRECTION_LEFT goes to the right list.
            layoutLeftMenu.addView(menuItem);
        } else {
            rightMenuItems.add(menuItem);
            layoutRightMenu.addView(menuItem);
        }
    }

    /**
     * Stops a swipe towards the given side from opening its menu.
     */
    public void setSwipeDirectionDisable(int direction) {
        // Skips duplicates; contains compares the boxed Integer by value.
        if (!disabledSwipeDirections.contains(direction)) {
            disabledSwipeDirections.add(direction);
        }
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Opens the menu of the given side.
     */
    public void openMenu(int direction) {
        // Before attachToActivity there is no view to move, so nothing changes, isOpened included.
        if (viewActivity == null) {
            return;
        }
        isOpened = true;
        scrollViewLeftMenu.setVisibility(direction == DIRECTION_LEFT ? View.VISIBLE : View.GONE);
        scrollViewRightMenu.setVisibility(direction == DIRECTION_RIGHT ? View.VISIBLE : View.GONE);
        imageViewShadow.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        // bringToFront keeps the cover above the activity's view, so taps on the shrunken content
        // close the menu instead of reaching the content.
        viewCover.bringToFront();

        // The width is 0 before the first layout, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // the activity's view moves away from the menu's side
        float translation = (direction == DIRECTION_LEFT ? 1 : -1) * width * (1 - scaleValue) * 1.2f;
        // Example: a width of 1080 and a scale of 0.5 give 1080 × 0.5 × 1.2 = 648 px to the right
        // for the left menu. In 3D the left menu turns the content by -10 degrees and the right
        // menu by +10.
        float rotation = use3D ? (direction == DIRECTION_LEFT ? -ROTATE_Y_ANGLE : ROTATE_Y_ANGLE) : 0f;
        animateOpen(viewActivity, translation, rotation, scaleValue);
        animateOpen(viewCover, translation, rotation, scaleValue);
        // The shadow is scaled slightly more than the content (0.56 against 0.5 by default), so
        // its edge shows around the content.
        animateOpen(imageViewShadow, translation, rotation, scaleValue + 0.06f);
    }

    private void animateOpen(View view, float translation, float rotation, float scale) {
        // The pivot is placed at the centre so that scaling and turning stay centred. It is set on
        // each open because the view's size can change between openings.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.animate().cancel();
        // Cancelling first lets a new open start from wherever a running close left the view.
        // setListener(null) drops the close listener, which the reused animator would otherwise
        // keep and call at the end of this open.
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationX(translation)
                .rotationY(rotation)
                .setDuration(ANIMATION_DURATION)
                .setListener(null)
                .start();
    }

    /**
     * Closes the open menu, bringing the activity's view back over the whole screen.
     */
    public void closeMenu() {
        if (viewActivity == null) {
            return;
        }
        // isOpened is cleared first so that a swipe can be intercepted again at once, and the
        // cover is hidden so that taps reach the activity during the animation.
        isOpened = false;
        viewCover.setVisibility(View.GONE);
        animateClose(imageViewShadow, null);
        animateClose(viewCover, null);
        animateClose(viewActivity, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A menu reopened before this close finished keeps its list and shadow visible.
                if (!isOpened) {
                    scrollViewLeftMenu.setVisibility(View.GONE);
                    scrollViewRightMenu.setVisibility(View.GONE);
                    imageViewShadow.setVisibility(View.GONE);
                }
            }
        });
    }

    private void animateClose(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0f)
                .rotationY(0f)
                .setDuration(ANIMATION_DURATION)
                .setListener(listener)
                .start();
    }

    /**
     * Sets the values directly, with no animation, so a view handed back to a new menu is full
     * size and unmoved.
     */
    private static void resetTransform(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setRotationY(0f);
    }

    /**
     * A horizontal swipe over the closed menu opens the menu of the side swiped from, unless that
     * side is disabled or has no items.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the menu is open, touches pass through normally and the cover takes taps to close
        // it.
        if (isOpened) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - touchDownX;
                float dy = event.getY() - touchDownY;
                // Example: with a touch slop of 8 px, a drag must move more than 24 px sideways
                // and more than twice as far sideways as vertically.
                if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > 2 * Math.abs(dy)) {
                    // A rightward drag (dx > 0) opens the left menu, and a leftward drag opens the
                    // right one.
                    int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    ArrayList<ResideMenuItem> items = direction == DIRECTION_LEFT ? leftMenuItems : rightMenuItems;
                    if (!disabledSwipeDirections.contains(direction) && !items.isEmpty()) {
                        openMenu(direction);
                        // Returning true takes the rest of the gesture away from the child views.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
