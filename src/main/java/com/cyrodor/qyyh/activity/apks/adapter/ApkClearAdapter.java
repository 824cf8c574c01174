/*
 * Lists APK files as RecyclerView rows showing the package icon, name, path, size and a check
 * mark. getItemViewType sorts each position into an APK row or a hidden placeholder, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then sends the holder to
 * addApk or addZhanWei. Taps on a check mark are reported through OnItemClickListener, which
 * setOnItemClickListener must install before the first tap.
 */
package com.cyrodor.qyyh.activity.apks.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.adapter.viewholder.ImageViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.utils.APKUtil;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.util.ArrayList;

public class ApkClearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. They must differ so that RecyclerView keeps a separate holder pool for
     * each type.
     */
    private final int APK_ITEM = 1;
    private static final int ITEM_ZHANWEI = 88;

    /**
     * The caller's list is kept by reference, so changes the caller makes are what gets shown,
     * once a notify call tells RecyclerView about them.
     */
    private ArrayList<FileEntity> mDataset;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    private Context mContext;

    public ApkClearAdapter(ArrayList<FileEntity> mDataset, Context mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case APK_ITEM:
                return new ImageViewHolder(inflater.inflate(R.layout.image_item, parent, false));
            case ITEM_ZHANWEI:
                return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // instanceof is false only for a null element, so every non-null entry becomes an APK row
        // and a null slot becomes a placeholder.
        if (mDataset.get(position) instanceof FileEntity) {
            return APK_ITEM;
        } else {
            return ITEM_ZHANWEI;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // An exception thrown while binding is printed and swallowed, so the list keeps scrolling
        // and the failing row keeps whatever the reused holder showed before.
        try {
            int itemViewType = getItemViewType(position);
            if (itemViewType == ITEM_ZHANWEI) {
                addZhanWei(holder, position);
            } else if (itemViewType == APK_ITEM) {
                addApk(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apk item
     */
    public void addApk(RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        final FileEntity apkClearBean = mDataset.get(position);
        // The icon is read from the APK file, as the other file screens do. setBackground exists
        // only from API 16. Below that the icon keeps its previous background, possibly one from
        // a recycled row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.image_imageView.setBackground(APKUtil.getApkIcon(mContext, apkClearBean.getFile().getPath()));
        }
        viewHolder.image_name.setText(apkClearBean.getFile().getName());
        viewHolder.image_path.setText(apkClearBean.getFile().getPath());
        viewHolder.image_size.setText(UtilsSystem.toFileSize(apkClearBean.getFile().length()));
        // Both states are set on every bind because holders are reused; without the else branch a
        // row could show the check mark of an earlier row.
        if (apkClearBean.isCheck()) {
            viewHolder.image_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.image_check.setBackgroundResource(R.drawable.sel_nor);
        }
        // At tap time the handler reads the entity's flag, reports the opposite state with the
        // position captured at bind, and then swaps the drawable. The adapter never writes
        // isCheck, so the flag only changes if the listener updates the entity.
        viewHolder.image_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apkClearBean.isCheck()) {
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.image_check.setBackgroundResource(R.drawable.sel_nor);
                } else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.image_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });
    }

    /**
     * 占位空item
     */
    public void addZhanWei(RecyclerView.ViewHolder holder, int position) {
        ZhanWeiViewHolder zhanWeiHolder = (ZhanWeiViewHolder) holder;
        if (zhanWeiHolder != null){
            // GONE takes placeholder rows out of the layout. The visibility is never set back, and
            // this holds because this holder type is only ever bound to placeholder positions.
            zhanWeiHolder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * The tap handler uses mOnItemClickListener without a null check, so this must be called
     * before any row can be tapped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, boolean isChecked);
    }


}
