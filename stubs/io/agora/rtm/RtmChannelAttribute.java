// Stand-in for the Agora RTM SDK's channel attribute: key, value, who last set it and when.
package io.agora.rtm;

public class RtmChannelAttribute {
    private final String key;
    private final String value;
    private final String lastUpdateUserId;
    private final long lastUpdateTs;

    /**
     * Agora's constructor takes only key and value; the server sets updater and time.
     */
    public RtmChannelAttribute(String key, String value, String lastUpdateUserId, long lastUpdateTs) {
        this.key = key;
        this.value = value;
        this.lastUpdateUserId = lastUpdateUserId;
        this.lastUpdateTs = lastUpdateTs;
    }

    public String getKey() { return key; }

    public String getValue() { return value; }

    public String getLastUpdateUserId() { return lastUpdateUserId; }

    public long getLastUpdateTs() { return lastUpdateTs; }

    @Override
    public String toString() { return key + "=" + value + " by " + lastUpdateUserId; }
}
