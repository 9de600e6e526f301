/*
 * Operations the coach's booked-student page exposes: header values, list adapter, photos, toasts,
 * page switches and stopping the refresh.
 */
package com.talnetra.device.view;

import android.widget.ListAdapter;

/**
 * 教练登录后的学员列表页面
 */
public interface ITeacherListView {

    void initView(String subCode, String carNumber, String coachNum);

    void takePic(int type, int index);

    void toast(String message);

    void setAdapter(ListAdapter adapter);

    void toPage(int page);

    void stopRefreshing();
}
