/*
 * Describes one chapter as a chapter id, a title and a list of LessonBean entries, each holding a
 * lesson's media, timing, status and document fields. Both classes are Serializable holders whose
 * setters store arguments as given and whose getters return the same references. The lesson list
 * and each lesson's document list are therefore shared with whoever passed them in. The toString
 * methods nest, so printing a chapter prints every lesson through LessonBean.toString.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.List;

public class DetailStudyBean implements Serializable {

    private int chapterid;
    private String title;
    private List<LessonBean> lesson;

    public int getChapterid() {
        return chapterid;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LessonBean> getLesson() {
        return lesson;
    }

    public void setLesson(List<LessonBean> lesson) {
        this.lesson = lesson;
    }

    /**
     * The lesson list is printed through the list's own toString, which calls LessonBean.toString
     * for each element. A null list prints as lesson=null, and an empty standard list prints as
     * lesson=[].
     */
    @Override
    public String toString() {
        return "DetailStudyBean{" +
                "chapterid=" + chapterid +
                ", title='" + title + '\'' +
                ", lesson=" + lesson +
                '}';
    }

    /**
     * One lesson inside a chapter. lesson_id, online_start, online_end and live_status are ints
     * here, but HomeCourseInfo and CourselableBean.OnliveListBean hold fields of those names as
     * Strings. Values copied between these types need conversion.
     */
    public static class LessonBean implements Serializable {

        private int lesson_id;
        private String title;
        private int lesson_type;
        private String media_video;
        private String media_id;
        private int free;
        private int learn_num;
        private int iscdn;
        private int online_start;
        private int online_end;
        private String video_url;
        private int live_status;
        private int learn_status;
        private String video;

        public String getOnline_interface() {
            return online_interface;
        }

        public void setOnline_interface(String online_interface) {
            this.online_interface = online_interface;
        }

        /**
         * online_interface has accessors but, like live_status, does not appear in toString.
         */
        private String online_interface;
        /**
         * Typed List<?>, so elements can only be read as Object. CatalogBean and ClassAudioLesson
         * type their document lists as List<String>, so moving lists between them needs a cast or
         * copy.
         */
        private List<?> document;

        public int getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(int lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLesson_type() {
            return lesson_type;
        }

        public void setLesson_type(int lesson_type) {
            this.lesson_type = lesson_type;
        }

        public String getMedia_video() {
            return media_video;
        }

        public void setMedia_video(String media_video) {
            this.media_video = media_video;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public int getLearn_num() {
            return learn_num;
        }

        public void setLearn_num(int learn_num) {
            this.learn_num = learn_num;
        }

        public int getIscdn() {
            return iscdn;
        }

        public void setIscdn(int iscdn) {
            this.iscdn = iscdn;
        }

        public int getOnline_start() {
            return online_start;
        }

        public void setOnline_start(int online_start) {
            this.online_start = online_start;
        }

        public int getOnline_end() {
            return online_end;
        }

        public void setOnline_end(int online_end) {
            this.online_end = online_end;
        }

        public String getVideo_url() {
            return video_url;
        }

        public int getLive_status() {
            return live_status;
        }

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getLearn_status() {
            return learn_status;
        }

        public void setLearn_status(int learn_status) {
            this.learn_status = learn_status;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public List<?> getDocument() {
            return document;
        }

        public void setDocument(List<?> document) {
            this.document = document;
        }

        /**
         * Prints every field except live_status and online_interface. String fields sit inside
         * single quotes, so a null shows as 'null', e.g. media_id='null', while a null document
         * shows as document=null.
         */
        @Override
        public String toString() {
            return "LessonBean{" +
                    "lesson_id=" + lesson_id +
                    ", title='" + title + '\'' +
                    ", lesson_type=" + lesson_type +
                    ", media_video='" + media_video + '\'' +
                    ", media_id='" + media_id + '\'' +
                    ", free=" + free +
                    ", learn_num=" + learn_num +
                    ", iscdn=" + iscdn +
                    ", online_start=" + online_start +
                    ", online_end=" + online_end +
                    ", video_url='" + video_url + '\'' +
                    ", learn_status=" + learn_status +
                    ", video='" + video + '\'' +
                    ", document=" + document +
                    '}';
        }
    }
}
