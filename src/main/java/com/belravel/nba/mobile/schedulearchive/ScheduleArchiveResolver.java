/*
 * Maps links for the SCHEDULE_ARCHIVE feature to an intent for ScheduleArchiveActivity.
 */
package com.belravel.nba.mobile.schedulearchive;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Opens the schedule archive for SCHEDULE_ARCHIVE links; a "year" parameter picks the season
 * shown in the archive tab.
 */
public class ScheduleArchiveResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"SCHEDULE_ARCHIVE"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        Intent intent = new Intent(context, ScheduleArchiveActivity.class);
        String year = url.getQueryParameter("year");
        // Only a non-empty year is forwarded, so year=X passes X to the archive tab. A missing or
        // empty year leaves EXTRA_YEAR unset.
        if (year != null && !year.isEmpty()) {
            intent.putExtra(ScheduleArchiveActivity.EXTRA_YEAR, year);
        }
        return intent;
    }
}
