// Stand-in for the nend SDK's native-ad data holder that a native video ad's builder is handed.
package net.nend.android;

public class NendAdNative {
}
