/*
 * Holds an app's label, package name and delete flag, and sorts by label ignoring case.
 */
package com.syvitro.beatx.remote.object;

public class AppInfoObject implements Comparable<AppInfoObject> {
    public static final String TAG = "AppInfoObject";
    public String label;
    public String packageName;
    public boolean isDelete;

    @Override
    public int compareTo(AppInfoObject o) {
        return label.toLowerCase().compareTo(o.label.toLowerCase());
    }
}
