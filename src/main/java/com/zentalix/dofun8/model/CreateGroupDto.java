package com.zentalix.dofun8.model;

/**
 * A group as created by the server and cached in the local table CREATE_GROUP_DTO (see
 * CreateGroupDtoDao): row id, the server's group_id, name and face.
 */
public class CreateGroupDto {
    private long id;
    private String group_id;
    private String name;
    private String face_url;

    public CreateGroupDto(long id, String group_id, String name, String face_url) {
        this.id = id;
        this.group_id = group_id;
        this.name = name;
        this.face_url = face_url;
    }

    public CreateGroupDto() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }
}
