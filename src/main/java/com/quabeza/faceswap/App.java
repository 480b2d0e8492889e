package com.quabeza.faceswap;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.quabeza.faceswap.util.TokenManager;

public class App extends Application {
    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // The predictions API token is a setting, never part of the sources. It is kept encrypted
        // where FaceSwapUtil.getApiToken reads it; without the setting the stored one is kept.
        String token = System.getProperty("faceswap.apiToken");
        if (!TextUtils.isEmpty(token)) {
            getSharedPreferences("TokenPrefs", MODE_PRIVATE).edit()
                    .putString("EncryptedApiToken", TokenManager.INSTANCE.encryptToken(this, token))
                    .apply();
        }
    }
}
