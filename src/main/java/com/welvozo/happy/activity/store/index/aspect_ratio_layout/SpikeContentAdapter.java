/*
 * Horizontal product list of the flash-sale floor. It binds each ItemContentListBean from the list
 * it is given to one inflated cell. Each cell shows an image URL, a title and a subtitle. Holder
 * looks up the three views once per cell so that binding only sets their values.
 */
package com.welvozo.happy.activity.store.index.aspect_ratio_layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.gsonBean.ShopMainJsonBean;

import java.util.List;

/**
 * 秒杀楼层的横向商品列表：每格显示图片、标题（价格）和副标题
 */
public class SpikeContentAdapter extends RecyclerView.Adapter<SpikeContentAdapter.Holder> {

    private Context mContext;
    private List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> mDatas;

    public SpikeContentAdapter(Context context, List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.homerecycle_item_spike_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Reads the bean at the same position the RecyclerView asks for, so the list must not
        // shrink without the adapter being notified.
        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean bean = mDatas.get(position);
        // The image is loaded from the bean's URL string through Fresco's SimpleDraweeView.
        holder.image.setImageURI(bean.imageUrl);
        holder.title.setText(bean.itemTitle);
        holder.subTitle.setText(bean.itemSubTitle);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the three child views found once per inflated cell.
     */
    static class Holder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView title, subTitle;

        Holder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.spike_item_img);
            title = (TextView) itemView.findViewById(R.id.spike_item_title);
            subTitle = (TextView) itemView.findViewById(R.id.spike_item_sub_title);
        }
    }
}
