/*
 * Backs a list of businesses, each row showing an avatar loaded through Universal Image Loader,
 * the name, the address and, when known, the distance from the device. setMyLocation fills in each
 * business's distance from a new position fix at most once per 30 seconds. It then sorts the list
 * by Business's own ordering and refreshes the rows. getBusinessWithCoordinates returns the first
 * business with usable coordinates.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltebex.R;
import com.veltebex.model.Business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
    private Context mContext;
    private List<Business> mItems;
    private DisplayImageOptions imageOptions;
    /**
     * Last device position given to setMyLocation; a null location leaves these as they were.
     */
    private double latitude;
    private double longitude;
    /**
     * Time in ms of the last recorded recompute; starting at 0 makes the first call always
     * recompute.
     */
    private long lastUpdate = 0L;

    public BusinessAdapter (Context context) {
        mContext = context;
        mItems = new ArrayList<>();

        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(600))
                .displayer(new RoundedBitmapDisplayer(10))
                .resetViewBeforeLoading(false)
                .build();
    }

    public void setItems (List<Business> items) {
        // Keeps the caller's list itself, which setMyLocation later updates and sorts in place.
        mItems = items;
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

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_business, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView)view.findViewById(R.id.item_business_iv_avatar);
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.item_business_tv_tile);
            viewHolder.tvSubTitle = (TextView)view.findViewById(R.id.item_business_tv_subtile);
            viewHolder.tvDistance = (TextView)view.findViewById(R.id.item_business_tv_distance);

            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder)view.getTag();

        // Loads the avatar asynchronously through the shared ImageLoader, using the options built
        // in the constructor.
        ImageLoader.getInstance().displayImage(mItems.get(position).image.url, viewHolder.ivAvatar, imageOptions);

        viewHolder.tvTitle.setText(mItems.get(position).name);
        viewHolder.tvSubTitle.setText(mItems.get(position).address);

        // A missing location or one of exactly (0, 0) counts as unknown, and a distance of 0 or
        // less also hides the label.
        if(mItems.get(position).location == null || mItems.get(position).location.lat == 0 && mItems.get(position).location.lon == 0)
            viewHolder.tvDistance.setVisibility(View.GONE);
        else if(mItems.get(position).distance<=0)
            viewHolder.tvDistance.setVisibility(View.GONE);
        else{
            viewHolder.tvDistance.setVisibility(View.VISIBLE);
            // Below 1000 the value is shown in metres; from 1000 up it is divided by 1000 and
            // shown in km.
            if(mItems.get(position).distance<1000)
                viewHolder.tvDistance.setText(mItems.get(position).distance + " "+mContext.getString(R.string.m));
            else
                viewHolder.tvDistance.setText(mItems.get(position).distance/1000+ " "+mContext.getString(R.string.km));
        }

        return view;
    }
    public Business getBusinessWithCoordinates(){
        // Stricter than getView's check: latitude and longitude must both be non-zero. Null comes
        // back for an empty list or when no business qualifies.
        for(Business business : mItems)
            if(business.location != null && business.location.lat != 0 && business.location.lon != 0)
                return business;
        return null;
    }

    public void setMyLocation (Location location, boolean first) {

        // A null fix leaves the coordinates, distances and timer untouched.
        if (location == null)
            return;

        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // With an update recorded at time t, a call at t + 10 s only stores the position, while a
        // call at t + 31 s recomputes every distance.
        if (System.currentTimeMillis() - lastUpdate > 30000) {
            for (Business business : mItems)
                if (business.location != null)
                    business.distance = getDistance(business.location.lat, business.location.lon, latitude, longitude);
            // Needs Business to be Comparable; this reorders the list passed to setItems.
            Collections.sort(mItems);
            notifyDataSetChanged();
        }
        // When first is true, the time is not recorded, so the next call recomputes again.
        if (!first) {
            lastUpdate = System.currentTimeMillis();
        }
    }

    private int getDistance (double point1lat, double point1lon, double point2lat, double point2lon) {
        // A point at exactly (0, 0) on either side counts as unknown and yields 0, which getView
        // then hides.
        if (point1lat == 0 && point1lon == 0)
            return 0;
        if (point2lat == 0 && point2lon == 0)
            return 0;

        Location point1 = new Location("");
        point1.setLatitude(point1lat);
        point1.setLongitude(point1lon);
        Location point2 = new Location("");
        point2.setLatitude(point2lat);
        point2.setLongitude(point2lon);

        // distanceTo gives metres as a float; the cast drops the fraction, so 1234.9 m becomes
        // 1234.
        return (int)point1.distanceTo(point2);
    }


    /**
     * Row views looked up once per inflated row and kept in the row's tag for reuse.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvTitle, tvSubTitle, tvDistance;
    }
}
