/*
 * One in-class test question: its stem, the lesson it belongs to, and a list of options, each with
 * its text and an is_answer value. The object is read-only; TestCallBack hands it back together
 * with the chosen answer.
 */
package com.telvevo.wmt.live.tic.bean;

import java.util.List;

/**
 * 随堂测试题（Testpaper/classTest）。
 */
public class MyClassTest {

    private int id;
    private int question;
    private String lesson_id;
    private String stem;
    private List<MetasBean> metas;

    public int getId() {
        return id;
    }

    public int getQuestion() {
        return question;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getStem() {
        return stem;
    }

    public List<MetasBean> getMetas() {
        return metas;
    }

    public static class MetasBean {
        private String option;
        /**
         * is_answer arrives as a string rather than a boolean, so compare it as text.
         */
        private String is_answer;

        public String getOption() {
            return option;
        }

        public String getIs_answer() {
            return is_answer;
        }
    }
}
