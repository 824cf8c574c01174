package com.cyrodor.qyyh.activity.qqmanager.fragment;

import com.cyrodor.qyyh.activity.qqmanager.QQFilesActivity;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXVoiceFragment;
import com.cyrodor.qyyh.entity.QQVoiceEntity;
import com.cyrodor.qyyh.entity.WXVoiceEntity;
import com.cyrodor.qyyh.entity.WXVoiceFileEntity;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The QQ voice tab: the WeChat voice tab over QQFilesActivity's day groups, which it reads
 * when their scan has ended. Each group is shown with the same file entities, so checks and
 * deletes act on them.
 */
public class QQVoiceFragment extends WXVoiceFragment {

    @Override
    protected List<WXVoiceEntity> voiceGroups() {
        final List<QQVoiceEntity> groups = ((QQFilesActivity) getContext()).getQqVoiceEntityList();
        return new AbstractList<WXVoiceEntity>() {
            @Override
            public WXVoiceEntity get(int index) {
                WXVoiceEntity shown = new WXVoiceEntity();
                shown.setTime(groups.get(index).getTime());
                shown.setWxVoiceFileEntities(new ArrayList<WXVoiceFileEntity>(groups.get(index).getQqVoiceFileEntities()));
                return shown;
            }

            @Override
            public int size() {
                return groups.size();
            }
        };
    }
}
