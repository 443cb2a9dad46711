/*
 * Gathers the app module's view ids from the R class of its own package, which needs no import.
 */
package com.drademex.marinchat;

// Resource ids of the app module's views.
public final class ViewIds {
    /**
     * Capitalised and camel-case names such as IMAGE_AVATAR and imageAvatar are separate ids, each
     * generated from its own android:id, so one can't stand in for the other when finding a view.
     */
    public static final int BUTTON_ACTION = R.id.BUTTON_ACTION;
    public static final int BUTTON_CHAT = R.id.BUTTON_CHAT;
    public static final int GROUP_COUNTS = R.id.GROUP_COUNTS;
    public static final int IMAGE_AVATAR = R.id.IMAGE_AVATAR;
    public static final int IMAGE_ID_CARD_CHECK_BADGE = R.id.IMAGE_ID_CARD_CHECK_BADGE;
    public static final int IMAGE_ONLINE = R.id.IMAGE_ONLINE;
    public static final int IMAGE_VIP_BADGE = R.id.IMAGE_VIP_BADGE;
    public static final int imageAvatar = R.id.imageAvatar;
    public static final int imageIdCardCheckBadge = R.id.imageIdCardCheckBadge;
    public static final int imageOnline = R.id.imageOnline;
    public static final int TEXT_BIO = R.id.TEXT_BIO;
    public static final int TEXT_FOLLOWERS_COUNT = R.id.TEXT_FOLLOWERS_COUNT;
    public static final int TEXT_FOLLOWINGS_COUNT = R.id.TEXT_FOLLOWINGS_COUNT;
    public static final int TEXT_NICKNAME = R.id.TEXT_NICKNAME;
    public static final int TEXT_POSTS_COUNT = R.id.TEXT_POSTS_COUNT;
    public static final int TEXT_STATUS = R.id.TEXT_STATUS;
    public static final int textBio = R.id.textBio;
    public static final int textNickname = R.id.textNickname;
    public static final int textStatus = R.id.textStatus;
    public static final int textTime = R.id.textTime;
}
