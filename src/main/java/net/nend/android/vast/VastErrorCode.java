package net.nend.android.vast;

/**
 * getCode gives the number that VastErrorTracker.sendError puts in place of [ERRORCODE] in error
 * URLs.
 */
public enum VastErrorCode {
    /** Not set */
    NONE(0),

    /**
     * XML Parsing Error
     */
    XML_PARSING_ERROR(100),

    /**
     * Enum that represents the "VAST schema validation error" Error
     */
    VAST_SCHEMA_VALIDATION_ERROR(101),

    /**
     * Enum that represents the "VAST version of response not supported" Error
     */
    VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED(102),

    /**
     * Enum that represents the "General Wrapper error" Error
     */
    GENERAL_WRAPPER_ERROR(300),

    /**
     * Enum that represents the "Wrapper limit reached" Error
     */
    WRAPPER_LIMIT_REACHED(302),

    /**
     * Enum that represents the "No Ads VAST response after one or more Wrappers" Error
     */
    NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS(303),

    /**
     * Enum that represents the "General Linear error" Error
     */
    GENERAL_LINEAR_ERROR(400),

    /**
     * Enum that represents the "File not found" Error
     */
    FILE_NOT_FOUND(401),

    /**
     * Enum that represents the "Timeout of MediaFile URI" Error
     */
    TIMEOUT_OF_MEDIAFILE_URI(402),

    /**
     * Enum that represents the "Cannot find MediaFile" Error
     */
    CANNOT_FIND_MEDIAFILE(403),

    /**
     * Enum that represents the "Problem displaying MediaFile" Error
     */
    PROBLEM_DISPLAYING_MEDIAFILE(405),

    /**
     * Enum that represents the "General CompanionAds error" Error
     */
    GENERAL_COMPANIONADS_ERROR(600),

    /**
     * Enum that represents the "Unable to fetch CompanionAds or resource" Error
     */
    UNABLE_TO_FETCH_COMPANIONADS_OR_RESOURCE(603),

    /**
     * Enum that represents the "Cannot find companion resource with supported type" Error
     */
    CANNOT_FIND_COMPANION_RESOURCE_WITH_SUPPORTED_TYPE(604),

    /**
     * Enum that represents the "Undefined Error" Error
     */
    UNDEFINED_ERROR(900),

    /**
     * Enum that represents the "General VPAID error" Error
     */
    GENERAL_VPAID_ERROR(901);

    /**
     * Codes are grouped by hundreds: 1xx XML, 3xx wrapper, 4xx linear, 6xx companion, 9xx
     * undefined or VPAID.
     */
    private final int code;

    VastErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
