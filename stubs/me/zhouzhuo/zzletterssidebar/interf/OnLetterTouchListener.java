// Stand-in for ZzLettersSideBar's OnLetterTouchListener: the letter under the finger on a ZzLetterSideBar, and the finger lifting.
package me.zhouzhuo.zzletterssidebar.interf;

public interface OnLetterTouchListener {

    /** position is the list position the letter's group starts at, or -1 when no item has that letter. */
    void onLetterTouch(String letter, int position);

    void onActionUp();
}
