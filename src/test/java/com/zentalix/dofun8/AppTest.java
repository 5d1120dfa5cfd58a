package com.zentalix.dofun8;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.imsdk.TIMManager;
import com.yx.httplibrary.LogInterceptor;
import com.zentalix.dofun8.constants.SPConstants;

import org.junit.After;
import org.junit.BeforeClass;

import java.io.IOException;

import server.BackendServer;
import server.State;

/**
 * Base of the tests that run the app: the backend stand-in runs in-process and the app is pointed
 * at it through the same setting run-app gives.
 */
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws IOException {
        if (BackendServer.get() == null) BackendServer.start(0);
        System.setProperty(MyApplication.SERVER_SETTING, BackendServer.get().url());
    }

    /** The process outlives a test here: what a new process would not keep is cleared. */
    @After
    public void endProcess() {
        AppDriver.closeAll();
        LogInterceptor.bodyMap.clear();
        TIMManager.getInstance().logout(null);
    }

    protected static State server() {
        return BackendServer.get().state;
    }

    /** A session stored as a past login left it, for jobs that start logged in (J-1's path). */
    protected static State.User storedLogin(String mobile) {
        State st = server();
        State.User u = st.byMobile(mobile);
        if (u == null) u = st.newUser(mobile);
        String token = st.login(u);
        SPUtils.getInstance().put(SPConstants.token, token);
        SPUtils.getInstance().put(SPConstants.phone, mobile);
        LogInterceptor.bodyMap.put("token", token);
        return u;
    }
}
