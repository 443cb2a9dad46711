// Stand-in for the Five ad SDK's common ad interface.
package com.five_corp.ad;

public interface FiveAdInterface {
    void setListener(FiveAdListener listener);
    void loadAdAsync();
    String getSlotId();
}
