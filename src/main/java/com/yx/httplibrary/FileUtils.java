/*
 * Wraps files and strings as OkHttp request bodies for multipart uploads through Retrofit.
 */
package com.yx.httplibrary;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class  FileUtils {
    /**
     * File转换成 MultipartBody.Part
     * @param partName
     * @param file
     * @return
     */
    public static MultipartBody.Part createFilePart(String partName, File file){
        // Every file is labelled image/jpg whatever its real type, and the part's filename is the
        // file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    /**
     * String转换成RequestBody
     * @param str
     * @return
     */
    public static RequestBody createBody(String str){
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), str);
        return body;
    }
}
