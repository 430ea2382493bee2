/*
 * Response with the inherited code and msg plus data as a plain list of tag strings.
 */
package com.zentafen.tqlm.bean;

import java.util.List;

public class HotTagBean extends BaseErrorBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
