/*
 * Remote interface for the job plan set; declares nothing beyond its parent.
 */
package com.ibm.ism.pmgui.app.jobplan;

import psdi.app.jobplan.JobPlanSetRemote;

public interface PmGuiJobPlanSetRemote extends JobPlanSetRemote
{

}
