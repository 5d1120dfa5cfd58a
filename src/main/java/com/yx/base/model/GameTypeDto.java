package com.yx.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * A game category with its sub-categories.
 */
public class GameTypeDto implements Serializable {
    public String id;
    public String name;
    public String image;
    public List<GameTypeDto> childlist;
}
