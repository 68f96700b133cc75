// Stand-in for Couchbase Lite 1.x written for this project: replications here send nothing, so the name and
// password are not kept.
package com.couchbase.lite.auth;

public class BasicAuthenticator {
    public BasicAuthenticator(String username, String password) {
    }
}
