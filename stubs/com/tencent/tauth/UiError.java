// Stand-in for the QQ Connect SDK's UiError (com.tencent.tauth): why a login or share failed.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
