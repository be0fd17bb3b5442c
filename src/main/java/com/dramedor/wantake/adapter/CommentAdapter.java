/*
 * Renders a list of comments, each row showing the commenter's avatar, name, formatted time and
 * text, plus an optional "@" target and an optional step label. getView inflates a fresh
 * comment_item_layout on every call and ignores convertView, so each row starts from the layout's
 * default state. Tapping the avatar passes the commenter's uid to UIManager.showOtherActivity.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CommentEntity;
import com.dramedor.wantake.entity.CommentEntity.DataEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ViewHolder;
import com.dramedor.wantake.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor and by setList; getCount calls size() directly, so this must not
	 * be null.
	 */
	private List<DataEntity> list = new ArrayList<CommentEntity.DataEntity>();

	private Context mContext;
	
	protected ImageLoader mImageLoader ;
	
	protected DisplayImageOptions options;
	/**
	 * Constructor
	 * @param list 相应的评论列表数据
	 */
	public CommentAdapter(Context mContext, List<DataEntity> list) {
		super();
		this.list = list;
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
		// Avatar options: one placeholder image covers loading, an empty URI and failure, and
		// IN_SAMPLE_INT shrinks large pictures by whole-number factors while decoding.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.mipmap.mine_name)
				.showImageForEmptyUri(R.mipmap.mine_name)
				.showImageOnFail(R.mipmap.mine_name).build();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, null);
		CircleImageView headView = ViewHolder.get(view, R.id.comment_item_headview);
		TextView userName = ViewHolder.get(view, R.id.comment_item_name);
		TextView message = ViewHolder.get(view, R.id.comment_item_message);
		TextView time = ViewHolder.get(view, R.id.comment_item_time);
		TextView toSomeOne =ViewHolder.get(view, R.id.to_some_one);
		TextView step = ViewHolder.get(view, R.id.comment_item_step);
		
		// Declared final so the avatar click listener can read the uid.
		final DataEntity entity = list.get(position);
		//头像 
		mImageLoader.displayImage(entity.getFacepath(), headView, options);
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIManager.getInstance().showOtherActivity(entity.getUid());
			}
		});
		 //用户名
		userName.setText(entity.getUsername());
		//评论时间
		time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(entity.getCommenttime())));
		//评论内容（自己的）
		if (entity.getCommentcontent().startsWith("@")) {
			// Text that starts with "@" has the "@" and then as many characters as the target name
			// removed. For example, content "@Tom nice" with commentobj "Tom" gives start 3, and
			// substring from 4 gives " nice".
			int start = entity.getCommentobj().length();
			
			message.setText(entity.getCommentcontent().substring(start + 1, entity.getCommentcontent().length()));
		} else {
			message.setText(entity.getCommentcontent());
		}
		
		
		// A target containing "评论" gets no "@" label; any other target is shown as "@" plus the
		// name.
		if (!entity.getCommentobj().contains("评论")) {
			toSomeOne.setText("@"+entity.getCommentobj());
		}
		// The step label appears when either field contains "步骤". It prefers atstep and falls back
		// to commentobj when atstep is empty. Because the row is new, the other case needs no
		// reset of visibility.
		if (entity.getCommentobj().contains("步骤") || entity.getAtstep().contains("步骤") ){
			step.setVisibility(View.VISIBLE);
			if (entity.getAtstep().equals("")) {
				step.setText(entity.getCommentobj());
			} else {
				step.setText(entity.getAtstep());
			}
		}
		
		return view;
	}

	public void setList(List<DataEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
