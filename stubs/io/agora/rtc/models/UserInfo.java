// Stand-in for the Agora RTC SDK's user info: filled by RtcEngine.getUserInfoByUid / getUserInfoByUserAccount.
package io.agora.rtc.models;

public class UserInfo {
    public int uid;
    public String userAccount;
}
