/*
 * Parses a VAST 3.0 XML response into the strings and offsets needed for video ad playback, and
 * adds static helpers for macros, time offsets and ad type names. The constructor loads the
 * document once, then fills each final field through a fixed series of parse methods. Each method
 * walks the document again from the root through findInLine, findCreatives, findLinearCreative or
 * findCompanion. All of them share one VastErrorTracker, which keeps only the first error code, so
 * the parse order decides which failure is recorded.
 */
package net.nend.android.vast;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nend.android.xml.XmlDocument;
import net.nend.android.xml.XmlNode;

import org.json.JSONException;

public class VastParser {
    /**
     * parseAdType checks this list after the name lookup, so any AdType missing from it is
     * rejected.
     */
    static final ArrayList<VastParser.AdType> supportedAdTypes = new ArrayList<VastParser.AdType>() {{
        add(AdType.VAST);
        add(AdType.MRAID);
    }};

    /**
     * Each key appears in URLs as its name in brackets, such as [ERRORCODE]; stripUnknownMacros
     * keeps only these bracketed names.
     */
    public enum MacroKey {
        TIMESPENTVIEWING,
        ERRORCODE
    }

    public enum AdType {VAST, MRAID}

    /**
     * getTrackingUrl lower-cases these names to match a Tracking element's event attribute, e.g.
     * PAUSE matches event="pause".
     */
    public enum TrackingEvent {PAUSE, SKIP, COMPLETE, PROGRESS}

    public final String mediaUrl;
    public final String iconClickThrough;
    public final String clickThrough;
    public final String companionClickThrough;
    public final String iFrameResource;
    /**
     * Both offsets are in seconds, or -1 when the value is absent or cannot be parsed.
     */
    public final int progressOffset;
    public final int skipOffset;
    public final String adTitle;
    public final String advertiser;
    public final String description;
    public final String error;
    public final String impressionUrl;
    public final String pauseUrl;
    public final String skipUrl;
    public final String completeUrl;
    public final String progressUrl;
    public final String clickTracking;
    public final String companionClickTracking;
    public final String companionTrackingUrl;
    /**
     * Every parse step shares this tracker; it holds the first error code set during construction.
     */
    public VastErrorTracker errorReporter;

    /**
     * loadXml runs first so that parse and version errors are stored before any lookup error.
     * Because only the first code sticks, a missing InLine found while parsing mediaUrl masks
     * every later error, companion errors included.
     */
    public VastParser(@NonNull String xml) {
        this.errorReporter = new VastErrorTracker();
        XmlDocument document = loadXml(xml);
        mediaUrl = parseMediaUrl(document);
        iconClickThrough = parseIconClickThrough(document);
        clickThrough = parseClickThrough(document);
        companionClickThrough = parseCompanionClickThrough(document);
        iFrameResource = parseIFrame(document);
        progressOffset = parseProgressOffset(document);
        skipOffset = parseSkipOffset(document);
        adTitle = parseAdTitle(document);
        advertiser = parseAdvertiser(document);
        description = parseDescription(document);
        error = parseError(document);
        impressionUrl = parseImpression(document);
        pauseUrl = getTrackingUrl(document, TrackingEvent.PAUSE);
        skipUrl = getTrackingUrl(document, TrackingEvent.SKIP);
        completeUrl = getTrackingUrl(document, TrackingEvent.COMPLETE);
        progressUrl = getTrackingUrl(document, TrackingEvent.PROGRESS);
        clickTracking = parseClickTracking(document);
        companionClickTracking = getCompanionClickTracking(document);
        companionTrackingUrl = parseCompanionTrackingUrl(document);
        init();
    }

    private void init() {}

    /**
     * Parse companion-'CompanionClickTracking' section.
     *
     * @param document Parsed document.
     * @return Parsed tracking value.
     */
    @Nullable
    private String getCompanionClickTracking(@NonNull XmlDocument document) {
        // Returns "" when there is no companion, but null when the companion lacks
        // CompanionClickTracking, because selectText gives null when nothing matches.
        XmlNode companion = findCompanion(document);
        if (companion != null) {
            return companion.selectText("CompanionClickTracking");
        }
        return "";
    }

    /**
     * @param document source
     * @return The first Linear node of the creative with sequence "1", or null after reporting an error.
     */
    @Nullable
    private XmlNode findLinearCreative(@NonNull XmlDocument document) {
        // Only creatives whose sequence attribute is exactly "1" are considered, and the first
        // such creative decides the result.
        for (XmlNode creative : findCreatives(document)) {
            if (!"1".equals(creative.getAttribute("sequence"))) continue;

            List<XmlNode> linearList = creative.selectNodes("Linear");
            if (!linearList.isEmpty()) {
                return linearList.get(0);
            } else {
                // The first sequence-1 creative has no Linear, so the search stops here and later
                // creatives are not tried.
                errorReporter.setErrorCode(VastErrorCode.GENERAL_LINEAR_ERROR);
                break;
            }
        }

        // Final state
        errorReporter.setErrorCode(VastErrorCode.GENERAL_WRAPPER_ERROR);
        // Reached when no sequence-1 creative yields a Linear; the GENERAL_WRAPPER_ERROR set just
        // above is ignored if an earlier code, such as GENERAL_LINEAR_ERROR from the loop, is
        // already stored.
        return null;
    }

    @NonNull
    private String parseMediaUrl(@NonNull XmlDocument document) {
        XmlNode linearCreative = findLinearCreative(document);
        String mediaUrl = "";
        if (linearCreative != null) {
            List<XmlNode> mediaFile = linearCreative.selectNodes("MediaFiles/MediaFile");
            if (!mediaFile.isEmpty()) {
                // Takes the text of the first MediaFile; its type, size and other attributes are
                // not checked.
                mediaUrl = mediaFile.get(0).getText();
            } else {
                errorReporter.setErrorCode(VastErrorCode.FILE_NOT_FOUND);
            }
        }

        // VAST 仕様上 media が必須なのでここが 空 の場合はすべからく errorReportされてないといけない
        if (TextUtils.isEmpty(mediaUrl)) {
            // Covers both a missing Linear and a MediaFile with empty text; if FILE_NOT_FOUND or
            // an earlier code is already stored, this call only logs.
            errorReporter.setErrorCode(VastErrorCode.CANNOT_FIND_MEDIAFILE);
        }

        return mediaUrl;
    }

    /**
     * Find TrackingEvent and parse time offset (time format, unit is seconds).
     *
     * @param document origin
     * @return if not found, cause -1.
     */
    private int parseProgressOffset(@NonNull XmlDocument document) {
        XmlNode linearCreative = findLinearCreative(document);
        if (linearCreative != null) {
            // Only the first Tracking with event="progress" counts; an offset attribute of
            // "00:00:10" gives 10.
            for (XmlNode tracking : linearCreative.selectNodes("TrackingEvents/Tracking")) {
                if ("progress".equals(tracking.getAttribute("event")))
                    return parseTimeOffset(tracking.getAttribute("offset"));
            }
        }

        return -1;
    }

    /**
     * Find the bracketed unknown pattern and remove it.
     *
     * @param source text that may contain macros
     * @return source stripped unknown macros.
     */
    public static String stripUnknownMacros(String source) {
        // Each bracketed span that is not a known macro is removed wherever it appears, e.g.
        // "a?e=[ERRORCODE]&x=[FOO]" becomes "a?e=[ERRORCODE]&x=". The lazy pattern reads "[a][b]"
        // as two spans. Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(source)) {
            Pattern macroPattern = Pattern.compile("\\[.+?]");
            Matcher matcher = macroPattern.matcher(source);
            while (matcher.find()) {
                String macro = matcher.group();
                if (!getKnownMacros().contains(macro))
                    source = source.replace(macro, "");
            }
        }
        return source;
    }

    @NonNull
    private String parseDescription(@NonNull XmlDocument document) {
        XmlNode inLine = findInLine(document);
        String result = "";
        if (inLine != null) {
            List<XmlNode> descriptions = inLine.selectNodes("Description");
            if (!descriptions.isEmpty()) {
                // Description text from the first element only; a null or empty result becomes ""
                // below.
                result = descriptions.get(0).getText();
            }
        }
        return !TextUtils.isEmpty(result) ? result : "";
    }

    /**
     * Unlike most parse methods, this returns null rather than "" when there is no Linear or no
     * matching Tracking; otherwise it returns the text of the first matching Tracking.
     */
    private String getTrackingUrl(@NonNull XmlDocument document, @NonNull TrackingEvent target) {
        XmlNode linearCreative = findLinearCreative(document);
        if (linearCreative != null) {
            for (XmlNode tracking : linearCreative.selectNodes("TrackingEvents/Tracking")) {
                String targetTrackingEvent = target.toString().toLowerCase(Locale.ROOT);
                if (targetTrackingEvent.equals(tracking.getAttribute("event")))
                    return tracking.getText();
            }
        }
        return null;
    }

    @NonNull
    private static String toMacro(@NonNull MacroKey key) {
        return "[" + key.toString() + "]";
    }

    /**
     * @param key    macro to replace, written in brackets like "[ERRORCODE]"
     * @param origin target string for macro replacing
     * @param value  replacement for the macro
     */
    public static String replaceMacro(@NonNull MacroKey key, String origin, String value) {
        // Null or empty origin or value returns origin untouched, so in that case unknown macros
        // are not stripped either.
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(value)) return origin;

        // Replaces every occurrence, e.g. origin "u?c=[ERRORCODE]" with value "401" gives
        // "u?c=401", and then strips any unknown macros.
        String result = origin.replace(toMacro(key), value);
        return stripUnknownMacros(result);
    }

    @NonNull
    private static List<String> getKnownMacros() {
        List<String> result = new ArrayList<>();
        for (MacroKey key : MacroKey.values()) {
            result.add(toMacro(key));
        }
        return result;
    }

    /**
     * VAST spec. describes 'HH:MM:SS'
     *
     * @param origin time in 'HH:MM:SS' form
     * @return seconds or -1 (origin is empty OR ERROR)
     */
    static int parseTimeOffset(String origin) {
        // Gives seconds since midnight of the parsed time, e.g. "00:01:30" gives 90.
        if (TextUtils.isEmpty(origin)) return -1;

        // API 26 and later use java.time, where ISO_LOCAL_TIME also accepts "HH:mm" and fractional
        // seconds; toSecondOfDay drops the fraction, so "00:00:05.500" gives 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return LocalTime.parse(origin, DateTimeFormatter.ISO_LOCAL_TIME).toSecondOfDay();
            } catch (DateTimeParseException e) {
                e.printStackTrace();
                return -1;
            }
        }
        try {
            // Older devices use SimpleDateFormat with Locale.ROOT, so parsing does not depend on
            // the device locale; parse reads from the start of the text and ignores anything after
            // a valid time.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
            Date parse = format.parse(origin);
            if (parse == null) return -1;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            return calendar.get(Calendar.HOUR) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @NonNull
    private String parseAdvertiser(@NonNull XmlDocument document) {
        XmlNode inLine = findInLine(document);
        String result = "";
        if (inLine != null) {
            result = "";
            List<XmlNode> advertisers = inLine.selectNodes("Advertiser");
            if (!advertisers.isEmpty()) {
                // Same as parseDescription, but reads the first Advertiser element.
                result = advertisers.get(0).getText();
            }
        }
        return !TextUtils.isEmpty(result) ? result : "";
    }

    @Nullable
    private String reportIfEmpty(@Nullable String target) {
        if (TextUtils.isEmpty(target))
            errorReporter.setErrorCode(VastErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        return target;
    }

    @Nullable
    private String parseClickThrough(@NonNull XmlDocument document) {
        XmlNode linearCreative = findLinearCreative(document);
        String result = "";
        if (linearCreative != null) {
            // selectText gives null when VideoClicks/ClickThrough is absent, and reportIfEmpty
            // reports that the same way as an empty string.
            result = linearCreative.selectText("VideoClicks/ClickThrough");
        }

        return reportIfEmpty(result);
    }

    /**
     * VAST spec. describe 'Tracking section has only single event "creativeView"'
     *
     * @param document result of XML parse.
     * @return The first companion tracking URL, or empty.
     */
    @NonNull
    private String parseCompanionTrackingUrl(@NonNull XmlDocument document) {
        XmlNode companion = findCompanion(document);
        String result = "";
        if (companion != null) {
            // The first Tracking is taken whatever its event attribute says.
            List<XmlNode> trackingEvents = companion.selectNodes("TrackingEvents/Tracking");
            if (!trackingEvents.isEmpty())
                result = trackingEvents.get(0).getText();
        }

        return result;
    }

    public static AdType parseAdType(String targetStr) throws JSONException {
        AdType type = null;
        try {
            // valueOf is case-sensitive, so "vast" fails here and is rethrown as a JSONException.
            type = AdType.valueOf(targetStr);
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown adType " + targetStr + ".");
        }

        // Both failure paths throw the same message, so a caller cannot tell an unknown name from
        // an unsupported one.
        if (supportedAdTypes.contains(type)) {
            return type;
        } else {
            throw new JSONException("Unknown adType " + targetStr + ".");
        }
    }

    @NonNull
    private XmlDocument loadXml(@NonNull String xml) {
        XmlDocument doc = new XmlDocument(xml);
        // Maps each parse outcome to one VAST code; IO_EXCEPTION falls to default and becomes
        // UNDEFINED_ERROR. The document is returned even when parsing failed.
        switch (doc.getParseError()) {
            case NONE:
                // A well-formed document still fails unless its root declares version 3.0.
                if (!isVast30(doc)) {
                    errorReporter.setErrorCode(VastErrorCode.VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED);
                }
                break;
            case PARSE_CONFIGURATION_EXCEPTION:
                errorReporter.setErrorCode(VastErrorCode.XML_PARSING_ERROR);
                break;
            case SAX_EXCEPTION:
                errorReporter.setErrorCode(VastErrorCode.VAST_SCHEMA_VALIDATION_ERROR);
                break;
            default:
                errorReporter.setErrorCode(VastErrorCode.UNDEFINED_ERROR);
        }
        return doc;
    }

    @Nullable
    private XmlNode findInLine(@NonNull XmlDocument document) {
        // Exactly one Ad is accepted; zero or several Ads fall through to the NO_ADS code below.
        List<XmlNode> nodes = document.selectNodes("VAST/Ad");
        if (nodes.size() == 1) {
            List<XmlNode> inLine = nodes.get(0).selectNodes("InLine");
            if (!inLine.isEmpty()) {
                if (inLine.size() == 1) {
                    return inLine.get(0);
                } else {
                    // Several InLine elements under one Ad set WRAPPER_LIMIT_REACHED, which then
                    // masks the NO_ADS code set next.
                    errorReporter.setErrorCode(VastErrorCode.WRAPPER_LIMIT_REACHED);
                }
            }
        }
        // Every null return passes through here; many parse methods call findInLine, so this code
        // is reported many times but stored only once.
        errorReporter.setErrorCode(VastErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        return null;
    }

    @NonNull
    private List<XmlNode> findCreatives(@NonNull XmlDocument document) {
        XmlNode inLine = findInLine(document);
        if (inLine != null) {
            List<XmlNode> creatives = inLine.selectNodes("Creatives/Creative");
            if (!creatives.isEmpty())
                return creatives;
        }

        errorReporter.setErrorCode(VastErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        // Returns an empty list rather than null, so the callers' for-each loops run zero times.
        return new ArrayList<>();
    }

    @Nullable
    private String parseCompanionClickThrough(@NonNull XmlDocument document) {
        XmlNode companionAd = findCompanion(document);
        if (companionAd != null) {
            return companionAd.selectText("CompanionClickThrough");
        }

        return "";
    }

    @Nullable
    private XmlNode findCompanion(@NonNull XmlDocument document) {
        // Creatives without CompanionAds are skipped; the first creative that has one decides the
        // result, using only its first CompanionAds and first Companion.
        for (XmlNode creative : findCreatives(document)) {
            List<XmlNode> companionAdList = creative.selectNodes("CompanionAds");
            if (companionAdList.isEmpty())
                continue;

            List<XmlNode> companionList = companionAdList.get(0).selectNodes("Companion");
            if (!companionList.isEmpty()) {
                return companionList.get(0);
            } else {
                // A CompanionAds element with no Companion reports GENERAL_COMPANIONADS_ERROR and
                // ends the search.
                errorReporter.setErrorCode(VastErrorCode.GENERAL_COMPANIONADS_ERROR);
                break;
            }
        }

        // When no creative has CompanionAds, this returns null without setting any code.
        return null;
    }

    @Nullable
    private String parseIFrame(@NonNull XmlDocument document) {
        XmlNode companion = findCompanion(document);
        if (companion != null) {
            // Null when the companion has no IFrameResource; "" when there is no companion.
            return companion.selectText("IFrameResource");
        }
        return "";
    }

    @NonNull
    private String parseError(@NonNull XmlDocument document) {
        XmlNode inLine = findInLine(document);
        if (inLine != null) {
            List<XmlNode> errors = inLine.selectNodes("Error");
            // Only the first Error element's text is returned, and its macros are not expanded
            // here.
            if (!errors.isEmpty())
                return errors.get(0).getText();
        }
        return "";
    }

    @NonNull
    private String parseImpression(@NonNull XmlDocument document) {
        XmlNode inLine = findInLine(document);
        if (inLine != null) {
            List<XmlNode> impressions = inLine.selectNodes("Impression");
            // Only the first Impression is kept; any others are ignored.
            if (!impressions.isEmpty())
                return impressions.get(0).getText();
        }
        return "";
    }

    @Nullable
    private String parseIconClickThrough(@NonNull XmlDocument document) {
        XmlNode linear = findLinearCreative(document);
        String result = "";
        if (linear != null) {
            List<XmlNode> icons = linear.selectNodes("Icons/Icon");
            // Uses the first Icon only; an Icon without IconClicks/IconClickThrough gives null,
            // which reportIfEmpty then reports.
            if (!icons.isEmpty())
                result = icons.get(0).selectText("IconClicks/IconClickThrough");
        }

        return reportIfEmpty(result);
    }

    private boolean isVast30(@NonNull XmlDocument document) {
        List<XmlNode> vasts = document.selectNodes("VAST");
        if (!vasts.isEmpty()) {
            // The match is exact, so "3", "3.0.0" or "4.0" all count as unsupported.
            return "3.0".equals(vasts.get(0).getAttribute("version"));
        } else {
            // With no VAST root, this UNDEFINED_ERROR is stored first, so loadXml's version error
            // that follows is ignored.
            errorReporter.setErrorCode(VastErrorCode.UNDEFINED_ERROR);
            return false;
        }
    }

    private int parseSkipOffset(@NonNull XmlDocument document) {
        XmlNode linearCreative = findLinearCreative(document);
        if (linearCreative != null) {
            String offset = linearCreative.getAttribute("skipoffset");
            // The lowercase skipoffset attribute is checked first; camel-case skipOffset is used
            // when it is missing or empty.
            if (TextUtils.isEmpty(offset)) offset = linearCreative.getAttribute("skipOffset");
            return parseTimeOffset(offset);
        }

        return -1;
    }

    @NonNull
    private String parseAdTitle(@NonNull XmlDocument document) {
        XmlNode inLine = findInLine(document);
        String result = "";
        if (inLine != null) {
            List<XmlNode> strings = inLine.selectNodes("AdTitle");
            if (!strings.isEmpty())
                result = strings.get(0).getText();
        }
        return !TextUtils.isEmpty(result) ? result : "";
    }

    /**
     * Read the text of VideoClicks/ClickTracking.
     *
     * @param document result of XML parse.
     * @return the text, empty if there is no linear creative, or null if nothing is selected.
     */
    @Nullable
    private String parseClickTracking(@NonNull XmlDocument document) {
        XmlNode linearCreative = findLinearCreative(document);
        if (linearCreative != null) {
            return linearCreative.selectText("VideoClicks/ClickTracking");
        } else {
            return "";
        }
    }
}
