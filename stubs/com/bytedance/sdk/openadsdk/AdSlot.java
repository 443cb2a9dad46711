// Stand-in for the Pangle ad slot and its builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final String rewardName;
    private final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public String getCodeId() { return codeId; }
    public String getRewardName() { return rewardName; }
    public int getRewardAmount() { return rewardAmount; }

    public static class Builder {
        private String codeId, rewardName = "";
        private int rewardAmount;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        /**
         * Deep-link support, image size and orientation are dropped here and not kept in the slot;
         * the Pangle builder stores them.
         */
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setRewardName(String name) { this.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { this.rewardAmount = amount; return this; }
        public AdSlot build() { return new AdSlot(this); }
    }
}
