/*
 * Shows a list of AppEntity rows, each with an icon, a name, a size or package name, and a check
 * mark, and passes taps to an OnItemClickListener that the host sets. getItemViewType picks a row
 * type for each position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * sends the holder to addApp or addZhanWei by that same type. The constructor keeps a reference to
 * the list, and getItemCount and every bind read from it. Changes the host makes to that list
 * therefore show once the adapter is notified.
 */
package com.cyrodor.qyyh.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.adapter.viewholder.AppViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.AppEntity;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.util.ArrayList;

public class AppsManagerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<AppEntity> mDataset;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * These two values are the view types that getItemViewType, onCreateViewHolder and
     * onBindViewHolder must agree on, so they have to stay distinct.
     */
    private static final int ITEM_ZHANWEI = 88;
    private final int APP_ITEM = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // Any exception while binding is printed and swallowed, so the list keeps scrolling. The
       // affected holder may then be only partly updated from its earlier row.
       try {
            int viewType = getItemViewType(position);
            if (viewType == ITEM_ZHANWEI) {
                addZhanWei(holder, position);
            } else if (viewType == APP_ITEM) {
                addApp(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
       }
    }

    /**
     * OnItemClick fires on an icon tap with the entity. OnCheckClick fires on a row tap with the
     * checked state the row should now take, which is the opposite of the entity's current
     * isCheck.
     */
    public interface OnItemClickListener {
        void OnItemClick(int pos, AppEntity bean);
        void OnCheckClick(int pos, boolean isCheck);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * The list is stored as given, not copied. The inflater is built once from the context and
     * reused for every row.
     */
    public AppsManagerAdapter(ArrayList<AppEntity> mAdvertListData, Context mContext) {
        mDataset = mAdvertListData;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case APP_ITEM:
                return new AppViewHolder(inflater.inflate(R.layout.item_app_layout, parent, false));
            case ITEM_ZHANWEI:
                return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
        }
        // Any type other than the two above yields null, but getItemViewType only ever returns
        // those two.
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry of this list is always an AppEntity, so only a null entry takes the
        // ITEM_ZHANWEI branch and is later hidden by addZhanWei.
        if (mDataset.get(position) instanceof AppEntity) {
            return APP_ITEM;
        } else {
            return ITEM_ZHANWEI;
        }
    }

    public void addZhanWei(RecyclerView.ViewHolder holder, int position) {
        ZhanWeiViewHolder zhanWeiViewHolder = (ZhanWeiViewHolder) holder;
        if (zhanWeiViewHolder == null) {
            return;
        } else {
            // RecyclerView only reuses a holder for rows of the same view type, so this GONE
            // setting never carries over to an app row.
            zhanWeiViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    public void addApp(RecyclerView.ViewHolder holder,final int position) {
        final AppViewHolder viewHolder = (AppViewHolder)holder;
        final AppEntity appBean = mDataset.get(position);

        // setBackground needs API 16. On older devices the icon is not set here, so a recycled
        // holder keeps the icon it showed before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.app_icon.setBackground(appBean.getDrawable());
        }

        viewHolder.app_name.setText(appBean.getName());
        if(appBean.getSize() > 0) {
            long apkSize = appBean.getSize() / (1024 * 1024);
        }

        // A positive byte size is shown as "应用大小:" plus the formatted size. A size of zero or less
        // falls back to showing the package name.
        if (appBean.getSize() > 0) {
            viewHolder.app_size.setText("应用大小:"+ UtilsSystem.toFileSize(appBean.getSize()));
        }else {
            viewHolder.app_size.setText(appBean.getPackageName());
        }

        // The check image is set again on every bind because holders are recycled and would
        // otherwise show another row's state.
        if (appBean.isCheck()){
            viewHolder.app_check.setBackgroundResource(R.drawable.sel_check);
        }else {
            //设置未选中图片
            viewHolder.app_check.setBackgroundResource(R.drawable.sel_nor);
        }

        // The row tap reports the inverted isCheck and flips the image at once, but it does not
        // change appBean. The host must update the entity's check flag, or the next tap reports
        // the same value again.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置选中时要执行的方法
                if (appBean.isCheck()){
                    mOnItemClickListener.OnCheckClick(position, false);
                    viewHolder.app_check.setBackgroundResource(R.drawable.sel_nor);
                }else {
                    mOnItemClickListener.OnCheckClick(position, true);
                    viewHolder.app_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        // An icon tap passes the position captured at bind time together with the bound entity,
        // and it is skipped while no listener is set.
        viewHolder.app_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position, appBean);
                }
            }
        });

    }
}
