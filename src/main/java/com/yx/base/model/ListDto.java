package com.yx.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list answer: the rows and the total count.
 */
public class ListDto<T> implements Serializable {
    public List<T> list;
    public int count;
}
