/*
 * Binds BusinessCategory records to list rows that show a name over a Glide-loaded background
 * image, with a spinner until the load ends. Once an image is in place, a posted runnable captures
 * it, blurs the part behind the row's blur view, sets that as the view's background and caches it
 * by list position, so rebinding the same position reuses it. setmItems swaps the list and clears
 * that cache.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.veltebex.R;
import com.veltebex.model.BusinessCategory;
import com.veltebex.utils.FastBlur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExploreAdapter extends BaseAdapter{

    /**
     * Blurred backgrounds keyed by list position, filled by the posted runnables in getView; valid
     * only for the list they were built from.
     */
    private HashMap<Integer, Bitmap> blurs;
    private Context mContext;
    private List<BusinessCategory> mItems;
    private DisplayImageOptions imageOptions;

    public ExploreAdapter(Context ctx){
        blurs = new HashMap<>();
        mContext = ctx;
        mItems = new ArrayList<>();
    }

    /**
     * Keeps the caller's list as is. Cached blurs are keyed by position, so they are cleared here.
     */
    public void setmItems(List<BusinessCategory> mItems) {
        this.mItems = mItems;
        blurs.clear();
        notifyDataSetChanged();
        // Universal Image Loader options are built on each list change, not in the constructor, so
        // they stay null until setmItems first runs.
        imageOptions = new DisplayImageOptions.Builder() //
                .cacheOnDisk(true) //
                .cacheInMemory(true) //
                .resetViewBeforeLoading(true) //
                .displayer(new FadeInBitmapDisplayer(500)) //
                .build();
    }

    @Override
    public int getCount() {
        // Needs a non-null list; after setmItems(null) this throws NullPointerException.
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's id field, not its position.
        return mItems.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated and its children looked up once; a recycled row brings its Holder
        // in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_explore, parent, false);

            holder = new Holder();
            holder.ivBackground = (ImageView) convertView.findViewById(R.id.item_explore_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_explore_tv_title);
            holder.viewBlur = convertView.findViewById(R.id.item_explore_ll_blur);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_explore_pb);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Set before the image request so the posted runnable can tell whether the row was rebound
        // before it ran.
        holder.position = position;

        // Clears the blur from the row's previous item; this item's blur comes once its image
        // loads.
        holder.viewBlur.setBackgroundDrawable(null);
        holder.tvTitle.setText(mItems.get(position).name);

        holder.progressBar.setVisibility(View.VISIBLE);
        // Both callbacks return false, so Glide still places the drawable into ivBackground or
        // handles the failure itself.
        Glide.with(mContext).load(mItems.get(position).image.url)
                .centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);

                // Glide calls this before it sets the drawable on ivBackground, so a new blur is
                // captured in a posted runnable that runs afterwards; a cached one is set
                // directly.
                if (blurs.containsKey(position)){
                    holder.viewBlur.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blurs.get(position)));
                }else {
                    holder.ivBackground.post( new Runnable() {
                        @Override
                        public void run() {
                            // A row rebound to another item before this ran is left to that item.
                            if (holder.position != position) return;
                            holder.ivBackground.buildDrawingCache();
                            Bitmap bmap = holder.ivBackground.getDrawingCache();
                            Bitmap blur = blur(bmap, holder.viewBlur);
                            // Cached under the bind-time position; setmItems clears the map.
                            blurs.put(position, blur);
                        }
                    });
                }
                return false;
            }
        }).into(holder.ivBackground);
        return convertView;
    }

    // Draws the part of the image behind the view at 1/5 scale, blurs it and sets it as the view's background
    private Bitmap blur(Bitmap bmp, View view){
        // The overlay is a fifth of the view's measured size; a 500x100 view gives a 100x20
        // bitmap.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()/5f), (int) (view.getMeasuredHeight()/5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        float left = -view.getLeft()/5f;
        float top = -view.getTop()/5f;
        // Translate then scale maps parent x to overlay x = (x - view left) / 5, putting the area
        // under the view at the overlay's origin.
        canvas.translate(left, top);
        canvas.scale(1f/5f, 1f/5f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Puts the bitmap's bottom edge at y = view height; a 400 px capture behind a 100 px view
        // is drawn from y = -300.
        canvas.drawBitmap(bmp, 0, -(bmp.getHeight() - view.getHeight()), paint);
        overlay = FastBlur.doBlur(overlay, 6, true);
        view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), overlay));
        return overlay;
    }
    /**
     * Per-row view references kept in the row tag; position is the item the row shows now.
     */
    private class Holder{
        int position;
        ImageView ivBackground;
        TextView tvTitle;
        View viewBlur;
        ProgressBar progressBar;
    }
}
