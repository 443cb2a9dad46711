// Stand-in for the nend SDK's MRAID result events: the logging event the ad base handles.
package net.nend.android;

public enum EventType {
    LOGGING
}
