// Stand-in for the nend SDK's device info: the device id is the ANDROID_ID setting.
package net.nend.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    public static String getDeviceUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
