/*
 * Posts a pre-built form body to a URL on a new background thread. It reports each stage to an
 * HttpResponseHandler as a Message: start before connecting, then either success with the response
 * text or failure with an error code.
 */
package com.bravitor.net;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpResponse {

    /**
     * Returns at once; every call starts its own thread, with no pooling or limit on how many run
     * together.
     */
    public static void sendHttpRequest(final String address, final String params, final HttpResponseHandler listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    Message message = listener.obtainMessage();
                    message.what = HttpResponseHandler.CODE_START;
                    listener.sendMessage(message);
                }
                HttpURLConnection connection = null;
                try{
                    connection = (HttpURLConnection)new URL(address).openConnection();
                    connection.setRequestMethod("POST");
                    // Connecting may take up to 20 seconds and each read up to 8 seconds;
                    // exceeding either throws and is reported as a failure.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(8000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.connect();
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                    // writeBytes keeps only the low byte of each char, so params must already be
                    // ASCII, which is why callers percent-encode their values.
                    wr.writeBytes(params);
                    wr.flush();
                    wr.close();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line reply reaches onSuccess joined
                    // into one line.
                    while((line=reader.readLine())!=null){
                        response.append(line);
                    }

                    if(listener!=null){
                        Message message = listener.obtainMessage();
                        message.what = HttpResponseHandler.CODE_SUCCESS;
                        Bundle data = new Bundle();
                        data.putString("response", response.toString());
                        message.setData(data);
                        listener.sendMessage(message);
                    }
                }
                catch(Exception e){
                    if(listener!=null){
                        Message message = listener.obtainMessage();
                        message.what = HttpResponseHandler.CODE_FAILURE;
                        Bundle data = new Bundle();
                        data.putInt("errorCode", 1);
                        message.setData(data);
                        listener.sendMessage(message);
                        Log.e("hz", "e="+HttpResponseHandler.CODE_FAILURE+(e.toString()));
                    }
                }
                finally{
                    // Runs on success and failure alike, so the connection is released whatever
                    // the outcome.
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

}
