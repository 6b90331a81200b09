/*
 * One row of the drives list. The header and no-drives constructor sets only quarter and the drive
 * constructor sets only drive, so which field is non-null depends on type.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;

/**
 * A row of the drives list: a quarter header, a drive, or the "no drives" line of a quarter.
 */
public class DriveRow {

    public enum Type {
        HEADER, DRIVE, NO_DRIVES
    }

    public final Type type;
    public DriveStatsData.Quarter quarter;
    public DriveStatsData.Drive drive;

    public DriveRow(Type type, DriveStatsData.Quarter quarter) {
        this.type = type;
        this.quarter = quarter;
    }

    public DriveRow(DriveStatsData.Drive drive) {
        this.type = Type.DRIVE;
        this.drive = drive;
    }
}
