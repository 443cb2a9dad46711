// Stand-in for the Five ad SDK's ad formats.
package com.five_corp.ad;

public enum FiveAdFormat { CUSTOM_LAYOUT, INTERSTITIAL_LANDSCAPE, INTERSTITIAL_PORTRAIT, VIDEO_REWARD, W320_H180 }
