/*
 * Remote job plan interface; adds no methods to its parent.
 */
package com.ibm.ism.pmgui.app.jobplan;

import psdi.app.jobplan.JobPlanRemote;

public interface PmGuiJobPlanRemote extends JobPlanRemote
{

}
