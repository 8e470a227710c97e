/*
 * Hosts a tabbed login screen: a ViewPager with a tab strip, where each page shows the same
 * LoginDkPanel view. Two adapters are built up front, one with two tabs and one with only the
 * first tab, and DeviceUtil.isDkLoginEnabled picks between them at setup and in refreshAdapter. On
 * first display the starting tab comes from the bundle's KEY_INDEX or, if that is absent, from the
 * passport platform type.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.platformsdk.account.phonereg.LoginDkPanel;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.DeviceUtil;
import com.baidu.platformsdk.widget.DkPagerSlidingTabStrip;

/**
 * 多酷登录面板
 * 支持多酷百度账号登录
 */
public class LoginDkController extends ViewController {
    
    /**
     * Bundle key read on first display to choose the starting tab, TAB_BAIDU or TAB_DK.
     */
    public static final String KEY_INDEX = "bundle_key_index";
    public static final int TAB_BAIDU = 0;
    public static final int TAB_DK = 1;
    
	private DkPagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private PagerAdapter dkAdapter;
	private PagerAdapter baiduAdapter;
	private LoginDkPanel dkPanel;
	private ImageView closeButton;
	
	private class LoginTabPagerAdapter extends PagerAdapter {
		private String[] titles;
		
		public LoginTabPagerAdapter(boolean withDk) {
			// Two titles with withDk and one without; the number of titles is the page count.
			titles = new String[withDk ? 2 : 1];
            titles[0] = getContext().getString(
                    ResourceIds.getStringId(getContext(), "bdp_account_login_title_baidu"));
		    if (withDk) {
	            titles[1] = getContext().getString(
	                    ResourceIds.getStringId(getContext(), "bdp_account_login_title_dk"));
		    }
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		/**
		 * Does nothing, so the shared view stays where it is until instantiateItem moves it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every position returns the same panel view. A view can have only one parent, so it
			// is removed from viewPager before being added to the container.
			View view = dkPanel.getView();
			if (view.getParent() != null)
				viewPager.removeView(view);
			container.addView(view);
			
			return view;
		}
	}
	
	public LoginDkController(ViewControllerManager manager) {
		super(manager);
	}
	
	@Override
	protected View onCreateView(Activity act) {
		View contentView = LayoutInflater.from(act).inflate(
				ResourceIds.getLayoutId(act, "bdp_view_controller_account_login_dk"),
				null);
		tabStrip = (DkPagerSlidingTabStrip) contentView.findViewById(ResourceIds.getViewId(act, "pstsTitle"));
		closeButton = (ImageView) contentView.findViewById(ResourceIds.getViewId(act, "imgClose"));
		viewPager = (ViewPager) contentView.findViewById(ResourceIds.getViewId(act, "vpView"));
		
		return contentView;
	}
	
	@Override
	protected void onInitView(final Activity act, View contentView) {
	    dkPanel = new LoginDkPanel(this, true);
	    dkAdapter = new LoginTabPagerAdapter(true);
	    baiduAdapter = new LoginTabPagerAdapter(false);
	    
	    if (DeviceUtil.isDkLoginEnabled(getContext())) {
	        viewPager.setAdapter(dkAdapter);
	    } else {
	        viewPager.setAdapter(baiduAdapter);
	    }
	    
	    // Closes the keyboard whenever a page is selected; scroll events are ignored.
	    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                getViewControllerManager().hideSoftInput();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	    
	    tabStrip.setViewPager(viewPager);
	    tabStrip.setIndicatorColor(Color.rgb(40, 123, 243));
	    
	    closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
	}
	
	@Override
	protected void onResume(boolean firstShow, Bundle data) {
	    super.onResume(firstShow, data);
	    if (firstShow) {
	        if (data != null && data.containsKey(KEY_INDEX)) {
	            // ViewPager limits the index to the adapter's page range, so TAB_DK on the one-tab
	            // adapter lands on page 0.
	            viewPager.setCurrentItem(data.getInt(KEY_INDEX));
	        } else {
	            // Platform type 0 opens the first tab, and any other value opens the second.
	            if (PassportApi.getPlatformType(getContext()) == 0) {
	                viewPager.setCurrentItem(TAB_BAIDU);
	            } else {
                    viewPager.setCurrentItem(TAB_DK);    
	            }
	        }
	    }
	}
	
    /**
     * Sets the adapter again from the DK-login flag, then has the tab strip rebuild its tabs to
     * match the new page count.
     */
    public void refreshAdapter() {
        if (DeviceUtil.isDkLoginEnabled(getContext())) {
            viewPager.setAdapter(dkAdapter);
            
        } else {
            viewPager.setAdapter(baiduAdapter);
        }
        tabStrip.notifyDataSetChanged();
    }
}
