/*
 * Drives a ListView of people cards headed by a banner row. Row 0 is the header and each row n
 * after it shows list entry n - 1. getView makes or reuses a holder for the row's type, then binds
 * it. Binding the header, while belong is set, requests the banner entries over the network each
 * time, parses them with fastjson and sets the pages on that holder's banner from the callback.
 * updata replaces the list, and updataPositionData stores banner data and redraws the rows.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BigWanListEntity;
import com.dramedor.wantake.entity.ShiftingPositionEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainBigWanAdapter extends BaseNewAdapter {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument.
     */
    private List<BigWanListEntity.DataBean> list = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Sent with the banner request. When it is null or blank, the banner is never loaded.
     */
    private String belong;
    //滚动视图
    private List<ShiftingPositionEntity.DataBean> ShiftingPositionData;


    /**
     * The builder sets each placeholder twice and keeps the last value, so mine_name is shown
     * while loading, for an empty URI and on failure.
     */
    public MainBigWanAdapter(Context context, List<BigWanListEntity.DataBean> list, String belong) {
        super(context);
        this.belong = belong;
        this.context = context;
        this.list = list;
        //申请基本的图片加载配置 这是配置属性
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.upload_img)   // 空的 Uri 时显示的图片资源
                .showImageOnFail(R.mipmap.upload_img)    // 加载失败时显示的图片
                .showImageOnLoading(R.mipmap.mine_name)
                .showImageForEmptyUri(R.mipmap.mine_name)
                .showImageOnFail(R.mipmap.mine_name)
                .cacheInMemory(true)                      //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                        //设置下载的图片是否缓存在SD卡中
                .build();                                 //创建配置过得DisplayImageOption对象
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // One row is added for the header, so an empty list still gives one row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one for the header, so this is valid only for positions 1 and up.
        return list.get(position - 1);
    }

    @Override
    public int getItemViewType(int pos) {
        // With two view types, the ListView hands back only a view of the same type, so the tag
        // cast below matches the row.
        return pos == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        TitleHolder titleHolder = null;
        int type = getItemViewType(position);
        // New views come from the setup methods, which tag their holder. A reused view gives its
        // holder back through the tag.
        if (convertView == null) {
            switch (type) {
                case 0:
                    titleHolder = new TitleHolder();
                    convertView = setupTitleView(convertView, position, titleHolder);
                    break;
                case 1:
                    itemHolder = new ItemHolder();
                    convertView = setupItemView(convertView, position, itemHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case 1:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                // Without a non-blank belong, the header view is returned without binding anything
                // to the banner.
                if (belong != null && belong.trim().length() > 0) {
                    setupTitleData(titleHolder, position);
                }
                break;
            case 1:
                setupItemData(itemHolder, position);
                break;
        }
        return convertView;
    }

    /**
     * 创建Item布局
     *
     * @param convertView
     * @param position
     * @param itemHolder
     * @return
     */
    private View setupItemView(View convertView, final int position, ItemHolder itemHolder) {
        View view = LayoutInflater.from(context).inflate(R.layout.big_wan_item_layout, null);
        itemHolder.userHead = (CircleImageView) view.findViewById(R.id.big_wan_headview);
        itemHolder.big_wan_name = (TextView) view.findViewById(R.id.big_wan_name);
        itemHolder.big_wan_author = (TextView) view.findViewById(R.id.big_wan_author);
        itemHolder.big_wan_describe = (TextView) view.findViewById(R.id.big_wan_describe);
        itemHolder.big_wan_call_nub = (TextView) view.findViewById(R.id.big_wan_call_nub);
        // The holder is stored on the view so later getView calls can reuse it.
        view.setTag(itemHolder);

        return view;
    }

    /**
     * 创建Title布局
     *
     * @param convertView
     * @param position
     * @param titleHolder
     * @return
     */
    private View setupTitleView(View convertView, int position, TitleHolder titleHolder) {

        View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_title_layout, null);
        titleHolder.convenientBanner = (ConvenientBanner) view.findViewById(R.id.main_convenientBanner);
        // Auto-paging starts with a 5000 ms interval as soon as the header view is built.
        titleHolder.convenientBanner.startTurning(5000);
        view.setTag(titleHolder);
        return view;
    }

    /**
     * 设置Item布局数据
     *
     * @param itemHolder
     * @param position
     */
    private void setupItemData(ItemHolder itemHolder, int position) {
        itemHolder.big_wan_name.setText(list.get(position - 1).getUsername());
        itemHolder.big_wan_author.setText(list.get(position - 1).getDuty());
        itemHolder.big_wan_describe.setText(list.get(position - 1).getIntro());
        // The call count is followed by a fixed Chinese suffix saying how many people have called
        // this person.
        itemHolder.big_wan_call_nub.setText(list.get(position - 1).getTelnum() + "人向他通话");
        imageLoader.displayImage(list.get(position - 1).getFacepath(), itemHolder.userHead, options);

    }

    /**
     * 设置Title布局数据
     *
     * @param titleHolder
     * @param position
     */
    private void setupTitleData(final TitleHolder titleHolder, int position) {
        // A request goes out on every header bind. The onError body is empty, so a failed request
        // leaves the banner as it was.
        NetWorkManager.getShiftingPosition(belong, "", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                ShiftingPositionEntity positionEntity = JSON.parseObject(response, ShiftingPositionEntity.class);
                // Only a status of "1" sets pages; any other status is ignored.
                if (positionEntity.getStatus().equals("1")) {
                    // The fetched list overwrites whatever updataPositionData stored before.
                    ShiftingPositionData = positionEntity.getData();
                    titleHolder.convenientBanner.setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, ShiftingPositionData)
                            .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
                }
            }
        });
    }

    public void updata(List<BigWanListEntity.DataBean> list) {
        // The list is replaced by reference and every row is redrawn.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 有参数的滚动视图数据
     *
     * @param ShiftingPositionData
     */
    public void updataPositionData(List<ShiftingPositionEntity.DataBean> ShiftingPositionData) {
        // Redrawing rebinds the header, which fetches the banner data again.
        this.ShiftingPositionData = ShiftingPositionData;
        notifyDataSetChanged();
    }

    //滚动视图的holder
    class TitleHolder {
        ConvenientBanner convenientBanner;
    }

    //Item的holder
    class ItemHolder {
        CircleImageView userHead;
        TextView big_wan_name;
        TextView big_wan_author;
        TextView big_wan_describe;
        TextView big_wan_call_nub;

    }
}
