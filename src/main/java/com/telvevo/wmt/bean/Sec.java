package com.telvevo.wmt.bean;

import java.util.List;

/**
 * Reply of coursetype/getSecTypes: the second-level course types of a top type.
 */
public class Sec {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One course type. XuanListFragment also builds one by hand (title only, id 0) for an extra
     * link cell.
     */
    public static class InfoBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * This is the only setter, so the hand-built link cell keeps id 0 and gets its title from
         * here.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
