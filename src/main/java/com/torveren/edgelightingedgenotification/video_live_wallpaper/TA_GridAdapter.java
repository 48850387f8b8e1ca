/*
 * Backs a grid of wallpaper videos with one row per TA_VideoModel, showing its thumbnail resource
 * and a play icon. Rows are inflated once and then recycled through a ViewHolder kept as the view
 * tag. Tapping the play icon records the video URL in TA_VideoWallpaper_Utils.video_uri1. It then
 * opens TA_VideoPriviewActivity in a new task, passing the URL, name and list position as extras.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;

import com.torveren.edgelightingedgenotification.R;

import java.util.ArrayList;

public class TA_GridAdapter extends BaseAdapter {
    private Activity context;
    private MediaController mediaController;
    private ArrayList<TA_VideoModel> arrayList;
    public final int halfScreenWidth;

    public TA_GridAdapter(VideoLiveWallpaper_MainActivity activity, ArrayList<TA_VideoModel> arrayList) {
        this.context = activity;
        this.mediaController = new MediaController(this.context);
        this.arrayList = arrayList;
        this.mediaController.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Half the display width in pixels at construction time; for example, 1080 gives 540, and
        // integer division drops the half pixel on odd widths.
        this.halfScreenWidth = displayMetrics.widthPixels / 2;
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    private class ViewHolder {
        public ImageView imagePlay;
        public ImageView videoView;

        public ViewHolder(View view) {
            this.imagePlay = (ImageView) view.findViewById(R.id.img_paly);
            this.videoView = (ImageView) view.findViewById(R.id.VideoImages);
        }
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a new one is inflated and given a
        // holder; otherwise the holder already on its tag is reused.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ta_fullscreen_video_row_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.videoView.setImageResource(arrayList.get(position).getVideo_img());
        // A fresh listener is set on every bind, so a recycled row opens the video at its current
        // position rather than the one it first showed.
        viewHolder.imagePlay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(context, TA_VideoPriviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("video_url", arrayList.get(position).getVideo_url());
                TA_VideoWallpaper_Utils.video_uri1 = arrayList.get(position).getVideo_url();
                intent.putExtra("video_name", arrayList.get(position).getVideo_name());
                intent.putExtra("video_id", position);
                context.startActivity(intent);
            }

        });
        Log.e("GridAdapter", "DisplayMatrix:" + halfScreenWidth);
        return view;
    }
}
