/*
 * Builds implicit ACTION_VIEW intents whose data URI combines the scheme and host below with one
 * path per screen. Android routes each intent to whichever component declares a matching intent
 * filter. Every getter follows the same three steps and differs only in the path string it passes
 * to createUri. A string back URI can be attached to any intent as an extra and later read back as
 * a parsed Uri.
 */
package com.zallavan.teast.client.util;

import android.content.Intent;
import android.net.Uri;

/**
 * URI 工具
 */
public class UriUtils {
    /**
     * The scheme and host must match the intent filters declared for the target activities;
     * changing either affects every getter at once.
     */
    public static final String DEFAULT_SCHEME = "tease";
    public static final String DEFAULT_HOST = "eve.tease.android";
    /**
     * This is the extra key shared by appendBackUri and getBackUri.
     */
    public static final String BACK_URI = "backUri";
    
    public static Intent getLoginIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The path "login" gives a URI with DEFAULT_SCHEME, DEFAULT_HOST and the path /login.
        i.setData(createUri("login"));
        return i;
    }
    
    public static Intent getTeaseMainIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("main"));
        return i;
    }
    public static Intent getNearbyIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("nearby"));
        return i;
    }
    public static Intent getMerchantIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("merchant"));
        return i;
    }
    
    public static Intent getRichIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("rich"));
        return i;
    }
    
    public static Intent getGlamIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("glam"));
        return i;
    }
    
    public static Intent getCircleIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("circle"));
        return i;
    }
    
    public static Intent getCircleUserIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("circleuser"));
        return i;
    }
    
    public static Intent getPersonInfoIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("personinfo"));
        return i;
    }
    
    /**
     * Three separate paths tell consecutive registration screens apart.
     */
    public static Intent getRegistNormalIntent1() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("registnormal1"));
        return i;
    }
    public static Intent getRegistNormalIntent2() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("registnormal2"));
        return i;
    }
    
    public static Intent getRegistNormalIntent3() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("registnormal3"));
        return i;
    }
    
    public static Intent getRegistMerchantIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("registmerchant"));
        return i;
    }
    
    
    public static Intent getPasswordForgetIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("passwordforget"));
        return i;
    }
    public static Intent getPersonDetailIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("persondetail"));
        return i;
    }public static Intent getMerchantDetailIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("merchantdetail"));
        return i;
    }
    
    public static Intent getUserFlowerIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("userflower"));
        return i;
    }
    
    public static Intent getCircleAddIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("circleadd"));
        return i;
    }

    
    public static Intent getMFIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(createUri("mf"));
        return i;
    }
    
    /**
     * params are read as key, value pairs: ("id", "5", "tab", "2") appends ?id=5&tab=2. Every
     * getter here passes no params, which gives an empty array and no query.
     */
    private static Uri createUri(String path, String... params) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(DEFAULT_SCHEME).authority(DEFAULT_HOST)
               .appendEncodedPath(path);
        if (params != null) {
            int size = params.length;
            if (size % 2 != 0) {
                // An odd count would leave a key without a value, so it is rejected before any
                // pair is appended.
                throw new IllegalArgumentException("params size must be even number");
            }
            for (int i = 0; i < size; i += 2) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        return builder.build();
    }
    
    public static Intent appendBackUri(Intent intent, String backUri) {
        // Changes and returns the same intent, so the call can be chained after a getter.
        intent.putExtra(BACK_URI, backUri);
        return intent;
    }
    
    public static Uri getBackUri(Intent intent) {
        // Returns null when the extra is absent, so callers must handle null.
        return intent.hasExtra(BACK_URI) ? Uri.parse(intent.getStringExtra(BACK_URI)) : null;
    }


  
}
