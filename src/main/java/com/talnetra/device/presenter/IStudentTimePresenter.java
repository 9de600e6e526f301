/*
 * Declares the calls of a student session timing presenter: starting from a student model or a
 * saved course, period record upload, and the logout request, send and response steps.
 */
package com.talnetra.device.presenter;

import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.model.StudentLogoutResponse;
import com.talnetra.device.model.StudentModel;

public interface IStudentTimePresenter {
    void init(StudentModel spModel);
    void exitAction();
    void exitEvent();
    void exitResp(StudentLogoutResponse resp);
    void onDestroy();
    void reqExit();
    void uploadPeriodRecord(int recordIncre);
    void judgeStuExit();
    void restoreScene(CourseInfo courseInfo);

    void startTiming();
}
