/*
 * Reports game lifecycle events (activation, login, registration, role updates, order submission
 * and payment results) to a remote service, using static state that init fills in. Each event
 * method builds a HashMap of fields, serializes it with PackageUtils.mapToString, signs that text
 * with SignUtils.getSign16 and openKey, and URL-encodes the signature. It then appends the
 * signature as a sign field and hands the body to HttpResponse, which posts it on a background
 * thread. Replies come back through one shared responseHandler that only logs. init must run
 * first, or appid and openKey stay null and ext stays empty in every report.
 */
package com.bravitor.data;

import android.content.Context;
import android.util.Log;

import com.bravitor.net.HttpResponse;
import com.bravitor.net.HttpResponseHandler;
import com.bravitor.util.PackageUtils;
import com.bravitor.util.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YDDataHelper {

    private static String userName = "";
    private static String appid;
    private static String openKey;
    private static String oaid = "";

    /**
     * Set by init from PackageUtils.buildExt and sent as the ext field by every event except
     * onEventPurchase.
     */
    private static String ExtInfo = "";

    public static String getOaid() {
        return oaid;
    }

    public static String sdkChannelId;

    /**
     * A null context or appid only logs and returns, leaving any earlier appid, key, channel and
     * ext in place; openKey is stored without any check.
     */
    public static void init(final Context context, final String appid, final String openKey, YDChannel channelId){
        if(context==null){
            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;
        }
        if(appid==null){
            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;
        }

        YDDataHelper.appid = appid;
        YDDataHelper.openKey = openKey;
        // Concatenation stores the enum constant's name, e.g. HUAWEI becomes "HUAWEI"; a null
        // channel becomes the text "null".
        YDDataHelper.sdkChannelId = channelId + "";
        ExtInfo = PackageUtils.buildExt(context);
    }

    /**
     * Same as the enum overload, but the channel id is stored exactly as given, so channels
     * outside YDChannel can be reported.
     */
    public static void init(final Context context, final String appid, final String openKey, String sdkChannelId){
        if(context==null){
            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;
        }
        if(appid==null){
            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;
        }
        YDDataHelper.appid = appid;
        YDDataHelper.openKey = openKey;
        YDDataHelper.sdkChannelId = sdkChannelId;
        ExtInfo = PackageUtils.buildExt(context);
    }


    /**
     * Sends only appID, channelId and ext, so it needs no user identity and can run before login.
     */
    public static void onEventActive() {
        String sign = null;
        try {
            Map<String, Object> active = new HashMap<>();
            active.put("appID", appid);
            active.put("channelId", sdkChannelId);
            active.put("ext", ExtInfo);
            // mapToString is called again for the body on the same unchanged HashMap, whose
            // iteration order stays the same, so the signed text and the sent text match.
            sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(active), openKey));
            String deviceInfo=PackageUtils.mapToString(active);
            Log.e("hz", "Device info: "+deviceInfo);
            Log.e("hz", "ACTIVE");
            HttpResponse.sendHttpRequest(YDConfig.ACTIVE, PackageUtils.mapToString(active) + "&sign=" + sign,responseHandler);
        } catch (Exception e) {
            Log.e("hz", "active error!");
        }


    }
    /**
     * Unlike the pay events, login and register carry channelId and userName along with the
     * caller's openId.
     */
    public static void onEventLogin(String openId){
        String sign=null;
        try {
            Map<String, Object> login=new HashMap<String, Object>();
            login.put("appID",appid);
            login.put("channelId",sdkChannelId);
            login.put("openId",openId);
            login.put("userName", userName);
            login.put("ext", ExtInfo);
            sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(login), openKey));
            Log.e("hz", "LOGIN");
            HttpResponse.sendHttpRequest(YDConfig.LOGIN, PackageUtils.mapToString(login) + "&sign=" + sign,responseHandler);
        } catch (Exception e) {
            Log.e("hz", "login error!");
        }
    }
    /**
     * amount is sent in whatever unit the caller passes, productNo is always blank, and no
     * channelId is included.
     */
    public static void onEventPaySubmit(String openId,String orderNo,int money){
        String sign;
        try {
            Map<String, Object> paySubmit=new HashMap<String, Object>();
            paySubmit.put("appID",appid);
            paySubmit.put("orderNo",orderNo);
            paySubmit.put("amount", money);
            paySubmit.put("productNo", "");
            paySubmit.put("openId", openId);
            paySubmit.put("ext",ExtInfo);
            sign=URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paySubmit),openKey));
            Log.e("hz", "PAY_SUBMIT");
            HttpResponse.sendHttpRequest(YDConfig.PAY_SUBMIT, PackageUtils.mapToString(paySubmit) + "&sign=" + sign,responseHandler);
        } catch (Exception e) {
            Log.e("hz", "paySubmit error!");
        }
    }
    /**
     * Always reports result "1" and sends neither ext nor channelId, so it reports only the paid
     * outcome of the order.
     */
    public static void onEventPurchase(String openId,String orderNo,int money){
        String sign;
        try {
            Map<String, Object> payResult=new HashMap<String, Object>();
            payResult.put("appID",appid);
            payResult.put("orderNo",orderNo);
            payResult.put("result", "1");
            payResult.put("openId", openId);
            payResult.put("amount",money);

            sign=URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(payResult),openKey));
            Log.e("hz", "PAY_RESULT");
            HttpResponse.sendHttpRequest(YDConfig.PAY_RESULT, PackageUtils.mapToString(payResult) + "&sign=" + sign,responseHandler);
        } catch (Exception e) {
            Log.e("hz", "payResult error!");
        }
    }
    public static void onEventRegister(String openId){
        String sign;
        try {
            Map<String, Object> register=new HashMap<String, Object>();
            register.put("appID",appid);
            register.put("channelId",sdkChannelId);
            register.put("openId",openId);
            register.put("userName",userName);
            register.put("ext", ExtInfo);
            sign=URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(register),openKey));
            Log.e("hz", "REGISTER");
            HttpResponse.sendHttpRequest(YDConfig.REGISTER, PackageUtils.mapToString(register)+"&sign="+sign,responseHandler);
        } catch (Exception e) {
            Log.e("hz", "regist error!");
        }
    }
    /**
     * roleinfo must be a JSON object; the type maps createRole to 1, enterServer to 0 and levelUp
     * to 2, and any other type returns without sending anything. Missing keys or a zoneid,
     * rolelevel or vip that is not a number throw JSONException, which is logged and the event
     * dropped. Example: type "levelUp" with gender "女" sends actionType 2 and gender 2.
     */
    public static void onEventUpdateRole(String openId,String roleinfo){
        String sign;
        try {
            JSONObject json = new JSONObject(roleinfo);
            String type =json.getString("type");
            int actionType=0;
            long createRoleTimestamp;
            if(type.equals("createRole")){
                actionType=1;
            }else if(type.equals("enterServer")){
                actionType=0;
            }else if(type.equals("levelUp")){
                actionType=2;
            }else{
                return;
            }
            // The gender key is required because getString throws when it is absent, yet any
            // unrecognized value still maps to 0.
            String genderText=json.getString("gender");
            int sex=0;
            if(genderText.equals("男")){
                sex=1;
            }else if(genderText.equals("女")){
                sex=2;
            }else{
                sex=0;
            }

            Map<String, Object> updateRole=new HashMap<String, Object>();
            updateRole.put("actionType",actionType);
            updateRole.put("appID",appid);
            updateRole.put("openId",openId);
            updateRole.put("uid",openId);
            updateRole.put("zoneId",json.getInt("zoneid"));
            updateRole.put("zoneName",json.getString("zonename"));
            updateRole.put("roleId",json.getString("roleid"));
            updateRole.put("roleName",json.getString("rolename"));
            updateRole.put("roleLevel",json.getInt("rolelevel"));
            updateRole.put("vipLevel",json.getInt("vip"));
            updateRole.put("gender", sex);
            // A supplied rolecreatetime is always sent; without it, only createRole stamps the
            // current time in milliseconds, so enterServer and levelUp then omit the field.
            if(json.has("rolecreatetime")){
                createRoleTimestamp =json.getLong("rolecreatetime");
                updateRole.put("createRoleTimestamp",createRoleTimestamp);
            }else{
                if(actionType==1){
                    createRoleTimestamp = System.currentTimeMillis();
                    updateRole.put("createRoleTimestamp",createRoleTimestamp);
                }
            }

            updateRole.put("channelId", sdkChannelId);
            updateRole.put("ext", ExtInfo);
            // The signature covers the raw zone and role names, and only afterwards are those two
            // values percent-encoded for the body, so the sent text differs from the signed text
            // in those fields.
            sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(updateRole),openKey));

            updateRole.put("zoneName",URLEncoder.encode(updateRole.get("zoneName").toString(),"UTF-8"));
            updateRole.put("roleName",URLEncoder.encode(updateRole.get("roleName").toString(),"UTF-8"));

            Log.e("hz", "CREATE_ROLE:"+PackageUtils.mapToString(updateRole));
            HttpResponse.sendHttpRequest(YDConfig.CREATE_ROLE, PackageUtils.mapToString(updateRole) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "createRole error!");
        }
    }

    /**
     * Created in the static initializer with Handler's no-argument constructor, so it binds to the
     * Looper of the thread that first loads this class. That thread must have a Looper, and all
     * callbacks then run on it.
     */
    private static HttpResponseHandler responseHandler = new HttpResponseHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz","YDData errorCode:" + errorCode);
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject result = new JSONObject(response);
                // Both branches only log the message field; a reply without statusCode or message
                // throws and is caught below.
                if(result.getInt("statusCode")==200){
                    Log.e("hz","message:"+result.getString("message"));
                }
                else{
                    String errString = result.getString("message");
                    Log.e("hz","errString:" + errString);
                }
            } catch (Exception e) {
                Log.e("hz","YDData error, caused by " + (e != null ? e.getMessage() : ""));
            }
        }
    };
}
