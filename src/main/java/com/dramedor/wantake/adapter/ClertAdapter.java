package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.MessageEntity;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ClertAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Messages in display order, replaced through setList; getCount treats null as an empty list.
	 */
	private List<MessageEntity> list; 

	private Context context;

	/**
	 * 右侧的文本
	 */
	public static final int VALUE_RIGHT_TEXT = 0;
	/**
	 * 右侧的图片
	 */
	public static final int VALUE_RIGHT_IMAGE1 = 1;
	/**
	 * 左侧的文本
	 */
	public static final int VALUE_LEFT_TEXT = 2;
	/**
	 * 左侧的图片
	 */
	public static final int VALUE_LEFT_IMAGE = 3;
	/**
	 * 右侧的图片
	 */
	public static final int VALUE_RIGHT_IMAGE2 = 4;
	/**
	 * ImageLoader 图像加载类
	 */
	private ImageLoader imageLoader;

	/**
	 * DisplayImageOptions是用于设置图片显示的类
	 */
	private DisplayImageOptions options;

	/**
	 * Obtained once from the context in the constructor and reused for every row inflation.
	 */
	private LayoutInflater mInflater;
	
	/**
	 * Per-row cache of child views; only the field for the row's own view type is filled, and the
	 * others stay null.
	 */
	class ViewHolderItem {
		private TextView LeftText;
		private ImageView LeftImage;
		private TextView RightText;
		private ImageView RightImage1;
		private ImageView RightImage2;
	}
	
	public ClertAdapter(Context context) {
		this.context = context;
		// Shared by all row images. RGB_565 uses two bytes per pixel instead of four, the loading
		// placeholder also stands in for an empty URI or a failed load, corners are rounded with a
		// 10-pixel radius, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.mipmap.homepage_loding)
				.showImageOnFail(R.mipmap.homepage_loding)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader = ImageLoader.getInstance();
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	public List<MessageEntity> getList() {
		return list;
	}


	/**
	 * Keeps the caller's list by reference and redraws, so changes made later to that same list
	 * appear only after another notifyDataSetChanged.
	 */
	public void setList(List<MessageEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public int getViewTypeCount() {
		// Matches the five VALUE_ constants, 0 to 4. ListView requires each getItemViewType result
		// to lie between 0 and this count minus one, so every getType() must return one of them.
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		MessageEntity msg = list.get(position);
		return msg.getType();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView only hands back a recycled view of the same type, so the holder taken from its
		// tag has exactly the field this type needs.
		int type = getItemViewType(position);
		ViewHolderItem holder;
		if (convertView == null) {
			holder = new ViewHolderItem();
			switch (type) {
			
			case VALUE_LEFT_TEXT://左侧的文本
				convertView = mInflater.inflate(R.layout.list_item_left_text, null);
				holder.LeftText = (TextView)convertView.findViewById(R.id.left_text);
				break;
			case VALUE_LEFT_IMAGE://左侧的图片
				convertView = mInflater.inflate(R.layout.list_item_left_iamge, null);
				holder.LeftImage = (ImageView)convertView.findViewById(R.id.left_iamge);
				holder.LeftImage.setTag(position);
				break;
			case VALUE_RIGHT_TEXT://右侧的文本
				convertView = mInflater.inflate(R.layout.list_item_right_text, null);
				holder.RightText = (TextView)convertView.findViewById(R.id.right_text);
				break;
			case VALUE_RIGHT_IMAGE1://右侧的图片
				convertView = mInflater.inflate(R.layout.list_item_right_iamge, null);
				holder.RightImage1 = (ImageView)convertView.findViewById(R.id.right_iamge);
				break;
			case VALUE_RIGHT_IMAGE2://右侧的图片
				convertView = mInflater.inflate(R.layout.list_item_right_iamge, null);
				holder.RightImage2 = (ImageView)convertView.findViewById(R.id.right_iamge);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolderItem)convertView.getTag();
	    }
		switch (type) {
		
		case VALUE_LEFT_TEXT://左侧的文本
			// The message value is the text itself for text rows and an image address for image
			// rows.
			holder.LeftText.setText(list.get(position).getValue());
			break;

		case VALUE_LEFT_IMAGE://左侧的图片
			imageLoader.displayImage(list.get(position).getValue(),holder.LeftImage,options,null);		
			break;
		case VALUE_RIGHT_TEXT://右侧的文本
			holder.RightText.setText(list.get(position).getValue());
			break;
		case VALUE_RIGHT_IMAGE1://右侧的图片
			imageLoader.displayImage(list.get(position).getValue(),holder.RightImage1,options,null);		
			// The listener is set again on every bind because a recycled row keeps the listener
			// from its previous position; the captured final position makes the tap open this
			// row's image.
			holder.RightImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow(v,list.get(position).getValue(),1);
				}
			});
			break;
		case VALUE_RIGHT_IMAGE2://右侧的图片
			imageLoader.displayImage("file://"+list.get(position).getValue(),holder.RightImage2,options,null);		
			holder.RightImage2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow(v,list.get(position).getValue(),4);
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {

	
	}

	//全屏显示大图，点击图片关闭
	private void showPopupWindow(View v,String path,int num) {
		View layout = LayoutInflater.from(context).inflate(R.layout.photoview_item, null);
        final PopupWindow pop = new PopupWindow(layout,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        pop.setTouchable(true);
        // Returning false passes every touch on to the popup's content, so the photo view still
        // gets its taps and zoom gestures.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pop.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        pop.showAtLocation(v, Gravity.CENTER, 0, -1000);
        ImageView img = (ImageView)layout.findViewById(R.id.photo_view);
        if (num==1) {
        	// These calls pass null options instead of this adapter's options, so the list's
        	// rounded-corner display is not applied here.
        	imageLoader.displayImage(path,img,null,null);
        } else {
        	imageLoader.displayImage("file://"+path,img,null,null);
        }
        
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(img);	
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				pop.dismiss();
			}
		});
    }
}
