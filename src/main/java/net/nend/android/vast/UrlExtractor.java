package net.nend.android.vast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nend.android.internal.utilities.HtmlTextUtil;

public class UrlExtractor extends HtmlTextUtil {
    /**
     * Extract URLs that matches the specific URL pattern.
     *
     * @param text The target text.
     * @return An array of URLs which is extracted from text.
     */
    public static String[] extractUrls(String text) {
        // A URL ends at the first character outside this set, such as a quote, space, semicolon or
        // angle bracket. The pattern is compiled on every call.
        Pattern URL_PATTERN = Pattern.compile("http(s?)://(\\w|:|%|#|\\$|&|\\?|\\(|\\)|~|\\.|=|\\+|-|/)+");
        Matcher urlMatcher = URL_PATTERN.matcher(text);
        List<String> urls = new ArrayList<>();

        while (urlMatcher.find()) {
            String matchedUrl = urlMatcher.group();
            // XML might contain "&quot", that will cause error.
            matchedUrl = matchedUrl.replace("&quot", "");
            urls.add(matchedUrl);
        }

        // An empty array when nothing matches, never null.
        return urls.toArray(new String[0]);
    }

    /**
     * Extract the first html-tag including everything before formatted text.
     *
     * @param rawText The full of html text.
     * @return The html-tag.
     */
    public static String clean(String rawText) {
        // Returns the extracted tag itself, like TextCleaner.extractFirst.
        return HtmlTextUtil.extractFirstTag(rawText);
    }
}
