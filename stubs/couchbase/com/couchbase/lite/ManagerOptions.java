// Stand-in for Couchbase Lite 1.x written for this project: how a Manager opens its databases.
package com.couchbase.lite;

public class ManagerOptions {
    boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
