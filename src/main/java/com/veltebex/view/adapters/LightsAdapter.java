/*
 * Binds a list of Light items to rows that show a background image, like count, star rating and
 * rating count, and reports like and rate taps to a listener. The owning screen replaces the list
 * with setItems, and after a server reply it either merges fresh counts through updateLight or
 * adjusts one row locally with the increase and decrease methods. Rows reuse their child views
 * through a Holder kept in the row's tag.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.veltebex.R;
import com.veltebex.model.Light;

import java.util.ArrayList;
import java.util.List;

public class LightsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Light> mItems;
    /**
     * Universal Image Loader options that cache on disk and in memory, clear the view before
     * loading and fade the image in over 500 ms.
     */
    private DisplayImageOptions imageOptions;
    private ItemLikeRateClickListener mLikeRateListener;

    /**
     * Each callback gets the item's current state, before any change, so the receiver can tell a
     * like from an unlike and a new rating from a removed one.
     */
    public interface ItemLikeRateClickListener {
        void onItemLikeClick(int position, int lightId, boolean userDidLike);
        void onItemRateClick(int position, int lightId, boolean userDidRate, int userRating);
    }

    public LightsAdapter(Context context, ItemLikeRateClickListener listener) {
        mContext = context;
        mItems = new ArrayList<>();
        mLikeRateListener = listener;

        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500)).build();
    }

    /**
     * The list is held as given. A null list is allowed because getCount treats it as empty.
     */
    public void setItems(List<Light> newItems) {
        mItems = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).id;
    }

    /**
     * Called for each visible row, and the rows are recycled, so every field of the row is reset
     * here, including both click listeners and the image.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        // A new row is inflated and its children are looked up once. A recycled row brings its
        // Holder back through getTag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_light, viewGroup, false);

            holder = new Holder();
            holder.ivBackground = (ImageView) view.findViewById(R.id.item_light_iv_background);
            holder.btnLike = (Button) view.findViewById(R.id.item_light_btn_like);
            holder.tvLikes = (TextView) view.findViewById(R.id.item_light_tv_likes);
            holder.tvRatings = (TextView) view.findViewById(R.id.item_light_tv_rating);
            holder.rbRating = (RatingBar) view.findViewById(R.id.item_light_rb_rating);
            holder.llLikes = (LinearLayout) view.findViewById(R.id.item_light_ll_likes);
            holder.llRatings = (LinearLayout) view.findViewById(R.id.item_light_ll_rating);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.item_light_pb);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tvLikes.setText("" + mItems.get(position).likes);

        // The stored rating is scaled down by 50 with integer division, and each step is half a
        // star, so 370 becomes 7 and then 3.5 stars.
        int rating = mItems.get(position).rating / 50;
        holder.rbRating.setRating((float) (rating * 0.5));
        holder.tvRatings.setText(mItems.get(position).ratingCount + " " + mContext.getString(R.string.ratings));

        // The background is set on both branches so a recycled row never keeps the previous item's
        // like state.
        if(mItems.get(position).userDidLike)
            holder.btnLike.setBackgroundResource(R.drawable.btn_like_orange);
        else
            holder.btnLike.setBackgroundResource(R.drawable.btn_like_gray);

        if(mItems.get(position).userDidRate)
            holder.tvRatings.setTextColor(mContext.getResources().getColor(R.color.rating_yellow));
        else
            holder.tvRatings.setTextColor(mContext.getResources().getColor(R.color.rating_white));

        // The position is captured, but the item is read from mItems when the tap happens, so the
        // callback sees the state at that moment.
        holder.llLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLikeRateListener != null) {
                    mLikeRateListener.onItemLikeClick(position, mItems.get(position).id, mItems.get(position).userDidLike);
                }
            }
        });

        holder.llRatings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLikeRateListener != null) {
                    mLikeRateListener.onItemRateClick(position, mItems.get(position).id, mItems.get(position).userDidRate,mItems.get(position).userRating);
                }
            }
        });

        // The spinner is shown before each load and hidden when Glide reports success or failure.
        // Returning false lets Glide still put the result or error into the ImageView.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(mItems.get(position).image.url).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.ivBackground);

        return view;
    }

    /**
     * Holds the row's child views so getView does not search the layout on every bind.
     */
    private class Holder {
        ImageView ivBackground;
        Button btnLike;
        TextView tvLikes;
        TextView tvRatings;
        RatingBar rbRating;
        LinearLayout llLikes;
        LinearLayout llRatings;
        ProgressBar progressBar;
    }

    /**
     * Finds the first item with the same id and copies only the like and rating fields, then
     * refreshes once. If no id matches, nothing changes.
     */
    public void updateLight(Light light) {
        for(Light item : mItems) {
            if(item.id == light.id) {
                item.likes = light.likes;
                item.userDidLike = light.userDidLike;
                item.rating = light.rating;
                item.ratingCount = light.ratingCount;
                item.userRating = light.userRating;
                item.userDidRate = light.userDidRate;

                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Like the three methods below, this changes only the in-memory item and does not call
     * notifyDataSetChanged, so the caller must refresh the list.
     */
    public void decreaseLike(int position) {
        mItems.get(position).userDidLike = false;
        mItems.get(position).likes = mItems.get(position).likes - 1;
    }

    public void increaseLike(int position) {
        mItems.get(position).userDidLike = true;
        mItems.get(position).likes = mItems.get(position).likes + 1;
    }

    public void decreaseRate(int position) {
        mItems.get(position).userDidRate = false;
        mItems.get(position).userRating = 0;
        mItems.get(position).ratingCount = mItems.get(position).ratingCount - 1;
    }

    /**
     * Sets the user's own rating and adds one to the count. The averaged rating field is left as
     * it is.
     */
    public void increaseRate(int position, int rate) {
        mItems.get(position).userDidRate = true;
        mItems.get(position).userRating = rate;
        mItems.get(position).ratingCount = mItems.get(position).ratingCount + 1;
    }
}
