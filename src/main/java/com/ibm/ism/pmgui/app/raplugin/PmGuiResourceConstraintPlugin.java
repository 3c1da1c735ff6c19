package com.ibm.ism.pmgui.app.raplugin;

import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import java.io.Serializable;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * <p>
 * Resource assignment constraints are represented as a collection of time
 * window  sets. The time window set category identifies the constraint.
 * It should be a unique identifier, for example,
 * &quot;OVERLAP&quot;/&quot;HOLIDAY&quot;. </p>
 * <p>
 * The resource assignment service uses the plug-ins described by
 * the resource constraints defined for the current activity.
 * </p>
 * <p>
 * Override the initCategoryService to perform any required initialization.</p> 
 * <p>This interface must be implemented by resource constraint plugins.</p>
 */
public interface PmGuiResourceConstraintPlugin extends Serializable
{
	/**
	 * Plugins are Serializable, so any state they keep must be serializable as well.
	 */
	static final public String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Initialize the category service. The model context is passed to this method.
     */
    void initCategoryService(ConstraintModelContext context)
        throws MXException, RemoteException;

    /**
     * Return a TimeWindowSet populated with the time windows computed for the given mbo.
     *
     * @param mbo The workorder mbo the constraint is computed for
     * @param context The constraint model context
     */
    TimeWindowSet createPopulatedCategory(MboRemote mbo, ConstraintModelContext context)
		throws MXException, RemoteException;

	/**
	 * Return a TimeWindowSet that does not have a list of windows.
	 *
	 * @param context The constraint model context
	 */
    TimeWindowSet createEmptyCategory(ConstraintModelContext context)
		throws MXException, RemoteException;
	
	/**
	 * Set the unique categoryId.
	 * @param categoryId The category uid.
	 */
	void setCategoryId(String categoryId);
}
