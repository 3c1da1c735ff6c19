/*
 * Contract for a class that builds an IlvDefaultGanttModel and is then told about user actions on
 * the chart. These actions are a node being expanded or collapsed, given by its id, and the
 * visible date range changing.
 */
package com.ibm.ism.pmgui.ganttview.constants;

import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface GanttModelCreator 
{
	/**
	 * Copyright Statement
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	public IlvDefaultGanttModel createGanttModel() 
		throws MXException, RemoteException;

	/**
	 * nodeId identifies a node of the model that createGanttModel returned.
	 */
	public void ganttNodeExpanded(Long nodeId) 
		throws RemoteException, MXException;

	public void ganttNodeCollapsed(Long nodeId) 
		throws RemoteException, MXException;

	/**
	 * Receives both ends of the newly visible range.
	 */
	public void ganttViewRange(Date start, Date end)
		throws RemoteException, MXException;
}
