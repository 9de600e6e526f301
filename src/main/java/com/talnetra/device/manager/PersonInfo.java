/*
 * At construction, takes the coach from the most recent sign-in record, then the first student of
 * that coach who signed in after that moment, and exposes both serial numbers.
 */
package com.talnetra.device.manager;

import com.talnetra.device.App;
import com.talnetra.device.db.Coach;
import com.talnetra.device.db.Student;
import com.talnetra.device.db.gen.CoachDao;
import com.talnetra.device.db.gen.StudentDao;

public class PersonInfo {

    public String getStudentSN() {
        return studentSN;
    }

    public String getCoachSN() {
        return coachSN;
    }


    private String studentSN;
    private String coachSN;

    /**
     * The coach query uses the DAO passed in, but the student query goes through App.DB. With no
     * sign-in record, both fields stay null.
     */
    public PersonInfo(CoachDao coachDao) {
        //最后一次签到的教练
        Coach lastSignCoach= coachDao.queryBuilder().orderDesc(CoachDao.Properties.Time).limit(1).unique();

        //判断签到数据库是否有签到数据
        if(lastSignCoach==null){
            //数据库没有签到数据
            return;
        }

        //有签到数据 获取教练编号 时间
        coachSN = lastSignCoach.getCoachSn();
        long signCoachTime = lastSignCoach.getTime();

        //查询下一个学员
        Student student = App.DB.getStudentDao().queryBuilder()
                .where(StudentDao.Properties.StuCoachSn.eq(coachSN) //这个教练的学员
                        ,StudentDao.Properties.Time.gt(signCoachTime)//签到时间后的第一个学员
                ).orderAsc(StudentDao.Properties.Time).limit(1).unique();

        // A found coach with no later student leaves studentSN as an empty string, not null.
        if(student==null){
            //这个教练没有下一个学员
            studentSN="";
            return;
        }

        studentSN = student.getStudentSn();
    }



}
