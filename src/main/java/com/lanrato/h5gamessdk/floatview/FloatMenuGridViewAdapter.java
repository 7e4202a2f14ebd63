/*
 * Serves one page of a shared menu list to a grid. The page number and page size given at
 * construction turn each grid position into an index into the full list, and getCount, getItem,
 * getItemId and getView all add the same offset of page times page size, so each page's grid
 * counts from zero. getView builds a cell with a white centered title, the icon above it and a
 * small red point pinned to the top right, and keeps both child views in a holder for reuse.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

import java.util.ArrayList;

public class FloatMenuGridViewAdapter extends BaseAdapter {
	
	/**
	 * The full menu across all pages, held by reference, so later changes to the caller's list
	 * show on the next getCount or getView.
	 */
	private ArrayList<FloatMenuItem> menuList;
	private Context context;
	/**
	 * Zero-based page this adapter shows; the page's first list index is mIndex * mPageSize.
	 */
	private int mIndex;
	private int mPageSize;

    /**
     * Holds the red point and title views of one cell, so a recycled cell is rebound without
     * searching its children.
     */
    private static class ViewHolder {
        ImageView redPointImg;
        TextView itemView;
        ViewHolder(ImageView redPointImg, TextView itemView) {
            this.redPointImg = redPointImg;
            this.itemView = itemView;
        }
    }
	
	public FloatMenuGridViewAdapter(Context context, ArrayList<FloatMenuItem> list, int index, int maxPageSize) {
		this.context = context;
		setList(list);
		mIndex = index;
		mPageSize = maxPageSize;
        Logger.d("处理后adapter size:" + menuList.size());
	}
	
	public void setList(ArrayList<FloatMenuItem> list) {
		menuList = list;
	}
	
	@Override
	public int getCount() {
        int size = menuList.size();
        // A full page returns mPageSize and the last page returns what is left: with 10 items and
        // a page size of 8, page 0 gives 8 and page 1 gives 10 - 8 = 2.
        return size <= ((mIndex + 1) * mPageSize) ? (menuList.size() - (mIndex * mPageSize)) : mPageSize;
    }

	@Override
	public Object getItem(int position) {
		return menuList.get(mIndex * mPageSize + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's index in the full list, so it stays unique across pages.
		return mIndex * mPageSize + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Shifts the grid position to the full-list index; position 3 on page 1 with a page size
		// of 8 reads item 11.
		position = position + mIndex * mPageSize;
		FloatMenuItem item = menuList.get(position);
        ViewHolder viewHolder;
		// A new view is built only when none is recycled; the icon, red point and title are bound
		// on every call, since a recycled view may have shown another item.
		if (convertView == null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(lp);

            TextView itemView = new TextView(context);
			itemView.setTextColor(Color.rgb(255, 255, 255));
			itemView.setTextSize(12.0f);
			itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablePadding(ScreenUtils.dip2px(context, 4));
            RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            relativeLayout.addView(itemView, tvLP);

            ImageView redPointImg = new ImageView(context);
            redPointImg.setImageResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_drawable_red_point"));
            RelativeLayout.LayoutParams redPointLP = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(context, 8), ScreenUtils.dip2px(context, 8));
            redPointLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            redPointLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            redPointLP.rightMargin = ScreenUtils.dip2px(context, 3);
            redPointLP.topMargin = ScreenUtils.dip2px(context, 3);
            relativeLayout.addView(redPointImg, redPointLP);

            convertView = relativeLayout;
            viewHolder = new ViewHolder(redPointImg, itemView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		Drawable menuIcon = context.getResources().getDrawable(item.getMenuResId());
		// Compound drawables set this way draw at their bounds, so the icon gets its minimum size
		// before it is placed above the text.
		menuIcon.setBounds(0, 0, menuIcon.getMinimumWidth(),menuIcon.getMinimumHeight());
		viewHolder.itemView.setCompoundDrawables(null, menuIcon, null, null);

        // An unavailable item hides the red point even when it is flagged to show one.
        viewHolder.redPointImg.setVisibility(item.isAvailable() && item.isShowRedPoint() ? View.VISIBLE : View.GONE);
		viewHolder.itemView.setText(item.getMenuTitle());
		return convertView;
	}

}
