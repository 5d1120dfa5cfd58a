// Stands in for XUpdate's HTTP-service interface (com.xuexiang.xupdate): how the update check reaches its server.
package com.xuexiang.xupdate;

public interface IUpdateHttpService {

    /** GETs url; answers callback on any thread. */
    void asyncGet(String url, Callback callback);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }
}
