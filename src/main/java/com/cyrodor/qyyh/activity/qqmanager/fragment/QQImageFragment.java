package com.cyrodor.qyyh.activity.qqmanager.fragment;

import com.cyrodor.qyyh.activity.qqmanager.QQFilesActivity;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXImageFragment;
import com.cyrodor.qyyh.entity.QQImageEntity;
import com.cyrodor.qyyh.entity.WXImageEntity;
import com.cyrodor.qyyh.entity.WXImageFileEntity;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The QQ image tab: the WeChat image tab over QQFilesActivity's day groups, which it reads
 * when their scan has ended. Each group is shown with the same file entities, so checks and
 * deletes act on them.
 */
public class QQImageFragment extends WXImageFragment {

    @Override
    protected List<WXImageEntity> imageGroups() {
        final List<QQImageEntity> groups = ((QQFilesActivity) getContext()).getQqImageEntityList();
        return new AbstractList<WXImageEntity>() {
            @Override
            public WXImageEntity get(int index) {
                WXImageEntity shown = new WXImageEntity();
                shown.setTime(groups.get(index).getTime());
                shown.setWxImageFileEntities(new ArrayList<WXImageFileEntity>(groups.get(index).getQqImageFileEntities()));
                return shown;
            }

            @Override
            public int size() {
                return groups.size();
            }
        };
    }
}
