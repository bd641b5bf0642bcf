/*
 * Exposes a React Native module, "MXRNRemoteUtil", for HTTP GET, form POST and JSON-body POST.
 * Each method parses its JSON string arguments into fastjson objects, flattens them with toMap
 * into string maps, and hands them to HttpClient. genCallback's callback then settles the promise
 * with the response or the error code.
 */
package com.zenteza.game_hall.mxsdk.rn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.zenteza.game_hall.mxsdk.net.util.HttpClient;

public class MXGRemoteModule extends MXGBase {
    public MXGRemoteModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MXRNRemoteUtil";
    }

    @ReactMethod
    public void netWorkGet(String url, String queryArgs, final Promise promise){
        // Each query value is sent as a string; if parsing yields null, toMap supplies an empty
        // map.
        JSONObject args = JSON.parseObject(queryArgs);
        HttpClient.get(url,toMap(args),genCallback(promise));

    }
    @ReactMethod
    public void netWorkPost(String url, String headers, String fields, final Promise promise){
        // Headers and fields are parsed separately, and each becomes its own string map.
        JSONObject headersJson = JSON.parseObject(headers);
        JSONObject fieldsJson = JSON.parseObject(fields);
        HttpClient.post(url,toMap(headersJson),toMap(fieldsJson),genCallback(promise));


    }

    @ReactMethod
    public void netWorkPostWithJsonBody(String url, String headers, String fields, final Promise promise){
        JSONObject headersJson = JSON.parseObject(headers);
        JSONObject fieldsJson = JSON.parseObject(fields);

        // Same inputs as netWorkPost, sent through postJson with the Boolean.FALSE flag.
        HttpClient.postJson(url,toMap(headersJson),toMap(fieldsJson),Boolean.FALSE,genCallback(promise));


    }


}
