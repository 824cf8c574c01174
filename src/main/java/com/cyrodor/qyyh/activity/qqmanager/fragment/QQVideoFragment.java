package com.cyrodor.qyyh.activity.qqmanager.fragment;

import com.cyrodor.qyyh.activity.qqmanager.QQFilesActivity;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXVideoFragment;
import com.cyrodor.qyyh.entity.QQVideoEntity;
import com.cyrodor.qyyh.entity.WXVideoEntity;
import com.cyrodor.qyyh.entity.WXVideoFileEntity;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The QQ video tab: the WeChat video tab over QQFilesActivity's day groups, which it reads
 * when their scan has ended. Each group is shown with the same file entities, so checks and
 * deletes act on them.
 */
public class QQVideoFragment extends WXVideoFragment {

    @Override
    protected List<WXVideoEntity> videoGroups() {
        final List<QQVideoEntity> groups = ((QQFilesActivity) getContext()).getQqVideoEntityList();
        return new AbstractList<WXVideoEntity>() {
            @Override
            public WXVideoEntity get(int index) {
                WXVideoEntity shown = new WXVideoEntity();
                shown.setTime(groups.get(index).getTime());
                shown.setWxVideoFileEntities(new ArrayList<WXVideoFileEntity>(groups.get(index).getQqVideoFileEntities()));
                return shown;
            }

            @Override
            public int size() {
                return groups.size();
            }
        };
    }
}
