/*
 * Hosts a ViewPager of three fragments behind a PagerSlidingTabStrip and drives their multi-select
 * mode from the action bar. Menu clicks go through updateActionBarMenu, which stores a state code
 * and invalidates the options panel, so onCreateOptionsMenu shows either Select alone or Select
 * all with Cancel. Per-tab flags record which fragment is selecting, and changing page cancels
 * selection on the others. onResume reloads the image list when Commend.fresh_Local_Image is set.
 * deleteAfterNotify tells the current fragment to update and then empties Commend.deleteFileList.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.truelike.fragment.LocalImageFrag;
import com.example.truelike.fragment.LocalLockedFrag;
import com.example.truelike.fragment.LocalVideoFrag;
import com.example.truelike.util.Commend;
import com.example.truelike.view.PagerSlidingTabStrip;
import com.tpopration.lejia.R;

/**
 * Local file browser with three tabs: video (0), image (1) and locked (2), each with its own
 * selection mode.
 */
public class localFileActivity  extends BaseFragmentActivity{
	
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	
	/**
	 * These start as fresh instances; instantiateItem later replaces them with the pager's own
	 * fragments, so the calls below reach the pages actually shown.
	 */
	private LocalImageFrag imageFragment=new LocalImageFrag();//图片
	private LocalVideoFrag videoFragment=new LocalVideoFrag();//视频
	private LocalLockedFrag lockedFragment=new LocalLockedFrag();//加锁
	
	private ViewPager pager; 
	private Context context;
	/**
	 * Index of the visible tab, set by pageChangeListener and used to route select, cancel,
	 * select-all and delete.
	 */
	public int currPageIndex=0;
	/**
	 * Each flag is true while its tab is in select mode, so a page change knows which fragments to
	 * cancel.
	 */
	private boolean imageSelect=false; 
	private boolean videoSelect=false; 
	private boolean lockedSelect=false; 
	
	/**
	 * Menu state code read by onCreateOptionsMenu; the starting value 2 shows only the Select
	 * item.
	 */
	private int menuState=2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before the adapter below is built, because MyPagerAdapter reads it
		// in its titles initializer.
		context = this;
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

		ActionBar actionBar = getActionBar();
		Resources res = getResources();
		
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res
				.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle("手机文档");
		
		setContentView(R.layout.localfile_layout);
		
		pager = (ViewPager) findViewById(R.id.pagersssss);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabsssssssssssss);
		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 3 keeps all three pages created at once, so no page is destroyed when swiping
		// between the outer tabs.
		pager.setOffscreenPageLimit(3);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new pageChangeListener());
		setTabsValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the refresh, so each request reloads the list once rather than
		// on every resume.
		if (Commend.fresh_Local_Image){
			refreshImgeList();
		    Commend.fresh_Local_Image=false;
		   }
	}
	
	
	@Override	
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_photo_select:
			// Select moves the menu to state 21 (Select all and Cancel) and puts only the current
			// tab into select mode; Select all leaves the menu as it is.
			updateActionBarMenu(21);
			setSelect();
			break;
		case R.id.action_select_all:
			selectAll();
			break;
		case R.id.action_select_cancer:
			updateActionBarMenu(22);
			setCancer();
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items still return the superclass result, as unhandled ones do.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// 拿到三个控制按钮
		MenuItem photo_select = menu.findItem(R.id.action_photo_select);
		MenuItem photo_select_all = menu.findItem(R.id.action_select_all);
		MenuItem photo_select_cancer = menu.findItem(R.id.action_select_cancer);

		// States 2 and 22 both show only Select, and 21 shows Select all and Cancel. States 1, 3
		// and 4 match no branch, so the items keep the visibility set in the menu resource.
		if (menuState == 2) {
			photo_select.setVisible(true);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);
		} else if (menuState == 21) {
			photo_select.setVisible(false);
			photo_select_all.setVisible(true);
			photo_select_cancer.setVisible(true);
		} else if (menuState == 22) {
			photo_select.setVisible(true);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);
		}
		return true;
	}
	
	
	/**
	 * Indexes not listed leave menuState unchanged. The menu is rebuilt each time from menuState.
	 */
	public void updateActionBarMenu(int index) {

		if (index == 0) {
			menuState = 1;
		} else if (index == 1) {
			menuState = 2;
		} else if (index == 2) {
			menuState = 3;
		} else if (index == 21){
			// 选择
			menuState = 21;
		} else if (index == 22){
			// 取消
			menuState = 22;
		} else if (index == 3 || index == 4 || index == 5) {
			menuState = 4;
		}

		// 刷新菜单
		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}
		/**
		 * currPageIndex 0 is the video tab, 1 the image tab and 2 the locked tab.
		 */
		public void setSelect(){
			if (currPageIndex==0){
				videoFragment.setSelect();
				videoSelect=true;
			}else if (currPageIndex==1){
				imageFragment.setSelect();
				imageSelect=true;
			} else if (currPageIndex==2){
				lockedFragment.setSelect();
				lockedSelect=true;
			}
		}
		
		public void refreshImgeList(){
			if (imageFragment!=null){
				imageFragment.refreshList();
			}
		}
		
		
		public void setCancer(){
			if (currPageIndex==0){
				videoFragment.setCancer();
				videoSelect=false;
			}else if (currPageIndex==1){
				imageFragment.setCancer();
				imageSelect=false;
			} else if (currPageIndex==2){
				lockedFragment.setCancer();
				lockedSelect=false;
			}
		}
		
		public void selectAll(){
			if (currPageIndex==0){
				videoFragment.setSelectAll();
				videoSelect=true;
			}else if (currPageIndex==1){
				imageFragment.setSelectAll();
				imageSelect=true;
			} else if (currPageIndex==2){
				lockedFragment.setSelectAll();
				lockedSelect=true;
			}
		}
	
		//改变fragment中的删除动作
		public void deleteAfterNotify(){
			if(currPageIndex==0){
				videoFragment.deleteUpdate();	
			}else if (currPageIndex==1){
				imageFragment.deleteUpdate();
			}else if (currPageIndex==2){
				lockedFragment.deleteUpdate();
			}
			// Cleared only after the current fragment's deleteUpdate has run, so the shared list
			// starts empty for the next deletion.
			Commend.deleteFileList.clear();
		}
	
	
	
	class pageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currPageIndex=position;
			
			// Index 1 resets menuState to 2, so every page change shows the Select item again.
			updateActionBarMenu(1);

			// Cancels select mode on the other two tabs only. For example, selecting on video and
			// then swiping to image (1) calls videoFragment.setCancer and clears videoSelect,
			// while the new page's own flag is left alone.
			switch (position) {
			case 0:
				if (imageFragment!=null&&imageSelect){
					imageFragment.setCancer();
					imageSelect=false;
				}
				if (lockedFragment!=null&&lockedSelect){
					lockedFragment.setCancer();
					lockedSelect=false;
				}
				
				break;
			case 1:
				if (videoFragment!=null&&videoSelect){
					videoFragment.setCancer();
					videoSelect=false;
				}
				if (lockedFragment!=null&&lockedSelect){
					lockedFragment.setCancer();
					lockedSelect=false;
				}
				
				break;
			case 2:
				if (imageFragment!=null&&imageSelect){
					imageFragment.setCancer();
					imageSelect=false;
				}
				if (videoFragment!=null&&videoSelect){
					videoFragment.setCancer();
					videoSelect=false;
				}
				
				break;
			}
		}
	}

	
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的  
		 tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的  
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度  
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, dm));
		// 设置Tab Indicator的高度  
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小  
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色  
		tabs.setIndicatorColor(Color.parseColor("#45c01a"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
		// 取消点击Tab时的背景色 
		tabs.setTabBackground(0);
	}
	
	
	private class MyPagerAdapter extends FragmentPagerAdapter{
		/**
		 * The three titles fix getCount at 3, and their order matches getItem: video, image,
		 * locked.
		 */
		private final String[] titles = {
				context.getResources().getString(R.string.video_library),
				context.getResources().getString(R.string.image_library),
				context.getResources().getString(R.string.lock_library)};
			public MyPagerAdapter(FragmentManager fm) {
				super(fm);
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public Fragment getItem(int position) {
				
				Fragment fragment=null;
				
				switch (position) {
				case 0:
					if (videoFragment==null){
						videoFragment=new LocalVideoFrag();
					}
					fragment=videoFragment;
					break;
				case 1:
					if (imageFragment==null){
						imageFragment=new LocalImageFrag();
					}
					fragment=imageFragment;
					break;
				case 2:
					if (lockedFragment==null){
						lockedFragment=new LocalLockedFrag();
					}
					fragment=lockedFragment;
					break;
				// Positions outside 0 to 2 return null; getCount keeps the pager from asking for
				// them.
				default:
					break;
				}
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A recreated screen gets back the pages it had, not getItem's: the fields follow them.
				Object fragment = super.instantiateItem(container, position);
				if (position == 0)
					videoFragment = (LocalVideoFrag) fragment;
				else if (position == 1)
					imageFragment = (LocalImageFrag) fragment;
				else if (position == 2)
					lockedFragment = (LocalLockedFrag) fragment;
				return fragment;
			}
		}
}
