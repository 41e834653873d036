/*
 * Contract for content that moves one page left or right.
 */
package com.letv.lecloud.disk.menu;

public interface ContentPageInterface {
    public enum PageDirect {
        PAGE_DIRECT_LEFT, PAGE_DIRECT_RIGHT
    }

    public abstract void moveToNextPage(PageDirect pageDirect);
}
