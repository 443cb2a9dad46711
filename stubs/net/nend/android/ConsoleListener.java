// Stand-in for the nend SDK's listener of an MRAID ad's console messages.
package net.nend.android;

public interface ConsoleListener {
    void onConsoleMessage(ConsoleMessageLevel level, String message);
}
