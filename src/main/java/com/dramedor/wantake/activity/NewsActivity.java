/*
 * Builds a five-tab message centre. Each tab is a NewsFragment built by getInstance with index 0
 * to 4, paged by a ViewPager that is linked to a TabLayout. Five dot images mark unread tabs. The
 * "noreadtype" extra sets them, selecting a page hides that page's dot, and a back press stores
 * the codes of the dots still shown for tabs 2 to 5 in MainActivity.hasNewMessage. The clear view
 * asks for confirmation and then empties the current tab.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**我的消息更新
 */
public class NewsActivity extends BaseNewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView news_empty;
	/**
	 * Pager position i matches dot news_(i+1) and unread code i+1.
	 */
	private ImageView news_one,news_two,news_three,news_four,news_five;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private List<NewsFragment> list_fg;
	private List<String> list_titles;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_mine_news);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setupView() {
		news_one = (ImageView)findViewById(R.id.news_one);
		news_two = (ImageView)findViewById(R.id.news_two);
		news_three = (ImageView)findViewById(R.id.news_three);
		news_four = (ImageView)findViewById(R.id.news_four);
		news_five = (ImageView)findViewById(R.id.news_five);
		news_empty = (TextView)findViewById(R.id.news_empty);
		news_empty.setOnClickListener(this);

		mTabLayout = (TabLayout)findViewById(R.id.news_tab);
		mViewPager = (ViewPager)findViewById(R.id.news_vp);

		// Titles are read by position, so their order must match the fragments in list_fg.
		list_titles = new ArrayList<>();
		list_titles.add("通话");
		list_titles.add("评论");
		list_titles.add("赞");
		list_titles.add("收藏");
		list_titles.add("系统");

		list_fg = new ArrayList<>();

		list_fg.add(NewsFragment.getInstance(0));
		list_fg.add(NewsFragment.getInstance(1));
		list_fg.add(NewsFragment.getInstance(2));
		list_fg.add(NewsFragment.getInstance(3));
		list_fg.add(NewsFragment.getInstance(4));





		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);

		// The tabs take their labels from the adapter's getPageTitle.
		mTabLayout.setupWithViewPager(mViewPager);

		mViewPager.addOnPageChangeListener(this);


		// Example: "2,4" makes news_two and news_four visible; code "1" hides news_one, and
		// unknown codes are ignored.
		String noreadtype = getIntent().getStringExtra("noreadtype");
		if (!TextUtils.isEmpty(noreadtype)){
			for (String tab :noreadtype.split(",")){
				switch (tab){
					case "1":
						news_one.setVisibility(View.GONE);
						break;
					case "2":
						news_two.setVisibility(View.VISIBLE);
						break;
					case "3":
						news_three.setVisibility(View.VISIBLE);
						break;
					case "4":
						news_four.setVisibility(View.VISIBLE);
						break;
					case "5":
						news_five.setVisibility(View.VISIBLE);
						break;
				}
			}

		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setModel() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_empty:
				quitPopupWindow(v);

				break;
		}

	}
	public void quitPopupWindow(View view){
		// Inflated without a parent, because the dialog supplies the window.
		View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
		final TextView ok = (TextView) contentView.findViewById(R.id.ok);
		TextView no = (TextView) contentView.findViewById(R.id.no);
		TextView camera = (TextView) contentView.findViewById(R.id.camera);
		camera.setText("是否清空所有消息？");
		final Dialog dialog = new Dialog(context);
		// The title feature must be requested before setContentView, or the dialog rejects it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clears only the messages of the tab currently shown, through the fragment the pager
				// holds under its tag: after a restart that is the restored one, not list_fg's.
				((NewsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_vp + ":" + mViewPager.getCurrentItem())).doEmpty();

			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Opening a page counts as reading it, so that page's dot is hidden.
		switch (position){
			case 0:
				news_one.setVisibility(View.GONE);
				break;
			case 1:
				news_two.setVisibility(View.GONE);
				break;
			case 2:
				news_three.setVisibility(View.GONE);
				break;
			case 3:
				news_four.setVisibility(View.GONE);
				break;
			case 4:
				news_five.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onBackPressed() {
		// Example: if only the dots for tabs 3 and 5 are shown, the list becomes ["3", "5"];
		// news_one is not checked.
		ArrayList<String> list = new ArrayList<>();
		if (news_two.getVisibility()== View.VISIBLE){
			list.add("2");
		}
		if (news_three.getVisibility()==View.VISIBLE){
			list.add("3");

		}
		if (news_four.getVisibility()==View.VISIBLE){
			list.add("4");

		}
		if (news_five.getVisibility()==View.VISIBLE){
			list.add("5");

		}
		// Stored before super.onBackPressed closes the activity.
		MainActivity.hasNewMessage = list;
		super.onBackPressed();
	}

	/**
	 * Fragments come from the prebuilt list_fg. After a restart the fragment manager brings back the
	 * earlier ones under the pager's tags, and getItem is not asked again.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * Fragments are kept by the given manager, and the tags it creates for them are what
		 * quitPopupWindow looks up.
		 */
		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return list_titles.get(position);
		}

		@Override
		public int getCount()
		{
			// The page count follows list_fg, which must be at least as long as list_titles for
			// every title to be read.
			return list_fg.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			return list_fg.get(position);
		}

	}


}
