/*
 * Samples device CPU load, memory and network traffic counters and posts them as two tagged log
 * entries named "state" and "network" each time run is called. CPU load comes from the difference
 * between the current and previous readings of /proc/stat, so the cumulative tick totals are kept
 * in fields between calls and seeded once in the constructor.
 */
package com.belravel.sobek.agent.android.trackers;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SystemTracker extends AbstractScheduledTracker {

    private final ActivityManager am;
    /**
     * Reused on every run, because getMemoryInfo fills this object in place.
     */
    private final ActivityManager.MemoryInfo mem;

    /**
     * Cumulative busy and idle tick counts from the previous /proc/stat reading; -1 means no
     * reading has been taken yet.
     */
    private long cpu, idle;

    public SystemTracker(SobekAgentTrackerCallbacks sobekAgent) {
        super(sobekAgent, "system");
        am = (ActivityManager) sobekAgent.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        mem = new ActivityManager.MemoryInfo();
        idle = cpu = -1L;
        // Takes the baseline reading so that the first run can already compute a load instead of
        // getting -1.
        readCPUUsageStats(); //seed it
    }

    /**
     * Returns the busy share of CPU ticks since the previous call, from 0 to 1, or -1 when there
     * is no earlier reading or the file cannot be read.
     */
    private double readCPUUsageStats() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            try {
                // The aggregate "cpu" line has two spaces after its label, so index 1 is an empty
                // token and fields 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
                String[] line = reader.readLine().split(" ");
                long newIdle = Long.parseLong(line[5]);
                long newCpu = Long.parseLong(line[2]) + Long.parseLong(line[3]) + Long.parseLong(line[4]) + Long.parseLong(line[6]) + Long.parseLong(line[7]) + Long.parseLong(line[8]);
                double load = -1.0;
                if (cpu >= 0.0 && idle >= 0.0) {
                    // Example: with a previous busy count of 1000 and idle count of 3000, and new
                    // counts of 1100 and 3300, load is 100 / (4400 - 4000) = 0.25.
                    load = ((double) (newCpu - cpu)) / ((double) ((newCpu + newIdle) - (cpu + idle)));
                }
                // Stored even on the seeding call, so that the next call measures only the
                // interval since this one.
                cpu = newCpu;
                idle = newIdle;
                return load;
            } finally {
                reader.close();
            }
        } catch (IOException e) { }

        // Only IOException is absorbed here; a parse failure propagates to the caller.
        return -1.0;
    }

    @Override
    public void run() {
        try {
            String load = String.valueOf((float)readCPUUsageStats());
            am.getMemoryInfo(mem);
            String avail = String.valueOf(mem.availMem);
            boolean lowmem = mem.lowMemory;
            postLogEntry("state", SobekTags.newBuilder()
                    .addTag("cpu load", load)
                    .addTag("available memory", avail)
                    .addTag("low memory", lowmem)
                    .build());
            // Each counter is tagged only when the platform does not report it as UNSUPPORTED, so
            // the set of tags can differ between devices.
            SobekTags.Builder network = SobekTags.newBuilder();
            long value;
            //total network stats
            if ((value = TrafficStats.getTotalRxBytes()) != TrafficStats.UNSUPPORTED) {
                network.addTag("total received bytes", value);
            }
            if ((value = TrafficStats.getTotalRxPackets()) != TrafficStats.UNSUPPORTED) {
                network.addTag("total received packets", value);
            }
            if ((value = TrafficStats.getTotalTxBytes()) != TrafficStats.UNSUPPORTED) {
                network.addTag("total transmitted bytes", value);
            }
            if ((value = TrafficStats.getTotalTxPackets()) != TrafficStats.UNSUPPORTED) {
                network.addTag("total transmitted packets", value);
            }
            //mobile network stats
            if ((value = TrafficStats.getMobileRxBytes()) != TrafficStats.UNSUPPORTED) {
                network.addTag("mobile received bytes", value);
            }
            if ((value = TrafficStats.getMobileRxPackets()) != TrafficStats.UNSUPPORTED) {
                network.addTag("mobile received packets", value);
            }
            if ((value = TrafficStats.getMobileTxBytes()) != TrafficStats.UNSUPPORTED) {
                network.addTag("mobile transmitted bytes", value);
            }
            if ((value = TrafficStats.getMobileTxPackets()) != TrafficStats.UNSUPPORTED) {
                network.addTag("mobile transmitted packets", value);
            }
            //application network stats
            if ((value = TrafficStats.getUidRxBytes(Process.myUid())) != TrafficStats.UNSUPPORTED) {
                network.addTag("process received bytes", value);
            }
            if ((value = TrafficStats.getUidRxPackets(Process.myUid())) != TrafficStats.UNSUPPORTED) {
                network.addTag("process received packets", value);
            }
            if ((value = TrafficStats.getUidTxBytes(Process.myUid())) != TrafficStats.UNSUPPORTED) {
                network.addTag("process transmitted bytes", value);
            }
            if ((value = TrafficStats.getUidTxPackets(Process.myUid())) != TrafficStats.UNSUPPORTED) {
                network.addTag("process transmitted packets", value);
            }
            postLogEntry("network", network.build());
        } catch (Exception e) {
            // Any failure is logged, and no entry is posted for the steps that had not yet run.
            Log.e("SystemTracker", "caught exception during data collection", e);
        }
    }
}
