// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): in-memory messaging inside the app's process.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
