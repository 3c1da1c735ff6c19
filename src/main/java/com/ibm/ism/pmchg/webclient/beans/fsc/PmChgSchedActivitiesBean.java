/*
 * Reuses the inherited evaluation-dialog scheduling and changes only the table name, so the
 * inherited execute schedules and reloads the activities table's data bean instead of the tasks
 * table's.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

/**
 * Schedules the entries of the activities table instead of the tasks table.
 */
public class PmChgSchedActivitiesBean extends PmChgSchedTasksBean
{

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Class CLASS = PmChgSchedActivitiesBean.class;


  @Override
  protected String getDataBeanTableName()
  {
    // Replaces the inherited "common_task_table"; execute looks up the data bean by this name and
    // passes its mbo set to the scheduler.
    return "plans_children_table";
  }

}
