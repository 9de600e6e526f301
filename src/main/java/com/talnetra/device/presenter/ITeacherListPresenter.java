/*
 * Declares the calls of a coach-side list presenter: setup from a teacher model, student login
 * from a class-list item, list request by password, coach exit, and restore from a saved coach
 * record.
 */
package com.talnetra.device.presenter;

import com.talnetra.device.db.CoachInfo;
import com.talnetra.device.model.TeacherModel;
import com.talnetra.device.model.StudentListModel;

public interface ITeacherListPresenter {
    void initInfos(TeacherModel teacherModel);
    void studentLogin(StudentListModel.ClassListBean item);
    void coachExit();
    void coachExitInit(int whichEvent);
    void onDestroy();
    void reqExit();
    void reqList(String pwd);
    void restoreScene(CoachInfo coachInfo);
    void exit();
}
