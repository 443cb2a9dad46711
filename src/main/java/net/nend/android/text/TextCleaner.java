package net.nend.android.text;

import net.nend.android.internal.utilities.HtmlTextUtil;

public class TextCleaner extends HtmlTextUtil {
    /**
     * Removes the first html-tag including everything before formatted text.
     *
     * @param rawText The full of html text.
     * @return The formatted text.
     */
    public static String strip(String rawText) {
        // Only the first occurrence of the extracted text is removed.
        String first = extractFirst(rawText);
        int index = rawText.indexOf(first);
        return index < 0 ? rawText : rawText.substring(0, index) + rawText.substring(index + first.length());
    }

    /**
     * Extract the first html-tag including everything before formatted text.
     *
     * @param rawText The full text.
     * @return The html-tag.
     */
    public static String extractFirst(String rawText) {
        // Same result as UrlExtractor.clean.
        return HtmlTextUtil.extractFirstTag(rawText);
    }
}
