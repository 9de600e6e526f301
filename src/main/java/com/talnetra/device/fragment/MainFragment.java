/*
 * Base for main-screen pages that share one container. Each page's root view is shown or hidden to
 * follow its user-visible hint, and toPage lets a page switch screens.
 */
package com.talnetra.device.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.utils.Tools;

/**
 * 主界面各页面的基类：页面都叠放在同一个容器中，只显示当前页
 */
public class MainFragment extends Fragment {

    public MainFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUserVisibleHint can arrive before the view exists, while getView is still null; this
        // applies the stored hint once the view is created.
        view.setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        View view = getView();
        if (view != null) {
            view.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 切换主界面页面
     */
    public void toPage(int page) {
        // When Tools.main gives null, the switch request is dropped silently.
        MainActivity main = Tools.main(getActivity());
        if (main != null) {
            main.switchPage(page);
        }
    }
}
