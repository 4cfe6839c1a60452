/*
 * Backs a list of areas, sorted by AreaComparator when set. Each row shows the area's name, a 16
 * dp colour swatch built from its RGB and a centre-cropped background image loaded by Glide. Once
 * a row's image is ready, a downscaled, blurred copy of the part behind the row's blur view
 * becomes that view's background. The blur is cached by list position, so a later bind of the same
 * position reuses it. The holder records the position it was last bound to, so deferred work can
 * skip rows recycled in the meantime.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.veltebex.comparator.AreaComparator;
import com.veltebex.model.Area;
import com.veltebex.utils.FastBlur;
import com.veltebex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AreasAdapter extends BaseAdapter {
    private Context mContext;
    private List<Area> mItems;
    /**
     * Blurred backgrounds keyed by list position; they match only the current list order, so
     * setItems clears them.
     */
    private HashMap<Integer, Bitmap> blurs = new HashMap<>();
    private DisplayImageOptions imageOptions;

    public AreasAdapter (Context context) {
        mContext = context;
        // Starts empty, so getCount is 0 until setItems is called.
        mItems = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;
        options.inScaled = true;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    public void setItems (List<Area> items) {
        mItems = items;
        // Cached blurs belong to the old positions and would land on the wrong rows after a new
        // list.
        blurs.clear();
        // Sorts the caller's list in place, since mItems is that same object.
        Collections.sort(mItems, new AreaComparator());
        notifyDataSetChanged();
    }

    @Override
    public int getCount () {
        return mItems.size();
    }

    @Override
    public Object getItem (int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId (int position) {
        return mItems.get(position).id;
    }

    public ArrayList<Area> getAreas () {
        // The cast holds only while mItems is an ArrayList, as the constructor's is; any other
        // List passed to setItems makes it throw ClassCastException.
        return (ArrayList<Area>)mItems;
    }

    @Override
    public View getView (final int position, View view, ViewGroup parent) {
        final Holder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_area, parent, false);

            holder = new Holder();
            holder.ivBackground = (ImageView)view.findViewById(R.id.item_area_iv);
            holder.tvTitle = (TextView)view.findViewById(R.id.item_area_tv_title);
            holder.ivColor = (ImageView)view.findViewById(R.id.item_area_iv_color);
            holder.viewBlur = view.findViewById(R.id.item_area_ll_blure);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.item_area_pb);

            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }
        // Updated on every bind, new or recycled, for the check in the posted runnable.
        holder.position = position;
        // Clears any blur left over from the item this recycled row showed before.
        holder.viewBlur.setBackgroundDrawable(null);
        holder.tvTitle.setText(mItems.get(position).name);
        holder.progressBar.setVisibility(View.VISIBLE);

        Glide.with(mContext)
                .load(mItems.get(position).image.url)
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed (GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false leaves the failure to Glide's default handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady (Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // A cached blur for this position is shown at once; otherwise one is
                        // computed after the image is displayed.
                        if (blurs.containsKey(position))
                            holder.viewBlur.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blurs.get(position)));
                        else
                            holder.ivBackground.post(new Runnable() {
                                @Override
                                public void run () {
                                    // A row rebound to another item before this ran is left to
                                    // that item.
                                    if (holder.position != position) return;
                                    // Reads the pixels as the view renders them, centre crop
                                    // included, not the raw downloaded image.
                                    holder.ivBackground.buildDrawingCache();
                                    Bitmap bmp = holder.ivBackground.getDrawingCache();
                                    Bitmap result = blur(bmp, holder.viewBlur);
                                    blurs.put(position, result);
                                }
                            });

                        return false;
                    }
                })
                .into(holder.ivBackground);

        holder.ivColor.setImageBitmap(ImageUtils.getImageForArea(
                mContext,
                ImageUtils.convertDPtoPX(mContext, 16),
                mItems.get(position).color.r,
                mItems.get(position).color.g,
                mItems.get(position).color.b)
        );

        return view;
    }

    private Bitmap blur (Bitmap bitmap, View view) {
        // The overlay is a fifth of the blur view in each dimension: a 500×100 px view gives a
        // 100×20 bitmap, a 25th of the pixels to blur.
        Bitmap overlay = Bitmap.createBitmap((int)(view.getMeasuredWidth() / 5f),
                (int)(view.getMeasuredHeight() / 5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifting by the view's offset in its parent and shrinking by 5 means only the area under
        // the view lands in the overlay.
        canvas.translate(-view.getLeft() / 5f, -view.getTop() / 5f);
        canvas.scale(1 / 5f, 1 / 5f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        // Places the bitmap's bottom edge at the view's height: a 300 px bitmap behind a 100 px
        // view is drawn from y = -200.
        canvas.drawBitmap(bitmap, 0, -(bitmap.getHeight() - view.getHeight()), paint);

        Bitmap result = FastBlur.doBlur(overlay, 6, true);

        // Applied to the view here and also returned, so getView can cache it under the position.
        view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), result));
        return result;
    }

    //region Holders
    private class Holder {
        /**
         * Position this row was last bound to, compared by the posted blur runnable before it
         * captures.
         */
        int position;
        ImageView ivBackground, ivColor;
        TextView tvTitle;
        View viewBlur;
        ProgressBar progressBar;
    }
    //endregion
}
