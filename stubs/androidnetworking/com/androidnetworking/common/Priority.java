// Stand-in for Fast Android Networking (not served here): request priority.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
