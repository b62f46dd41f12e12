package com.evnelia.callernameannouncer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Exit screen that the landing screen opens on back when online. It lists the apps that MoreApps
 * fetched at launch, and a tap opens the app's link. Back here leaves the app.
 */
public class BackActivity extends AnnouncerGeneralActivity {
    GridView appGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        appGrid = (GridView) findViewById(R.id.gvBackApps);
        // MoreApps' lists stay null until its response arrives; the grid is then left empty.
        if (MoreApps.appnames != null) {
            appGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.list_apps_back, R.id.txtname,
                    MoreApps.appnames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    Glide.with(BackActivity.this)
                            .load(MoreApps.applogos.get(position))
                            .centerCrop()
                            .placeholder(R.drawable.ic_launcher)
                            .crossFade()
                            .into((ImageView) row.findViewById(R.id.imglogo));
                    return row;
                }
            });
        }
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoreApps.appsLink.get(position))));
            }
        });
    }
}
