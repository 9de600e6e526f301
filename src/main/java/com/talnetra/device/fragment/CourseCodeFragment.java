/*
 * Lets the coach pick a training course code from two swipeable lists, one per training part.
 * Picking a code stores it in the static MainActivity.CourseCode and switches the main screen to
 * page 0. The back button switches to page 1 without changing the code.
 */
package com.talnetra.device.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.adapter.CourseCodeAdapter;

import java.util.ArrayList;

/**
 * 课程编码 (非预约/传统模式)：教练为未预约的学员选择培训课程，然后学员登录
 */
public class CourseCodeFragment extends MainFragment {

    public CourseCodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_course_code, null);
        // List order fixes pager positions: index 0 holds part 2 codes and index 1 holds part 3
        // codes.
        ArrayList<ListView> lists = new ArrayList<>();
        lists.add(courseList(R.array.course_code_part2));
        lists.add(courseList(R.array.course_code_part3));
        ViewPager pager = view.findViewById(R.id.vp_course_code);
        pager.setAdapter(new CourseCodeAdapter(lists));
        //教练培训第三部分时先显示第三部分的课程
        pager.setCurrentItem("3".equals(MainActivity.CoursePart) ? 1 : 0);
        view.findViewById(R.id.tv_back_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPage(1);
            }
        });
        return view;
    }

    private ListView courseList(int codesRes) {
        // Final so the click listener indexes the same array the list displays; the clicked
        // position maps straight to a code.
        final String[] codes = getResources().getStringArray(codesRes);
        ListView lv = new ListView(getActivity());
        lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, codes));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.CourseCode = codes[position];
                toPage(0);
            }
        });
        return lv;
    }
}
