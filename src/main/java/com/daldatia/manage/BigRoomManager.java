/*
 * Fetches a page of room users from the web server and passes the parsed list to the room session.
 * getRoomUsers builds a JSON parameter object from the room info singleton and the caller's
 * filters. It flattens that object into a key=value&... body and POSTs it asynchronously. The
 * response callback turns each userlist entry into a RoomUser and reports the list to RoomSession.
 * getInstance hands out one shared instance, and destroy drops it so the next getInstance call
 * builds a new one.
 */
package com.daldatia.manage;

import android.text.TextUtils;
import android.util.Log;

import gardavex.bean.RoomUser;
import gardavex.net.AsyncHttpURLConnection;

import com.daldatia.common.BuildVars;
import com.daldatia.common.RoomVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigRoomManager {
    private static BigRoomManager instance = null;

    /**
     * These path suffixes are appended to the protocol, server and port to form request URLs. Only
     * the user-list path is used here.
     */
    public final String WEBFUNC_GETROOMUSERNUM = "/ClientAPI/getroomusernum";
    public final String WEBFUNC_GETROOMUSERS = "/ClientAPI/getroomusers";

    public static BigRoomManager getInstance() {
        if (instance == null) {
            synchronized (BigRoomManager.class){
                if(instance == null){
                    instance = new BigRoomManager();
                }
            }
        }
        return instance;
    }

    public BigRoomManager() {
    }

    /**
     * roles must be non-null, since its length is read. start and max are passed through unchanged
     * as paging values. A null or empty order falls back to ascending "ts".
     */
    public void getRoomUsers(int[] roles, int start, int max, String search, HashMap<String, Object> order) {
        // The host comes from BuildVars, while the scheme and port come from RoomVariable.
        String url = RoomVariable.protocol + BuildVars.getWebServer() + ":" + RoomVariable.port + WEBFUNC_GETROOMUSERS;

        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("companyid", RoomInfo.getInstance().getCompanyid());
            jsonparam.put("serial", RoomInfo.getInstance().getSerial());
            jsonparam.put("start", start);
            jsonparam.put("max", max);
            // A null search becomes an empty string, so the key is still sent rather than left
            // out.
            jsonparam.put("search", TextUtils.isEmpty(search) ? "" : search);
            JSONArray rolesarray = new JSONArray();
            for (int i = 0; i < roles.length; i++) {
                rolesarray.put(roles[i]);
            }
            jsonparam.put("role", rolesarray);
            JSONArray orderarray = new JSONArray();
            // Each map entry becomes its own one-key object, so {"ts":"desc"} yields
            // [{"ts":"desc"}]. With no entries, [{"ts":"asc"}] is sent instead.
            if (order != null && order.size() > 0) {
                Set<String> set = order.keySet();
                for (String key : set
                ) {
                    JSONObject js = new JSONObject();
                    js.put(key, order.get(key));
                    orderarray.put(js);
                }
            } else {
                JSONObject js = new JSONObject();
                js.put("ts", "asc");
                orderarray.put(js);
            }
            jsonparam.put("order", orderarray);


            // Every parameter becomes key=value, joined by '&'. Nested arrays are written as their
            // JSON text, for example role=[0,2] and order=[{"ts":"asc"}]. Values are concatenated
            // as they are.
            String attr = "";

            // Marks the first pair so that no '&' is placed before it.
            boolean first = true;
            Iterator<String> iterator = jsonparam.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                if (first) {
                    first = false;
                } else {
                    attr += "&";
                }
                attr += (key + "=");
                attr += jsonparam.get(key);
            }
            new AsyncHttpURLConnection("POST", url, attr, new AsyncHttpURLConnection.AsyncHttpEvents() {
                @Override
                public void onHttpComplete(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int result = object.optInt("result");
                        // Only a zero result that carries a userlist array reaches the session.
                        // Any other outcome, including a parse failure, is dropped with no
                        // callback.
                        if (result == 0){
                            if (object.optJSONArray("userlist")!= null){
                                ArrayList<RoomUser> users = new ArrayList<>();
                                for (int i = 0; i < object.optJSONArray("userlist").length(); i++) {
                                    JSONObject jsonObject = object.optJSONArray("userlist").optJSONObject(i);
                                    RoomUser roomUser = new RoomUser(jsonObject);
                                    // Each user's properties string is parsed as JSON for its
                                    // attributes. A malformed string throws and abandons the whole
                                    // list.
                                    roomUser.setUserAttribute(new JSONObject(roomUser.properties));
                                    users.add(roomUser);
                                }
                                RoomSession.getInstance().onGetRoomUsersBack(result,users);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(String errorMessage) {
                    // Network errors are only logged, and the session is not notified.
                    Log.i("getRoomUsers", "getRoomUsers errormsg = " + errorMessage);
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton, so later getInstance calls create a fresh manager.
     */
    public  void destroy() {
        if (instance != null) {
            instance = null;
        }
    }


}
