/*
 * Turns the Messages posted by HttpResponse into onStart, onSuccess or onFailure calls on the
 * Handler's own thread. It reads the "response" and "errorCode" keys that HttpResponse writes into
 * the Bundle.
 */
package com.bravitor.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class HttpResponseHandler extends Handler {

    public static final int CODE_START = 1;
    public static final int CODE_SUCCESS = 2;
    public static final int CODE_FAILURE = 3;

    public abstract void onStart();

    public abstract void onSuccess(String response);

    public abstract void onFailure(int errorCode);

    @Override
    public void dispatchMessage(Message msg) {
        // The default handling runs first; a Message whose what code is none of the three
        // constants triggers no callback.
        super.dispatchMessage(msg);
        Bundle data = msg.getData();
        switch(msg.what){
            case CODE_START:
                onStart();
                break;
            case CODE_SUCCESS:
                onSuccess(data.getString("response"));
                break;
            case CODE_FAILURE:
                int errorCode = data.getInt("errorCode");
                onFailure(errorCode);
                break;
        }
    }
}
