/*
 * Plain holder of public, unvalidated settings: ad click counts and toggles, URLs for help, about
 * and update pages, version numbers and flags for the update dialogs.
 */
package com.lorradex.blockcall.model;

public class AppConfig {
    public int btnClickAds;
    public int btnClickBackAds;
    public boolean showAdsInterstitial;
    public boolean showAdsCross;
    public String adsCrossUrl;
    public boolean showHelp;
    public String helpUrl;
    public boolean showAboutUs;
    public String aboutUsUrl;
    public boolean showVersionApp;
    public int minVersion;
    public int currentVersion;
    public String versionAppUrl;
    public boolean showDialogUpdateVersion;
    public boolean showForceUpdateVersion;
}
