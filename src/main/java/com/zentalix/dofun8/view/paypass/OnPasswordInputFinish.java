/*
 * Single-method callback that receives the password string once input finishes.
 */
package com.zentalix.dofun8.view.paypass;

/**
 * 输入完成后的接口
 */
public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
