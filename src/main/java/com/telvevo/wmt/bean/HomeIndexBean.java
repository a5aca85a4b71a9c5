package com.telvevo.wmt.bean;

import java.util.List;

/**
 * info of index/newindex: the home banners, the menu tags, the public classes and the
 * recommended groups, each group with its own course list.
 */
public class HomeIndexBean {

    private List<BannerBean> banner;
    private List<LableBean> lable;
    private List<HomeCourseInfo> gongkaike;
    private List<TuijianBean> tuijian;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<LableBean> getLable() {
        return lable;
    }

    public List<HomeCourseInfo> getGongkaike() {
        return gongkaike;
    }

    public List<TuijianBean> getTuijian() {
        return tuijian;
    }

    /**
     * A home banner. Unlike ViewPageInfo, param arrives as a numeric string and the caller parses
     * it; the banner has no title.
     */
    public static class BannerBean {
        private String picture;
        private String link_url;
        private String channel_sign;
        private int type;
        private int setid;
        private String param;

        public String getPicture() {
            return picture;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getChannel_sign() {
            return channel_sign;
        }

        public int getType() {
            return type;
        }

        public int getSetid() {
            return setid;
        }

        public String getParam() {
            return param;
        }
    }

    /**
     * A home menu entry. With a title it opens course selection filtered by the tag; with an
     * empty title tagid is used as a top type id.
     */
    public static class LableBean {
        private int tagid;
        private String title;
        private String picture;

        public int getTagid() {
            return tagid;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }
    }

    /**
     * A recommended group. tagid is kept as a string because "more" hands it on as the lableid
     * string extra.
     */
    public static class TuijianBean {
        private String tagid;
        private String tag_name;
        private List<HomeCourseInfo> course;

        public String getTagid() {
            return tagid;
        }

        public String getTag_name() {
            return tag_name;
        }

        public List<HomeCourseInfo> getCourse() {
            return course;
        }
    }
}
