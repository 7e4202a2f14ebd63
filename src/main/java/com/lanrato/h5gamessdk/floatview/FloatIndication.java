package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Row of dot indicators, one per page, where the dot at the selected position is white and all
 * others are grey.
 */
public class FloatIndication extends LinearLayout{

	private ArrayList<View> indicationViews = new ArrayList<View>();

	public FloatIndication(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FloatIndication(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FloatIndication(Context context) {
		super(context);
		initView();
	}
	/**
	 * 默认居中显示
	 */
	private void initView() {
		setGravity(Gravity.CENTER);
	}
	
	public void bind(int size, int selectedPosition){
		// With zero or one page the row is hidden and the dots are not rebuilt, so dots left from
		// an earlier bind stay in the list; with more pages the row is shown again.
		if(size <= 1){
			setVisibility(GONE);
		}else{
			setVisibility(VISIBLE);
			initIndication(size);
		}
		// A negative position is clamped to 0, while a position past the end leaves every dot
		// grey.
		selected(Math.max(selectedPosition, 0));
	}
	/**
	 * 创建Point
	 * @param size point数量
	 */
	private void initIndication(int size){
		// Clearing both the child views and the list keeps them the same length, which selected()
		// relies on.
		removeAllViews();
		indicationViews.clear();
        for (int i = 0; i < size; i++) {
        	View _indicateView = new View(getContext());
			// Each dot is 5dp square, and the 5dp left margin below spaces the dots apart.
			_indicateView.setLayoutParams(new LayoutParams(ScreenUtils.dip2px(getContext(), 5), ScreenUtils.dip2px(getContext(), 5)));
			indicationViews.add(_indicateView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _indicateView.getLayoutParams();  
            lp.leftMargin = ScreenUtils.dip2px(getContext(), 5);
            addView(_indicateView);
		}
	}
	/**
	 * 选中position point
	 * @param position 当前选中position  
	 */
	public void selected(int position){
		for (int i = 0; i < indicationViews.size(); i++) {
			indicationViews.get(i).setBackgroundDrawable(getContext().getResources().getDrawable(i == position ? ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_drawable_white_point") : ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_drawable_grey_point")));    
		}
	}
}
