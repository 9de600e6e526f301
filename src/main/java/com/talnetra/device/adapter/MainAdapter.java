/*
 * Supplies the four main screens to a ViewPager. The position constants choose which fragment
 * getItem returns. Each fragment is created lazily by its getter on the first request and then
 * kept in a field. Later calls, whether from getItem or from code holding this adapter, therefore
 * get the same instance.
 */
package com.talnetra.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnetra.device.fragment.CourseCodeFragment;
import com.talnetra.device.fragment.StudentTimeFragment;
import com.talnetra.device.fragment.TeacherAuthFragment;
import com.talnetra.device.fragment.TeacherListFragment;

public class MainAdapter extends FragmentPagerAdapter{
    public static final String TAG = "MainAdapter";
    /**
     * Page positions run from 0 to 3, and getCount returns 4 to match these four values.
     */
    public static final int T_AUTH=0;
    public static final int T_TEACHER_LIST=1;
    public static final int T_STUDENT_TIME=2;
    public static final int T_COURSE_CODE=3;
    private TeacherAuthFragment teacherAuthFragment;
    private TeacherListFragment teacherListFragment;
    private StudentTimeFragment studentTimeFragment;//学生列表时间
    private CourseCodeFragment courseCodeFragment;//课程二维码
    public MainAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Each of the four getters returns the cached fragment, or creates and stores one on the first
     * call.
     */
    public TeacherAuthFragment getTeacherAuthFragment() {
        if(teacherAuthFragment==null)
            return teacherAuthFragment= new TeacherAuthFragment();
        else
            return teacherAuthFragment;
    }

    public CourseCodeFragment getCourseCodeFragment() {
        if(courseCodeFragment==null)
            return courseCodeFragment= new CourseCodeFragment();
        else
            return courseCodeFragment;
    }

    public TeacherListFragment getTeacherListFragment() {
        if(teacherListFragment==null)
            return teacherListFragment= new TeacherListFragment();
        else
            return teacherListFragment;
    }

    public StudentTimeFragment getStudentTimeFragment() {
        if(studentTimeFragment==null)
            return studentTimeFragment= new StudentTimeFragment();
        else
            return studentTimeFragment;
    }



    /**
     * FragmentPagerAdapter calls this only when its FragmentManager has no fragment yet for the
     * position. Any position outside 0 to 3 falls back to the auth fragment.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case T_AUTH:
                return getTeacherAuthFragment();
            case T_TEACHER_LIST:
                return getTeacherListFragment();
            case T_STUDENT_TIME:
                return getStudentTimeFragment();
            case T_COURSE_CODE:
                return getCourseCodeFragment();
            default:
                return getTeacherAuthFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
