/*
 * Shows a fixed list of menu entries, each row holding a title and an icon taken from its
 * MainMenuItem.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltebex.R;
import com.veltebex.model.MainMenuItem;

import java.util.List;

public class MainMenuAdapter extends BaseAdapter {
    private Context mContext;
    private List<MainMenuItem> mItems;

    public MainMenuAdapter(Context context, List<MainMenuItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty menu.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every entry reports id 0, so callers tell entries apart by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, but its two children are looked up again on every bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_main_menu, viewGroup, false);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.item_main_menu_tv_title);
        ImageView ivMenuIcon = (ImageView) view.findViewById(R.id.item_main_menu_iv_icon);

        tvTitle.setText(mItems.get(i).getTitle());
        ivMenuIcon.setImageResource(mItems.get(i).getIconRes());

        return view;
    }
}
