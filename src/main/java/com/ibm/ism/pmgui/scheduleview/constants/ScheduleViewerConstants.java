package com.ibm.ism.pmgui.scheduleview.constants;

import com.ibm.ism.pmgui.ganttview.constants.GanttViewerConstants;

/**
 * Extends the Gantt constants, so every Gantt key and column name is also visible through this
 * interface.
 */
public interface ScheduleViewerConstants extends GanttViewerConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	// Table Column Names
	public String TABLECOLUMN_QTY = "Qty";
	
	// Properties that can be set at the gantt view level
	public String GANTTPROP_ACTIVITY_UNBOUNDED = "ACTIVITY_UNBOUNDED";
	public String GANTTPROP_ACTIVITY_ZORDER = "ACTIVITY_ZORDER";

	// Properties that can be set at the gantt node level
	public String NODEPROP_UNIQUE_ID = "UNIQUE_ID";
}
