/*
 * Category response: a list of top-level groups, each with a name, a selection flag and a list of
 * sub-categories that carry a numeric id, a name and a url.
 */
package com.zentafen.tqlm.bean.pinduoduo;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class PinClassifyBean extends BaseErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * The only field with a setter, so callers can toggle selection after parsing. It stays
         * false unless set.
         */
        private boolean isSelect;
        private List<CatIdsBean> cat_ids;

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public List<CatIdsBean> getCat_ids() {
            return cat_ids;
        }

        /**
         * One sub-category. cid is an int, so 0 is what an absent value leaves.
         */
        public static class CatIdsBean {
            private int cid;
            private String name;
            private String url;

            public int getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
