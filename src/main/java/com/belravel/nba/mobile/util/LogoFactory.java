/*
 * Keeps static, process-wide team data. init reads the format string, the default colours and both
 * team configs into a map keyed by tri-code, and every lookup reads that map under its lock. Logo
 * urls come from a team's own entry when it has one for that background, and otherwise from the
 * format string; colours come from the team's hex strings, and otherwise from the defaults. Until
 * init runs, the format is "", so logoUrl returns "" for teams without configured urls.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Team logos and colours by tri-code. Logos are images on the data server named by the
 * logo_url_format string (tri-code and background type); a Team of the "teams" or "team_list_2k"
 * config may give its own logo urls (LogoLight, LogoDark, LogoFlag, LogoWordmark attributes) and
 * its colours (PrimaryColor, SecondaryColor as hex, with or without '#').
 */
public class LogoFactory {

    public enum BackgroundType {
        LIGHT, DARK, FLAG, WORDMARK;

        /**
         * Names the Team attribute or child that holds a custom logo for this background; LIGHT is
         * the default case.
         */
        String attribute() {
            switch (this) {
                case DARK: return "LogoDark";
                case FLAG: return "LogoFlag";
                case WORDMARK: return "LogoWordmark";
                default: return "LogoLight";
            }
        }
    }

    /**
     * One team's config values; an empty colour string means the default is used.
     */
    private static class TeamInfo {
        String primaryColor = "";
        String secondaryColor = "";
        final Map<BackgroundType, String> logos = new HashMap<BackgroundType, String>();
    }

    private static String logoUrlFormat = "";
    private static int defaultPrimaryColor = 0xFF1D428A;
    private static int defaultSecondaryColor = Color.WHITE;
    /**
     * Keyed by upper-case tri-code. All access goes through synchronized blocks on this map,
     * because init clears and refills it in place.
     */
    private static final Map<String, TeamInfo> teams = new HashMap<String, TeamInfo>();

    public static void init(Context context) {
        logoUrlFormat = context.getString(R.string.logo_url_format);
        defaultPrimaryColor = ContextCompat.getColor(context, R.color.team_primary);
        defaultSecondaryColor = ContextCompat.getColor(context, R.color.white);
        // Clearing first makes a repeated init start fresh, and reading "teams" before
        // "team_list_2k" gives its entries priority.
        synchronized (teams) {
            teams.clear();
            readTeams(ConfigLoader.retrieveConfig("teams"));
            readTeams(ConfigLoader.retrieveConfig("team_list_2k"));
        }
    }

    private static void readTeams(Node root) {
        if (root == null) {
            return;
        }
        for (Node team : root.getChildrenWithName("Team")) {
            // Upper-casing makes lookups case-insensitive, so "abc" and "ABC" are the same team.
            // The first entry for a tri-code wins, across both configs and within one, and entries
            // without a tri-code are skipped.
            String triCode = team.getAttributeWithName("TriCode").toUpperCase(Locale.US);
            if (triCode.length() == 0 || teams.containsKey(triCode)) {
                continue;
            }
            TeamInfo info = new TeamInfo();
            info.primaryColor = valueOf(team, "PrimaryColor");
            info.secondaryColor = valueOf(team, "SecondaryColor");
            for (BackgroundType type : BackgroundType.values()) {
                String url = valueOf(team, type.attribute());
                if (url.length() > 0) {
                    info.logos.put(type, url);
                }
            }
            teams.put(triCode, info);
        }
    }

    private static String valueOf(Node node, String key) {
        String value = node.getAttributeWithName(key);
        return value.length() > 0 ? value : node.getTextForChild(key);
    }

    /**
     * A null tri-code gives null, which callers treat as no team entry and answer with the
     * defaults.
     */
    private static TeamInfo info(String triCode) {
        if (triCode == null) {
            return null;
        }
        synchronized (teams) {
            return teams.get(triCode.toUpperCase(Locale.US));
        }
    }

    // ------------------------------------------------------------------ logos

    /**
     * Url of the team's logo for the background type; "" without a tri-code.
     */
    public static String logoUrl(String triCode, BackgroundType type) {
        if (triCode == null || triCode.length() == 0) {
            return "";
        }
        // A null type is read as LIGHT.
        BackgroundType backgroundType = (type == null) ? BackgroundType.LIGHT : type;
        TeamInfo info = info(triCode);
        if (info != null && info.logos.containsKey(backgroundType)) {
            return info.logos.get(backgroundType);
        }
        if (logoUrlFormat.length() == 0) {
            return "";
        }
        // The format receives the upper-cased tri-code and the lower-cased type name in that
        // order, for example "ABC" and "dark".
        return String.format(Locale.US, logoUrlFormat, triCode.toUpperCase(Locale.US),
                backgroundType.name().toLowerCase(Locale.US));
    }

    /**
     * Fetches the logo through the image cache; the listener gets it (on the handler's thread when
     * a handler is given) together with the object.
     */
    public static void logoForTriCode(String triCode, BackgroundType type, Handler handler,
                                      ImageCache.ImageCacheListener listener, Object object) {
        String url = logoUrl(triCode, type);
        // No fetch is started when no url can be built or no listener would receive the image.
        if (url.length() == 0 || listener == null) {
            return;
        }
        ImageCache.retreiveImage(handler, url, listener, object);
    }

    /**
     * The logo to use on a background of the given colour: the dark-background logo on dark
     * colours, the light one otherwise.
     */
    public static BackgroundType backgroundTypeForColor(int color) {
        // Weighted luma of the RGB channels, scaled to 0..1 with alpha ignored: white gives 1.0
        // and LIGHT, while pure blue gives 0.114 and DARK.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
        return luminance < 0.5 ? BackgroundType.DARK : BackgroundType.LIGHT;
    }

    /** Smooths a scaled logo bitmap shown in the view. */
    public static void antiAliasLogo(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // Only bitmap drawables are smoothed and anything else is left as it is; invalidate
        // redraws the view with the new settings.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setAntiAlias(true);
            ((BitmapDrawable) drawable).setFilterBitmap(true);
            view.invalidate();
        }
    }

    // ------------------------------------------------------------------ colours

    /** The team's primary colour as hex without '#', e.g. "1D428A". */
    public static String primaryColorForTriCode(String triCode) {
        // The mask drops alpha, so 0xFF00FF00 becomes "00FF00".
        return String.format(Locale.US, "%06X", 0xFFFFFF & primaryColorIntForTriCode(triCode));
    }

    public static int primaryColorIntForTriCode(String triCode) {
        TeamInfo info = info(triCode);
        return parse(info == null ? null : info.primaryColor, defaultPrimaryColor);
    }

    public static int secondaryColorIntForTriCode(String triCode) {
        TeamInfo info = info(triCode);
        return parse(info == null ? null : info.secondaryColor, defaultSecondaryColor);
    }

    private static int parse(String hex, int fallback) {
        // A missing or blank value uses the fallback.
        if (hex == null || hex.trim().length() == 0) {
            return fallback;
        }
        String value = hex.trim();
        try {
            // A '#' is added when absent, so "00FF00" and "#00FF00" parse alike, and any text that
            // Color.parseColor rejects gives the fallback.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
