/*
 * Holds one feed post as plain fields, each with a getter and a setter, and has no logic of its
 * own. The int, long and boolean fields default to 0 and false when never set. A post with no
 * counters therefore reads as zero praises and zero comments, relatetion 0 and not collected.
 * Every String and List reference defaults to null.
 */
package com.zentalix.dofun8.model;

import java.io.Serializable;
import java.util.List;

/**
 * A feed post (moment or article): author, text with topics and mentions, media and counters.
 * create_time is in seconds. relatetion: 1 mutual follow, 3 followed, 0 or 2 not followed.
 * at_fuid holds the mentioned names and at_fuids their ids at the same index. The lists are null
 * when absent. A Java bean, because Kotlin callers use both property syntax and the setters.
 */
public class RecommendedDto {
    private String id;
    private String author_id;
    private String author_name;
    private String author_avatar_url;
    private String content;
    private String link;
    private String location;
    /**
     * Seconds, so code that needs milliseconds multiplies by 1000; for example 1500000000 becomes
     * 1500000000000.
     */
    private long create_time;
    /**
     * Plain ints with no range checks; the setters accept any value, including negatives.
     */
    private int praise_num;
    private int comment_num;
    private int relatetion;
    /**
     * The field is named isCollection, but its accessors are isCollection() and
     * setCollection(boolean), so bean-style readers see a property called collection.
     */
    private boolean isCollection;
    private List<String> topic_str;
    /**
     * Read together with at_fuids: the name at index i here belongs to the id at index i there, so
     * at_fuid.get(1) pairs with at_fuids.get(1). Both lists must keep the same length and order
     * for the pairing to hold.
     */
    private List<String> at_fuid;
    private List<String> at_fuids;
    private List<String> images;
    private List<VideosBean> videos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_avatar_url() {
        return author_avatar_url;
    }

    public void setAuthor_avatar_url(String author_avatar_url) {
        this.author_avatar_url = author_avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getRelatetion() {
        return relatetion;
    }

    public void setRelatetion(int relatetion) {
        this.relatetion = relatetion;
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * Only changes this object; the setter's name drops the is prefix that the field carries.
     */
    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public List<String> getTopic_str() {
        return topic_str;
    }

    public void setTopic_str(List<String> topic_str) {
        this.topic_str = topic_str;
    }

    public List<String> getAt_fuid() {
        return at_fuid;
    }

    public void setAt_fuid(List<String> at_fuid) {
        this.at_fuid = at_fuid;
    }

    public List<String> getAt_fuids() {
        return at_fuids;
    }

    public void setAt_fuids(List<String> at_fuids) {
        this.at_fuids = at_fuids;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the given list itself, not a copy, and every list setter here does the same.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    /**
     * A video of the post. Serializable, because it is handed to the player under "videosBean".
     */
    public static class VideosBean implements Serializable {
        /**
         * Both fields are Strings, which keeps the class serializable, so any new field must
         * itself be serializable. No serialVersionUID is declared, so Java derives one from the
         * class shape.
         */
        private String video_id;
        private String cover;

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
