// Stand-in for com.d.lib SlideManager (not served by the registry): keeps at most one row of a
// list open. onChange records the open row; closeAll closes another open row and tells whether
// it did (so the touch that did it is consumed).
package com.d.lib.slidelayout;

public class SlideManager {
    private SlideLayout opened;

    public void onChange(SlideLayout layout, boolean isOpen) {
        if (isOpen) opened = layout; else if (opened == layout) opened = null;
    }

    public boolean closeAll(SlideLayout layout) {
        if (opened == null || opened == layout) return false;
        SlideLayout other = opened;
        opened = null;
        other.close();
        return true;
    }

    public void close() {
        if (opened != null) opened.close();
        opened = null;
    }
}
