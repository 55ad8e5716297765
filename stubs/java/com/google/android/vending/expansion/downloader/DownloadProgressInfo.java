package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the Play expansion-file downloader library: a progress report.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}
