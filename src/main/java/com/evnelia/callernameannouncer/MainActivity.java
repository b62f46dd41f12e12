/*
 * Home screen that, when online, fetches a promoted-app list into a grid and starts the static
 * MoreApps fetch. It also shows a rating prompt until the user accepts, loads a native ad that
 * replaces a placeholder image once loaded, and opens ActivityAnouncerHome from a button. Back
 * handling depends on connectivity. When online, it shows a full-screen ad, opens BackActivity and
 * finishes. When offline, it needs two presses within three seconds. BackActivityListAdapter
 * renders the fetched names and icons and opens each app's link on tap.
 */
package com.evnelia.callernameannouncer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evnelia.callernameannouncer.Utils.AnnouncerInternetConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    LinearLayout btn_my_work;
    ExpandableHeightGridView appGrid;
    ArrayList<String> appnames, appsLink, applogos;
    AnnouncerInternetConnection cd;
    /**
     * Set by the first offline back press and cleared again 3000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce;
    int selectActivity = 0;
    Dialog AboutUsDialog;
    Button btnRate, btnCancel;
    TextView Rate_title;
    /**
     * The "senddata" preferences hold the "RATING" answer, either "YES" or "NO".
     */
    SharedPreferences prefsendData;
    LinearLayout btn_photo_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appGrid = (ExpandableHeightGridView) findViewById(R.id.gvAppList);
        appGrid.setExpanded(true);
        appGrid.setFocusable(false);
        prefsendData = getApplicationContext().getSharedPreferences("senddata", Context.MODE_PRIVATE);
        doubleBackToExitPressedOnce = false;
        cd = new AnnouncerInternetConnection(this);
        // Offline, neither fetch runs and the grid gets no adapter.
        if (cd.isConnectingToInternet()) {
            getAppInfo();
            MoreApps.getAppInfo();
        }

        // The dialog appears when "RATING" is absent, empty or "NO", so only a stored "YES" stops
        // it from showing on later launches.
        if(prefsendData.getString("RATING","").equalsIgnoreCase("")||prefsendData.getString("RATING","").equalsIgnoreCase("NO")||prefsendData.getString("RATING","").isEmpty()) {
            displayRatingDialogue();
        }

        final ImageView hideit = (ImageView)findViewById(R.id.imghideit);
        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // Once the ad has loaded, the placeholder image is removed and the ad view is shown.
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdLoaded() {
                                     super.onAdLoaded();
                                     hideit.setVisibility(View.GONE);
                                     adView.setVisibility(View.VISIBLE);
                                 }
                             }
        );

        btn_my_work = (LinearLayout)findViewById(R.id.btn_my_work);
        btn_my_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.showFullAdGoogle();
                startActivity(new Intent(MainActivity.this, ActivityAnouncerHome.class));
            }
        });

    }

    /**
     * Builds the rating prompt on a transparent dialog, with the app name in the title.
     */
    public  void displayRatingDialogue() {

        AboutUsDialog = new Dialog(this, R.style.CustomTransparentPageDialog);
        AboutUsDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        AboutUsDialog.setContentView(R.layout.rate);

        btnRate = (Button) AboutUsDialog.findViewById(R.id.btnRate);
        btnCancel = (Button) AboutUsDialog.findViewById(R.id.btnCancel);
        Rate_title = (TextView) AboutUsDialog.findViewById(R.id.title1);
        Rate_title.setText("Love "+getResources().getString(R.string.app_name)+"?");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor spe = prefsendData.edit();
                // Storing "NO" still lets the prompt appear again on the next onCreate.
                spe.putString("RATING", "NO");
                spe.apply();
                AboutUsDialog.cancel();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor spe = prefsendData.edit();
                // "YES" suppresses future prompts, then the store page for this package is opened.
                spe.putString("RATING", "YES");
                spe.apply();
                String url = "https://play.google.com/store/apps/details?id="+getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                AboutUsDialog.cancel();
            }
        });
        AboutUsDialog.show();
    }

    /**
     * Returns false when there is no active network, and true when one is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Online, the activity is replaced by BackActivity and finishes, so the offline
        // double-press path is never used.
        if (isOnline()){
            MyApplication.showFullAdGoogle();
            Intent i = new Intent(this, BackActivity.class);
            startActivity(i);
            finish();
        }else{
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            // For example, a first press at t=0 sets the flag and shows the toast. A second press
            // before t=3000 ms exits through super. A press after that starts over.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please Click BACK Again to Exit", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 3000);
        }
    }

    /**
     * GETs the front app list. It expects a JSON object whose "user" equals "found" (ignoring
     * case) and whose "result" array holds objects with "App_Name", "Icon" and "link". Each
     * response replaces the three lists before parsing.
     */
    public void getAppInfo() {
        String tag_json_obj = "json_obj_req";
        String url = "https://apps.example/api/all/frontapp";
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        appnames = new ArrayList<String>();
                        applogos = new ArrayList<String>();
                        appsLink = new ArrayList<String>();
                        try {
                                JSONObject djobj = new JSONObject(response);
                                if (djobj.getString("user").equalsIgnoreCase("found")) {
                                    JSONArray jsonArray = djobj.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        appnames.add(object.getString("App_Name"));
                                        applogos.add(object.getString("Icon"));
                                        appsLink.add(object.getString("link"));
                                    }
                                }
                                // This also runs when "user" is not "found", giving an empty grid.
                                // A parse exception skips it, and the grid keeps its previous
                                // adapter.
                                appGrid.setAdapter(new BackActivityListAdapter(MainActivity.this, appsLink, applogos, appnames));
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
        // Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is sent through the application-wide queue under the "json_obj_req" tag.
        MyApplication.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
    }

    /**
     * Grid adapter over three parallel lists where one index describes one app: its link, icon URL
     * and name.
     */
    public class BackActivityListAdapter extends BaseAdapter {

        ArrayList<String> dLink = new ArrayList<String>();
        ArrayList<String> dName = new ArrayList<String>();
        ArrayList<String> dIcon = new ArrayList<String>();

        MediaMetadataRetriever retriever;

        private Activity dactivity;
        View vi;
        LayoutInflater inflater;
        MediaMetadataRetriever metaRetriever;
        private int imageSize;
        SparseBooleanArray mSparseBooleanArray;
        int width;

        /**
         * The lists are stored as references, not copied. The argument order is link, icon, name,
         * matching the call in getAppInfo.
         */
        public BackActivityListAdapter(Activity back_list_activity, ArrayList<String> dLinkUrl, ArrayList<String> dIcon, ArrayList<String> dName) {
            dactivity = back_list_activity;
            this.dLink = dLinkUrl;
            this.dName = dName;
            this.dIcon = dIcon;
            inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSparseBooleanArray = new SparseBooleanArray(dLink.size());

        }

        /**
         * The count comes from the link list. Since the name and icon lists are read at the same
         * positions, each must be at least as long, or getView throws IndexOutOfBoundsException.
         */
        public int getCount() {
            return dLink.size();

        }

        /**
         * The item is just its position, since callers read the lists directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;


            DisplayMetrics metrics = dactivity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;

            ViewHolder holder;


            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder tag so later binds skip findViewById.
            if (row == null) {
                row = LayoutInflater.from(dactivity).inflate(R.layout.list_apps_back, parent, false);

                holder = new ViewHolder();

                holder.imgIcon = (ImageView) row.findViewById(R.id.imglogo);
                holder.txtname= (TextView) row.findViewById(R.id.txtname);
                holder.llMain= (LinearLayout) row.findViewById(R.id.llMain);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            holder.txtname.setSelected(true);
            holder.txtname.setText(dName.get(position));

            // Loads the icon URL into the cached ImageView, showing the launcher icon until it
            // arrives.
            Glide.with(dactivity)
                    .load(dIcon.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher)
                    .crossFade()
                    .into(holder.imgIcon);
            System.gc();
            // The listener is set again on every bind, so a recycled row opens the link for its
            // current position, not the one it was first built for.
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + dLink.get(position)));
                    startActivity(intent);
                }
            });

            return row;

        }
        class ViewHolder {

            ImageView imgIcon;
            TextView txtname;
            LinearLayout llMain;
        }



    }

}
