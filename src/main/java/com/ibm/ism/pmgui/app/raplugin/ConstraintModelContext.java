package com.ibm.ism.pmgui.app.raplugin;

import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;
import com.ibm.tivoli.maximo.skd.skdaction.SKDActionContext;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Describes advanced methods @see SKDActionContext. SKD services
 * will pass an object which implements this interface to the resource constraint service.
 */
public interface ConstraintModelContext
{
	/**
	 * The resource constraint plugins receive this context in initCategoryService,
	 * createPopulatedCategory and createEmptyCategory.
	 */
	static final public String IBM_COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Return the SKD context.
	 */
	public SKDActionContext getSKDActionContext();
	
	/**
	 * Get the constraint expiration date.
	 */
	public Date getConstraintExpireDate() throws
													MXException, RemoteException;

	
	/**
	 * Generate the a TimeWindowSet id for the given mbo.
	 * 
	 * @return Returns the generated TimeWindowId
	 */
	public String generateTimeWindowSetId(MboRemote mbo)
		throws MXException, RemoteException;

	/**
	 * Set the properties for the timeWindowSet based on the given mbo.
	 */
	public void setTimeWindowProperties(MboRemote mbo, TimeWindowSet timeWindowSet)
		throws MXException, RemoteException;
	
	/**
	 * Get the algorithmic result of determining whether an activity
	 * is part of the current project.
	 * @param woId
	 */
	public boolean isActivityInProject(String woId)
	throws MXException, RemoteException;
	
	
	/**
	 * Get the SKDREFOBJECT object name for the TimeWindow;
	 */
	public String getRefObjectName();
	
	
}
