/*
 * Fetches a list of apps once and exposes their names, icon URLs and links through three public
 * static lists that share indexes. The lists stay null until the first response arrives. Each
 * response replaces all three before filling them.
 */
package com.evnelia.callernameannouncer;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps {
    /**
     * These are only filled once a response has been parsed. Readers must handle null and lists
     * that are still being filled.
     */
    public static ArrayList<String> appnames, appsLink, applogos;

    public static void getAppInfo() {

        String tag_json_obj = "json_obj_req";
        String url = "https://apps.example/api/all/applist/15";
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If parsing fails midway, the lists are left with only the entries added
                        // before the failure.
                        appnames=new ArrayList<String>();
                        applogos=new ArrayList<String>();
                        appsLink=new ArrayList<String>();
                        JSONObject djobj;
                        try {
                            // The response shape differs from MainActivity's: the payload is
                            // wrapped in "d", the flag key is "User", and the link key is "Link".
                            djobj = new JSONObject(response).getJSONObject("d");
                            if(djobj.getString("User").equalsIgnoreCase("found")){
                                JSONArray jsonArray = djobj.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    appnames.add(object.getString("App_Name"));
                                    applogos.add(object.getString("Icon"));
                                    appsLink.add(object.getString("Link"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Get More Apps  ", "Error: " + error.getMessage());
                error.getCause();
                error.printStackTrace();
            }
        });
        // Allows 20000 ms per attempt, with the default retries and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
    }

}
