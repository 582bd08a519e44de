/*
 * Shows a swipeable intro: one image page for each name in the splash_images array, then a last
 * page inflated from splash_last whose button opens the login intent and stores false under the
 * key "splash". The pages are built once in initView and kept in viewList, which the inner adapter
 * shares. The adapter adds and removes these same View instances instead of creating new ones. It
 * also registers each page with the JazzyViewPager by position, so that destroyItem and the
 * transition effects can find it again.
 */
package com.zallavan.teast.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zallavan.teast.R;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.ESharedPerferenceHelper;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends TActivity {
	private JazzyViewPager viewPager;
	private List<View> viewList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide);
		initView();
	}

	private void initView() {
		viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
		// setPageMargin takes pixels, so the gap between pages is 30 px at any screen density.
		viewPager.setPageMargin(30);
		
		viewList = new ArrayList<View>();
		String[] splashImages = getResources().getStringArray(R.array.splash_images);
		ImageView iv_item;
		for(int i = 0; i < splashImages.length; i++) {
			iv_item = new ImageView(this);
			// The drawable is looked up by name in the fixed package com.zallavan.teast. A name that is
			// not found gives id 0, which leaves the page with no background.
			iv_item.setBackgroundResource(getResources().getIdentifier(splashImages[i], "drawable", "com.zallavan.teast"));
			viewList.add(iv_item);
		}
		// The view is inflated with no parent, so the XML root's own layout params are dropped;
		// instantiateItem adds every page with MATCH_PARENT instead.
		View last_view = LayoutInflater.from(this).inflate(R.layout.splash_last, null);
		viewList.add(last_view);
		
		SplashAdapter adapter = new SplashAdapter();
		viewPager.setAdapter(adapter);
	}
	
	private class SplashAdapter extends PagerAdapter {
		
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {
	    	View view = viewList.get(position);
	        // Pages are reused, and adding a view that still has a parent throws
	        // IllegalStateException, so this relies on destroyItem having removed the view first.
	        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        // Records the view under its position so findViewFromObject in destroyItem can look it
	        // up later.
	        viewPager.setObjectForPosition(view, position);
	        // Only the last page carries the button; if the page is instantiated again, the new
	        // listener replaces the old one.
	        if(position == viewList.size() -1) {
	        	Button mGoMainButton = (Button) view.findViewById(R.id.splash_gomain_button);
	        	mGoMainButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                         Intent intent = UriUtils.getLoginIntent();
						 startActivity(intent);
						 // In this class the flag is written only on this tap, so leaving the
						 // guide any other way leaves it unset.
						 ESharedPerferenceHelper.Save("splash", false);
					}
				});
	        }
	        return view;
	    }  
		
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	// Finds the view by the position stored in instantiateItem, and detaching it lets the
	    	// same instance be added again later.
	    	container.removeView(viewPager.findViewFromObject(position));
	    }  
	    
	    @Override  
	    public int getCount() {  
	        return viewList.size();
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View view, Object obj) {
	    	// When the pager passes an OutlineContainer, its first child is the page that
	    	// instantiateItem returned, so the child is compared instead of the container.
	    	if (view instanceof OutlineContainer) {
	            return ((OutlineContainer) view).getChildAt(0) == obj;
	         } else {
	            return view == obj;
	         }
	    }
	}

	
}
