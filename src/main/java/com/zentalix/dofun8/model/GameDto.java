package com.zentalix.dofun8.model;

/**
 * A game: id, title, icon (thumbnail), link to play, description and click count. A Java bean,
 * because Kotlin callers use both property syntax and the setters.
 */
public class GameDto {
    private String id;
    private String title;
    private String thumbnail;
    private String games_link;
    private String description;
    private String click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getGames_link() {
        return games_link;
    }

    public void setGames_link(String games_link) {
        this.games_link = games_link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
