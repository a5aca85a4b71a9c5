/*
 * Holds two lists of course entries, onlive_list and wangqi_list, both of the nested
 * OnliveListBean type, so one field set describes an entry whichever list holds it. The outer and
 * nested classes both implement Serializable, so an instance can be written out whole as long as
 * the list objects it holds are serializable too. Every accessor stores or returns values as
 * given, without copying or checking. A list obtained from a getter is therefore the same object
 * the bean keeps, and changes to it change the bean.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.List;

public class CourselableBean implements Serializable {
    private List<OnliveListBean> onlive_list;
    private List<OnliveListBean> wangqi_list;

    public List<OnliveListBean> getOnlive_list() {
        return onlive_list;
    }

    public void setOnlive_list(List<OnliveListBean> onlive_list) {
        this.onlive_list = onlive_list;
    }

    public List<OnliveListBean> getWangqi_list() {
        return wangqi_list;
    }

    public void setWangqi_list(List<OnliveListBean> wangqi_list) {
        this.wangqi_list = wangqi_list;
    }

    /**
     * One course entry, static so it can be created without an outer CourselableBean. The time and
     * status fields online_start, online_end, live_status and lesson_id are Strings, while
     * create_time is an int. Code that compares or orders these values must convert them itself.
     */
    public static class OnliveListBean implements Serializable {

        private int setid;
        private String title;
        /**
         * course_price is an int here, while Details and HomeCourseInfo keep a field of the same
         * name as a String. Moving a price between these types needs a conversion.
         */
        private int course_price;
        private String picture;
        private int sale_num;
        private int total_lesson;
        private String teacher;
        private int free_study;
        private String video;
        private int create_time;
        private int pid;
        private String teachername;
        private String lesson_id;
        private String live_status;
        private String online_start;
        private String online_end;
        private String teacher_str;
        private String video_url;
        private String teacher_picture;
        private String online_interface;

        /**
         * buy is declared below its accessors but acts like any other field: it is 0 until setBuy
         * runs.
         */
        public int getBuy() {
            return buy;
        }

        public void setBuy(int buy) {
            this.buy = buy;
        }

        private int buy;

        public String getOnline_interface() {
            return online_interface;
        }

        public void setOnline_interface(String online_interface) {
            this.online_interface = online_interface;
        }

        public int getSetid() {
            return setid;
        }

        public void setSetid(int setid) {
            this.setid = setid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCourse_price() {
            return course_price;
        }

        public void setCourse_price(int course_price) {
            this.course_price = course_price;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getSale_num() {
            return sale_num;
        }

        public void setSale_num(int sale_num) {
            this.sale_num = sale_num;
        }

        public int getTotal_lesson() {
            return total_lesson;
        }

        public void setTotal_lesson(int total_lesson) {
            this.total_lesson = total_lesson;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public int getFree_study() {
            return free_study;
        }

        public void setFree_study(int free_study) {
            this.free_study = free_study;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getLive_status() {
            return live_status;
        }

        public void setLive_status(String live_status) {
            this.live_status = live_status;
        }

        public String getOnline_start() {
            return online_start;
        }

        public void setOnline_start(String online_start) {
            this.online_start = online_start;
        }

        public String getOnline_end() {
            return online_end;
        }

        public void setOnline_end(String online_end) {
            this.online_end = online_end;
        }

        public String getTeacher_str() {
            return teacher_str;
        }

        public void setTeacher_str(String teacher_str) {
            this.teacher_str = teacher_str;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getTeacher_picture() {
            return teacher_picture;
        }

        public void setTeacher_picture(String teacher_picture) {
            this.teacher_picture = teacher_picture;
        }
    }
}
