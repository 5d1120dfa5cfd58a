// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): in-memory messaging inside the app's process.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
