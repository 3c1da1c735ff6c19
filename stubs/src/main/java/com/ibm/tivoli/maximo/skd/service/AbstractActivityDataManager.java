// Stand-in for the scheduling add-on's activity data manager (AbstractActivityDataManager): the hook that its project
// loader (SKDAppService.getModel) calls on each activity it makes from a record; by default it adds nothing.
package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import psdi.mbo.MboRemote;

public class AbstractActivityDataManager
{
    public void loadActivity(MXActivity activity, String objectName, MboRemote mbo) throws SchedulerException
    {
    }

    public void loadActivity(MXActivity activity, String objectName, MXGanttModel model) throws SchedulerException
    {
    }
}
