package com.zenteza.game_hall.mxsdk.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.zenteza.game_hall.log.Logger;

public class MXGLogUtil extends MXGBase {
    public MXGLogUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MXRLogUtil";
    }

    @ReactMethod
    public void save(String str,Promise promise){

        promise.resolve("OK");
        Logger.getInstance().log("rn-log",str);
    }
}
