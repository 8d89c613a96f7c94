package com.zhy.guidepagerlib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for zhy's guidepagerlib, which no registry serves: a small working replacement with
 * the members the app calls. It fills the activity's viewPager_lib with one page per picture and
 * the given last page, and indicatorGroup_lib with one indicator per page.
 */
public class GuideContoler {

    public enum ShapeType {
        RECT, OVAL
    }

    private final Activity mActivity;
    private ShapeType mShapeType = ShapeType.OVAL;
    private final List<View> mIndicators = new ArrayList<View>();

    public GuideContoler(Context context) {
        mActivity = (Activity) context;
    }

    public void setmShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
    }

    public void init(int[] imgIds, View lastView) {
        final List<View> pages = new ArrayList<View>();
        for (int id : imgIds) {
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(id);
            pages.add(image);
        }
        pages.add(lastView);

        LinearLayout group = (LinearLayout) mActivity.findViewById(R.id.indicatorGroup_lib);
        int size = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            View indicator = new View(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            group.addView(indicator, lp);
            mIndicators.add(indicator);
        }
        select(0);

        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.viewPager_lib);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        boolean rect = mShapeType == ShapeType.RECT;
        for (int i = 0; i < mIndicators.size(); i++) {
            int res;
            if (i == position) {
                res = rect ? R.drawable.shape_indicator_selected_rect : R.drawable.shape_indicator_selected_oval;
            } else {
                res = rect ? R.drawable.shape_indicator_unselected_rect : R.drawable.shape_indicator_unselected_oval;
            }
            mIndicators.get(i).setBackgroundResource(res);
        }
    }
}
