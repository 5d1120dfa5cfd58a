// Stand-in for ZzLettersSideBar's sort model: the base class of a BaseSortRecyclerViewAdapter's items, giving the name they are sorted and grouped by.
package me.zhouzhuo.zzletterssidebar.entity;

public abstract class SortModel {

    /** The name the list sorts by; its first letter (A-Z, the pinyin initial of a Chinese character, else '#') is the item's group. */
    public abstract String getSortName();
}
