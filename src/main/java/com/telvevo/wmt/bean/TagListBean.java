/*
 * Groups three tag lists: study_tags and tui_tags hold PLableBean id and title pairs, and all_tags
 * holds AllTagsBean entries. Each getter returns the stored list reference itself, so changes made
 * through it affect this object. Each list is null until its setter runs.
 */
package com.telvevo.wmt.bean;

import java.util.List;

public class TagListBean {
    /**
     * id : 24
     * lable_title : 小朋友
     */

    private List<PLableBean> study_tags;
    /**
     * id : 24
     * lable_title : 小朋友
     */

    private List<PLableBean> tui_tags;
    /**
     * id : 22
     * lable_title : 老人
     */

    private List<AllTagsBean> all_tags;

    public List<PLableBean> getStudy_tags() {
        return study_tags;
    }

    public void setStudy_tags(List<PLableBean> study_tags) {
        this.study_tags = study_tags;
    }

    public List<PLableBean> getTui_tags() {
        return tui_tags;
    }

    public void setTui_tags(List<PLableBean> tui_tags) {
        this.tui_tags = tui_tags;
    }

    public List<AllTagsBean> getAll_tags() {
        return all_tags;
    }

    public void setAll_tags(List<AllTagsBean> all_tags) {
        this.all_tags = all_tags;
    }


}
