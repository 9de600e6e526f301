/*
 * Operations the student-training page offers to the code driving it: timer updates each second
 * and each minute, photo, camera and page changes, and reads of mileage, speeds, engine speed and
 * extra GNSS data (the last as a Netty ByteBuf).
 */
package com.talnetra.device.view;

import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.model.AddInfos;
import com.talnetra.device.model.PosInfo;

import io.netty.buffer.ByteBuf;

/**
 * 学员培训页面
 */
public interface IStuTimeView {

    void updateTimeForSec(int stuStudyTime);

    void updateTimeForMin(CourseInfo courseInfo);

    void takePic(int flag, int time);

    void initView(CourseInfo courseInfo);

    void resetView();

    int getMileage();

    PosInfo getPosInfo();

    void timeHintAction(int msg);

    void resetCamera();

    void toPage(int state);

    AddInfos.Mileage getExtMileage();

    AddInfos.EngineSpin getExtRotateSpeed();

    float getMaxSateLocationSpeed();

    int getDrivingRecordSpeed();

    ByteBuf getExtGNSS();

    void resetMileage();

    void restoreMileage(int mileage);
}
