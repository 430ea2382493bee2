/*
 * Holds one banner slide: the image URL that BannerView loads, plus a type, a link flag and a link
 * URL for click handlers.
 */
package com.zentafen.tqlm.views.banner;

public class BannerBean {
    private int type;
    /**
     * BannerView never reads this int flag, so its meaning is left to the click listener.
     */
    private int isLink;
    private String linkUrl;
    private String drawableforurl;

    public void setType(int type) {
        this.type = type;
    }

    public int getIsLink() {
        return isLink;
    }

    public void setIsLink(int isLink) {
        this.isLink = isLink;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDrawableforurl() {
        return drawableforurl;
    }

    public void setDrawableforurl(String drawableforurl) {
        this.drawableforurl = drawableforurl;
    }
}
