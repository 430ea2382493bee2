/*
 * Notice list response: the inherited code and msg plus a list of notices, each with a title,
 * content, a time string and an html string.
 */
package com.zentafen.tqlm.bean;

import java.util.List;

public class NoticeBean extends BaseErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String time;
        /**
         * Kept as a plain string, whatever markup it holds.
         */
        private String html;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getHtml() {
            return html;
        }
    }
}
