/*
 * Binds a list of INVideo items to list_row rows, each showing the keyword, the username and an
 * image whose height comes from the item's image_height. A tap hands the item to static fields of
 * MainActivity and then either shows the interstitial or calls MainActivity.open_Video.
 */
package com.dalbemex;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Video_CustomList_RecycleView extends RecyclerView.Adapter<Video_CustomList_RecycleView.MyViewHolder>{

    /**
     * Held by reference; getItemCount and each bind read it directly, so the list must not change
     * without the adapter being notified.
     */
    private final ArrayList<INVideo> vid;

    private final Activity context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView username,keyword;
        public ImageView imageView;
        public LinearLayout main_layout;

        public MyViewHolder(View view) {
            super(view);
            username = view.findViewById(R.id.username);
            keyword = view.findViewById(R.id.keyword);

            imageView = view.findViewById(R.id.img);
            main_layout=view.findViewById(R.id.main_layout);


        }
    }

    public Video_CustomList_RecycleView(Activity context, ArrayList<INVideo> vid) {

        this.context = context;

        this.vid = vid;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Holders that are not recyclable are not reused for other positions, so the captured
        // position and the image request stay with this item.
        holder.setIsRecyclable(false);

        holder.keyword.setText(vid.get(position).keyword);
        holder.username.setText(vid.get(position).username);


        // image_height is taken as sp and converted to pixels, then divided by 1.8; for example
        // 360 sp at a scaled density of 2 gives 720 px, and the row image is 400 px high.
        int height = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, vid.get(position).image_height, context.getResources().getDisplayMetrics() );

        height=(int)(height/1.8);

        // RelativeLayout params, so the image's parent in list_row has to be a RelativeLayout; the
        // width fills the row.
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));


        // A row whose item has a null image keeps whatever the layout's ImageView shows; other
        // loads get high priority in Picasso's queue.
        if (context != null && vid.get(position).image != null)
        {
            Picasso.with(context).load(CMN.decode(vid.get(position).image).toString()).priority(Picasso.Priority.HIGH).into(holder.imageView);
        }


        // A tap stores the item and sets the flag in MainActivity. The interstitial is shown only
        // if it has already loaded, and the video opens when it closes; otherwise it opens at once.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(context!=null){

                    // pos and canshow_AD are static fields read elsewhere in MainActivity, so they
                    // are set before the ad is shown or the video is opened.
                    MainActivity.pos=vid.get(position);
                    MainActivity.canshow_AD=true;

                    if (MainActivity.mInterstitialAd.isLoaded()) {
                        MainActivity.mInterstitialAd.show();
                    }
                    else {
                        MainActivity.open_Video(context);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return vid.size();
    }

}
