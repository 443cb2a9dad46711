// Stand-in for the nend SDK's console-message levels of an MRAID ad.
package net.nend.android;

public enum ConsoleMessageLevel {
    LOG,
    ERROR
}
