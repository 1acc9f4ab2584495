/*
 * Hosts a two-page ViewPager, with ICanHomeFragment as page 0 and IWantHomeFragment as page 1, and
 * keeps MainActivity's top tab in step with the selected page. The host activity must be a
 * MainActivity, because onAttach casts it. Each time the children are needed, fragments already
 * held by the fragment manager are found and reused, and a new one is created only when none
 * exists. toListOrderTop and close_banner forward the same call to both children.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.views.ViewPagerCompat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListFragment extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * 页数
	 */
	public static final int num = 2;

	/**
	 * ViewPager
	 */
	@ViewInject(R.id.order_home_viewPager)
	private ViewPagerCompat order_home_viewPager;

	/**
	 * Fragment
	 */
	private ArrayList<Fragment> fragmentsList;
	
	Resources resources;
	
	private int currIndex = 0;// 当前页卡编号

	private int offset = 0;// 偏移量

	Fragment iCanhome ,
	iWanthome ;

	/**
	 * Set in onAttach. The cast throws ClassCastException for any other host.
	 */
	public MainActivity mAct;

	private View fragment_layout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (MainActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_layout = inflater.inflate(
				R.layout.youwo_fragment_order_list_total, null);
		ViewUtils.inject(this, fragment_layout);
		return fragment_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resources = getResources();

		InitViewPager(fragment_layout);
	}


	/**
	 * 初始化组件
	 */
	private void InitViewPager(View parentView) {
		// A fresh list is made on each call, and the adapter keeps a reference to it.
		fragmentsList = new ArrayList<Fragment>();

		// 记住每次获取的fragment对象
		FragmentManager fragmentManager = getFragmentManager();
		// Scanning the manager's fragments picks up instances restored after re-creation, so the
		// pager does not get duplicate children.
		List<Fragment> fragments = fragmentManager.getFragments();
		if(fragments != null){
			for (Fragment f:fragments) {
				if (f instanceof IWantHomeFragment) {
					iWanthome = (IWantHomeFragment) f;
				}
				if (f instanceof ICanHomeFragment) {
					iCanhome = (ICanHomeFragment) f;
				}
			}
		}

		 if(iWanthome == null){
			 iWanthome = new IWantHomeFragment();
		 }
		 if(iCanhome == null){
			 iCanhome = new ICanHomeFragment();
		 }

		// The order here fixes the page indexes: 0 is iCanhome and 1 is iWanthome. These are the
		// positions passed to mainSwitchTopTab, and the count matches num.
		fragmentsList.add(iCanhome);
		fragmentsList.add(iWanthome);

		order_home_viewPager.setAdapter(new MyFragmentPagerAdapter(mAct
				.getSupportFragmentManager(), fragmentsList));
		order_home_viewPager.setOnPageChangeListener(this);
		
		// 初始化可以为
		// 0 ，iCanHome ; 1,iWantHome
		switchPager(0);
		// Starts on page 0 and tells MainActivity, so its top tab matches. Later page changes
		// arrive through onPageSelected.
		mAct.mainSwitchTopTab(0);
	}

	/**
	 * 切换页面 初始化可以为 0 ，iCanHome ; 1,iWantHome
	 */
	public void switchPager(int position) {
		order_home_viewPager.setCurrentItem(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}
	 
	@Override
	public void onPageSelected(int position) {
		// Keeps the activity's top tab equal to the page the user swiped to.
		mAct.mainSwitchTopTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Finds the first instance of each child type, creates one if it is absent, and calls
	 * toOrderTop on both.
	 */
	public void toListOrderTop(){
		FragmentManager fragmentManager = getFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if(fragments != null){
			for (Fragment f:fragments) {
				if (f instanceof IWantHomeFragment) {
					iWanthome = (IWantHomeFragment) f;
					break;
				}
			}
			for (Fragment f:fragments) {
				if (f instanceof ICanHomeFragment) {
					iCanhome = (ICanHomeFragment) f;
					break;
				}
			}
		}

		if(iWanthome == null){
			iWanthome = new IWantHomeFragment();
		}
		if(iCanhome == null){
			iCanhome = new ICanHomeFragment();
		}

		if(iWanthome != null){
			((IWantHomeFragment)iWanthome).toOrderTop();
		}
		
		if(iCanhome != null){
			((ICanHomeFragment)iCanhome).toOrderTop();
		}
	}
	
	/**
	 * Uses the same lookup as toListOrderTop, then tells both children to close their banner.
	 */
	public void close_banner(){
		FragmentManager fragmentManager = getFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if(fragments != null){
			for (Fragment f:fragments) {
				if (f instanceof IWantHomeFragment) {
					iWanthome = (IWantHomeFragment) f;
					break;
				}
			}
			for (Fragment f:fragments) {
				if (f instanceof ICanHomeFragment) {
					iCanhome = (ICanHomeFragment) f;
					break;
				}
			}
		}
		if(iWanthome == null){
			iWanthome = new IWantHomeFragment();
		}
		if(iCanhome == null){
			iCanhome = new ICanHomeFragment();
		}

		if(iWanthome != null){
			((IWantHomeFragment)iWanthome).close_banner();
		}
		
		if(iCanhome != null){
			((ICanHomeFragment)iCanhome).close_banner();
		}
	}
	
	/**
	 * Serves pages from the list it is given. Only the two-argument constructor sets that list,
	 * and that constructor is the one used in InitViewPager.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * 构造器 带入FragmentManager与数据
		 */
		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}


}
