/*
 * Builds JSON request bodies that share one envelope: top-level fields for timestamp, business
 * code, platform, device, app version and a persisted token, plus a nested body object holding the
 * stored userId and sessionId and any caller parameters. Each public builder resets the envelope,
 * fills the defaults through addDefault, adds its own parameters and returns the whole envelope as
 * an application/json RequestBody. The instance is a lazily created singleton, and the public
 * jsonresult and body fields are overwritten on every call, so they reflect only the most recent
 * request built.
 */
package com.yx.httplibrary;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.yx.base.utils.UUIDUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCreatUtils {

    public final String TAG = "JsonCreatUtils";

    public JSONObject jsonresult = new JSONObject();
    public JSONObject body;



    private static JsonCreatUtils jsonCreatUtils;



    /**
     * Creates the instance on the first call and hands back that same one afterwards.
     */
    public static JsonCreatUtils getInstance(){
        if (jsonCreatUtils == null){
            jsonCreatUtils = new JsonCreatUtils();
        }
        return jsonCreatUtils;
    }

    public RequestBody jsonSingle(String busiCode){
        try{
            jsonresult = new JSONObject();
            addDefault(jsonresult,busiCode);
            body = new JSONObject();


            // Stored values default to an empty string, so a user with nothing stored still sends
            // both keys with empty values.
            body.put("userId", SPUtils.getInstance().getString("id",""));
            body.put("sessionId", SPUtils.getInstance().getString("sessionId",""));

            jsonresult.put("body",body);

        }catch (Exception exception){

        }
        return  RequestBody.create(MediaType.parse("application/json"), jsonresult.toString());
    }

    public RequestBody jsonParamMap(String busiCode,List<ParamDto> params){
        try{
            jsonresult = new JSONObject();
            addDefault(jsonresult,busiCode);
            body = new JSONObject();


            body.put("userId", SPUtils.getInstance().getString("id",""));
            body.put("sessionId", SPUtils.getInstance().getString("sessionId",""));

            // A parameter named userId or sessionId replaces the stored value because a later put
            // overwrites, and a null value removes that key from the body.
            for (int i = 0; i < params.size(); i++) {
                body.put(params.get(i).getParamName(),params.get(i).getParamValue());
            }

            jsonresult.put("body",body);

        }catch (Exception exception){

        }
        // Errors above are swallowed: if a parameter name is null, put throws,
        // jsonresult.put("body") is skipped, and the envelope is sent without a body object.
        return  RequestBody.create(MediaType.parse("application/json"), jsonresult.toString());
    }

    /**
     * Same as the list form, with map keys used as the parameter names.
     */
    public RequestBody jsonParamMap(String busiCode,Map<String,Object> map){
        try{
            jsonresult = new JSONObject();
            addDefault(jsonresult,busiCode);
            body = new JSONObject();


            body.put("userId", SPUtils.getInstance().getString("id",""));
            body.put("sessionId", SPUtils.getInstance().getString("sessionId",""));
            Set<String> keys = map.keySet();

            for (String key :keys){
                body.put(key,map.get(key));
            }

            jsonresult.put("body",body);

        }catch (Exception exception){

        }
        return  RequestBody.create(MediaType.parse("application/json"), jsonresult.toString());
    }
    public RequestBody jsonParamPage(String busiCode,int  pageNumber,String  pageSize){
        try{
            jsonresult = new JSONObject();
            addDefault(jsonresult,busiCode);
            body = new JSONObject();


            body.put("userId", SPUtils.getInstance().getString("id",""));
            body.put("sessionId", SPUtils.getInstance().getString("sessionId",""));

            // pageNumber is written as a JSON number but pageSize as a string, e.g. 2 and "20"
            // give "pageNumber":2,"pageSize":"20".
            body.put("pageNumber",pageNumber);
            body.put("pageSize",pageSize);

            jsonresult.put("body",body);

        }catch (Exception exception){

        }
        return  RequestBody.create(MediaType.parse("application/json"), jsonresult.toString());
    }

    public RequestBody jsonParamOne(String busiCode,String key ,String value){
        try{
            jsonresult = new JSONObject();
            addDefault(jsonresult,busiCode);
            body = new JSONObject();


            body.put("userId", SPUtils.getInstance().getString("id",""));
            body.put("sessionId", SPUtils.getInstance().getString("sessionId",""));

             body.put(key,value);

            jsonresult.put("body",body);

        }catch (Exception exception){

        }
        return  RequestBody.create(MediaType.parse("application/json"), jsonresult.toString());
    }

    public RequestBody jsonParamTwo(String busiCode,String key ,String value  , String key1,String value1){
        try{
            jsonresult = new JSONObject();
            addDefault(jsonresult,busiCode);
            body = new JSONObject();


            body.put("userId", SPUtils.getInstance().getString("id",""));
            body.put("sessionId", SPUtils.getInstance().getString("sessionId",""));

            body.put(key,value);
            // If key1 equals key, value1 replaces value because the later put wins.
            body.put(key1,value1);

            jsonresult.put("body",body);

        }catch (Exception exception){

        }
        return  RequestBody.create(MediaType.parse("application/json"), jsonresult.toString());
    }



    /**
     * Fills the envelope's top-level fields; a JSONException is only logged, and the fields added
     * before it stay in place.
     */
    private void addDefault(JSONObject jsonObject ,String busiCode){
        try {
            jsonObject.put("timestamp", System.currentTimeMillis());//时间戳
            jsonObject.put("busiCode", busiCode);  //交易代码

            jsonObject.put("type", "android");  //操作端
            jsonObject.put("device", DeviceUtils.getModel());  //设备型号
            jsonObject.put("deviceVersion", DeviceUtils.getSDKVersionName());  //设备的Android版本号
            jsonObject.put("versionCode", AppUtils.getAppVersionCode());  //版本号

            jsonObject.put("token", getToken()); // token

        } catch (JSONException e) {

            LogUtils.e(e.getMessage());
        }
    }


    /**
     * Copies each entry of LogInterceptor.bodyMap onto the object as a string, e.g. an Integer 3
     * becomes "3".
     */
    private void addDefault(JSONObject jsonObject) {
        try {
            Map<String, Object> map = LogInterceptor.bodyMap;

            Set<String> keys = map.keySet();
            for (String key :keys){
                jsonObject.put(key, String.valueOf(map.get(key)));
            }
        } catch (JSONException e) {

            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 获取token
     *
     * @return
     */
    private String getToken() {
        ///储存本地token
        String token = SPUtils.getInstance().getString("token", UUIDUtils.getUUID(20));

        // The default is evaluated on every call, but writing the value back means the first
        // generated token is stored and later calls return that stored one.
        SPUtils.getInstance().put("token", token);

        return token;
    }

}
