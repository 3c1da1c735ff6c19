package com.ibm.ism.pmchg.util;

import java.util.Date;

/**
 * One window of a change window schedule: the start and end that
 * PmChgChangeWindowScheduleUtil.getSchedule() computes from a date pattern.
 */
public class PmChgChangeWindow {

    public Date startDate;

    public Date endDate;

    public PmChgChangeWindow(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
