/*
 * Contract for a class that builds the schedule view's IlvDefaultGanttModel and handles node
 * expand, node collapse and view range changes. It has the same methods as GanttModelCreator plus
 * one model-building overload.
 */
package com.ibm.ism.pmgui.scheduleview.constants;

import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface ScheduleModelCreator 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	public IlvDefaultGanttModel createGanttModel() 
		throws MXException, RemoteException;
	
	/**
	 * This overload takes the start and end dates to build the model for, while the no-argument
	 * form takes none.
	 */
	public IlvDefaultGanttModel createGanttModel(Date startDate, Date endDate) 
    	throws MXException, RemoteException;
	
	public void ganttNodeExpanded(Long nodeId) 
		throws RemoteException, MXException;

	public void ganttNodeCollapsed(Long nodeId) 
		throws RemoteException, MXException;

	public void ganttViewRange(Date start, Date end)
		throws RemoteException, MXException;
}
