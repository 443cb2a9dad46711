// Stand-in for the nend SDK's HTML text helper: the one function its VAST and text helpers call.
package net.nend.android.internal.utilities;

public class HtmlTextUtil {
    /**
     * The text up to and including the end of the first tag, e.g. "a<b>c" gives "a<b>"; text with
     * no complete tag gives "".
     */
    public static String extractFirstTag(String rawText) {
        int start = rawText.indexOf('<');
        int end = start < 0 ? -1 : rawText.indexOf('>', start);
        return end < 0 ? "" : rawText.substring(0, end + 1);
    }
}
