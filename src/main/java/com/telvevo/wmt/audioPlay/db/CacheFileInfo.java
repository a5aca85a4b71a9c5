/*
 * A mutable record of one cached audio lesson, holding its file name and size, audio and PDF
 * links, class and lesson titles, learn count, end time and free value; each of the three
 * constructors fills only some fields and leaves the rest null or zero.
 */
package com.telvevo.wmt.audioPlay.db;

public class CacheFileInfo {

	private String fileName;
	/**
	 * Set only by the eight-argument constructor or the setter, so it stays 0 for objects built
	 * with the other constructors.
	 */
	private int fileSize;
	private String audioUrl;
    private String classTitle;
    private String lessonTitle;
    private String pdfUrl;
    private int learnNum;
    /**
     * Kept as a plain string, and no format is checked here.
     */
    private String endTime;
    private int free;

    public CacheFileInfo() {}

    /**
     * The musicUrl argument is stored as audioUrl; classTitle, fileSize, endTime and free keep
     * their defaults.
     */
    public CacheFileInfo(String fileName, String musicUrl, String lessonTitle, String pdfUrl, int learnNum) {
        this.audioUrl = musicUrl;
        this.fileName = fileName;
        this.lessonTitle = lessonTitle;
        this.pdfUrl = pdfUrl;
        this.learnNum = learnNum;
    }

    /**
     * Same as the five-argument form, plus classTitle.
     */
    public CacheFileInfo(String fileName, String musicUrl, String classTitle, String lessonTitle, String pdfUrl, int learnNum) {
        this.audioUrl = musicUrl;
        this.fileName = fileName;
        this.classTitle = classTitle;
        this.lessonTitle = lessonTitle;
        this.pdfUrl = pdfUrl;
        this.learnNum = learnNum;
    }

    /**
     * Fills every field except pdfUrl, which stays null, so getPdfUrl returns null unless
     * setPdfUrl is called.
     */
    public CacheFileInfo(String fileName, int fileSize, String musicUrl, String classTitle, String lessonTitle, String endTime, int learnNum, int free) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.audioUrl = musicUrl;
        this.classTitle = classTitle;
        this.lessonTitle = lessonTitle;
        this.endTime = endTime;
        this.learnNum = learnNum;
        this.free = free;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    /**
     * Reads the learnNum field even though the accessor name uses an underscore, so
     * JavaBeans-style property lookup sees it as learn_num rather than learnNum.
     */
    public int getLearn_num() {
        return learnNum;
    }

    public void setLearn_num(int learn_num) {
        this.learnNum = learn_num;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

}
