/*
 * Binds a list of Event records to list rows that show a name, a subtitle built from dates and a
 * time description, an optional distance from the device, and a Glide-loaded background image with
 * a spinner until the load ends. When an image is ready, a posted runnable captures it, blurs the
 * part behind the row's blur view, sets that as the view's background and caches it by list
 * position, so a later bind of the same position reuses it. setItems swaps the list and drops that
 * cache. setMyLocation feeds the device coordinates that getView uses for distances.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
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
import com.veltebex.model.Event;
import com.veltebex.utils.FastBlur;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventsAdapter extends BaseAdapter{

    private Context mContext;
    private List<Event> mItems;
    /**
     * Blurred backgrounds keyed by list position, written by the posted runnables in getView and
     * read back there; they only match the list they were built from.
     */
    private HashMap<Integer, Bitmap> blurs;
    /**
     * Device coordinates; while both are 0 no distance is shown on any row.
     */
    private double latitude;
    private double longitude;
    /**
     * Millis of the last location update made with getLast false; starting at 0 means the first
     * location passed in triggers a refresh.
     */
    private long lastUpdate;
    private DisplayImageOptions imageOptions;

    public EventsAdapter(Context ctx){
        blurs = new HashMap<>();
        mContext = ctx;
        mItems = new ArrayList<>();
        // Universal Image Loader options: disk and memory caching, view reset before loading, 500
        // ms fade-in.
        imageOptions = new DisplayImageOptions.Builder() //
                .cacheOnDisk(true) //
                .cacheInMemory(true) //
                .resetViewBeforeLoading(true) //
                .displayer(new FadeInBitmapDisplayer(500)) //
                .build();

    }

    /**
     * Keeps the caller's list as is, with no copy. Cached blurs are keyed by position, so they are
     * cleared here.
     */
    public void setItems(List<Event> items){
        mItems = items;
        blurs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list set through setItems reads as zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the event's id field, not its position.
        return mItems.get(position).id;
    }

    public ArrayList<Event> getEvents(){
        // Casts the held list, so a list passed to setItems that is not an ArrayList makes this
        // throw ClassCastException.
        return (ArrayList<Event>)mItems;
    }
    /**
     * Per-row view references stored in the row's tag so recycled rows skip the lookups; position
     * records which item the row shows now and is checked by the deferred blur.
     */
    private class Holder{
        int position;
        ImageView ivBackground;
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvDistance;
        View viewBlur;
        ProgressBar progressBar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated and its children looked up once; a recycled row brings its Holder
        // in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, parent, false);

            holder = new Holder();
            holder.ivBackground = (ImageView) convertView.findViewById(R.id.item_event_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_event_tv_title);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.item_event_tv_subtitle);
            holder.viewBlur = convertView.findViewById(R.id.item_event_ll_blur);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_event_pb);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.item_event_tv_distance);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Set before the image request so the posted blur runnable can tell whether this row was
        // rebound in the meantime.
        holder.position = position;

        // Drops the blur left over from the row's previous item; this item's blur is set once its
        // image loads.
        holder.viewBlur.setBackgroundDrawable(null);
        holder.tvTitle.setText(mItems.get(position).name);
        StringBuffer sb = new StringBuffer();
        // Event id 84 gets a fixed subtitle in place of its dates and time.
        if (mItems.get(position).id == 84){
            sb.append("Tap for full schedule");
        }else {
            // Start and end are each reformatted by parseDate; both present gives "<start> -
            // <end>", an end alone gives " - <end>".
            if(!TextUtils.isEmpty(mItems.get(position).dateStart)){
                sb.append(parseDate(mItems.get(position).dateStart));
            }
            if(!TextUtils.isEmpty(mItems.get(position).dateEnd)){
                sb.append(" - ");
                sb.append(parseDate(mItems.get(position).dateEnd));
            }
            if (!TextUtils.isEmpty(mItems.get(position).timeDescription)){
                // The bullet separator goes in only when date text came before the time
                // description.
                if (!TextUtils.isEmpty(sb)){
                    sb.append(" \u2219 ");
                }
                sb.append(mItems.get(position).timeDescription);
            }
        }
        // For id 73, the text from the space before the first dash up to the bullet becomes one
        // space. "<start> - <end> ∙ <time>" becomes "<start> ∙ <time>". Without a dash before a
        // bullet the text stays as it is.
        if (mItems.get(position).id == 73 && sb.indexOf("-") > 0 && sb.indexOf("-") < sb.indexOf("\u2219")){
            sb.replace(sb.indexOf("-")-1, sb.indexOf("\u2219"), " ");
        }

        holder.tvSubTitle.setText(sb.toString());
        // Distance shows only when both the device and the event have coordinates other than 0,0.
        if (!(latitude == 0 && longitude == 0) && !(mItems.get(position).location.lat == 0 && mItems.get(position).location.lon == 0)){
            holder.tvDistance.setText( getDistanceToPoint(mItems.get(position).location.lat, mItems.get(position).location.lon));
            holder.tvDistance.setVisibility(View.VISIBLE);
        }else {
            holder.tvDistance.setVisibility(View.GONE);
        }
        // The spinner stays until one of the listener callbacks below hides it.
        holder.progressBar.setVisibility(View.VISIBLE);

        // Both callbacks return false, so Glide still goes on to put the drawable into
        // ivBackground or handle the failure itself.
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

                // Glide calls this before it puts the drawable into ivBackground, so the capture
                // of a new blur is posted to run after that; a cached blur for the position is set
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
                            // Cached under the position captured at bind time; setItems clears the
                            // map.
                            blurs.put(position, blur);
                        }
                    });
                }
                return false;
            }
        }).into(holder.ivBackground);
        return convertView;
    }

    /**
     * Every non-null location replaces the coordinates. A redraw is requested when more than 30 s
     * have passed since lastUpdate, and only calls with getLast false move lastUpdate: an update
     * at t sets it, another at t+10 s does not redraw, one at t+40 s does.
     */
    public void setMyLocation(Location location, boolean getLast){
        if (location != null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (System.currentTimeMillis() - lastUpdate > 30*1000){
                notifyDataSetChanged();
            }
            if (!getLast){
                lastUpdate = System.currentTimeMillis();
            }
        }
    }

    // Draws the part of the image behind the view at 1/5 scale, blurs it and sets it as the view's background
    private Bitmap blur(Bitmap bmp, View view){
        // The overlay is a fifth of the view's measured size; a 500x100 view gives a 100x20
        // bitmap.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()/5f), (int) (view.getMeasuredHeight()/5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating by the view's offset and then scaling by 1/5 maps a point at parent x to
        // overlay x = (x - view left) / 5, so the area under the view starts at the overlay's
        // origin.
        float left = -view.getLeft()/5f;
        float top = -view.getTop()/5f;
        canvas.translate(left, top);
        canvas.scale(1f/5f, 1f/5f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Places the bitmap's bottom edge at y = view height: a 400 px tall capture behind a 100
        // px tall view is drawn from y = -300.
        canvas.drawBitmap(bmp, 0, -(bmp.getHeight() - view.getHeight()), paint);
        // Radius 6 on the 1/5 copy spans about 30 px of the full-size image.
        overlay = FastBlur.doBlur(overlay, 6, true);
        view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), overlay));
        return overlay;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into "MMM dd" in the default locale; text that fails to
     * parse comes back unchanged because the exception is swallowed.
     */
    private String parseDate(String s){
        try  {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse (s);
            format = new SimpleDateFormat ("MMM dd");
            s = format.format (date);
        }  catch(Exception ex) {

        }
        return s;
    }

    private String getDistanceToPoint(double latitude2, double longitude2) {
        Location locationLast = new Location("");
        locationLast.setLatitude(latitude);
        locationLast.setLongitude(longitude);
        Location locationEnd = new Location("");
        locationEnd.setLatitude(latitude2);
        locationEnd.setLongitude(longitude2);
        // distanceTo gives metres as a float, truncated here to whole metres.
        int distance = (int)locationLast.distanceTo(locationEnd);
        if (distance < 1000){
            // Under 1000 m the metres are shown; above that whole kilometres by integer division,
            // so 2750 m shows as 2 km.
            return distance + " " + mContext.getString(R.string.m);
        }else return distance/1000 + " " + mContext.getString(R.string.km);
    }
}
