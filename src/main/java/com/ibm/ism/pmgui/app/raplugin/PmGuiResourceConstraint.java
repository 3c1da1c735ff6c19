/*
 * Business object for a resource constraint record that names a plugin class and a category id. It
 * builds the plugin by reflection and hands it the stored category id. Its duplicate adds a record
 * to the same set with a category id that no existing constraint record uses.
 */
package com.ibm.ism.pmgui.app.raplugin;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements methods for the resource constraint object.
 */
public class PmGuiResourceConstraint extends Mbo implements
		PmGuiResourceConstraintRemote
{

	public static final String IBM_COPYRIGHT = "\n\n"
        + "Licensed Materials - Property of IBM\n"
        + "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmGuiResourceConstraint> CLASS = PmGuiResourceConstraint.class;

	private static final long serialVersionUID = -4558788156996009801L;
	private static final int COUNTER_MAX = 5;

	public PmGuiResourceConstraint(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Generate a unique category UID.
	 */
	private String generateCategoryId()
	    throws psdi.util.MXException, java.rmi.RemoteException
	{
		ArrayList<String> categoryList = new ArrayList<String>();
		MXServer server = MXServer.getMXServer();
		// A separate set, opened with this user's info, is scanned to collect every existing
		// category id and is closed afterwards.
		MboSetRemote mboSet = server.getMboSet("PMGUIRESOURCECONSTRAINT",
		                                                                    getUserInfo());
		// Get list of ids already used by other resource constraints.
		MboRemote current = null;

		// getMbo returns null past the last row, which ends the scan.
		for (int i = 0; (current = mboSet.getMbo(i)) != null; i++)
		{
			categoryList.add(current.getString("categoryId"));
		}
		mboSet.close();

		String oldCategoryId = getString("categoryId");
		String newCategory = null;

		// Tries the old id with 0, 1, 2 and so on appended, for example "HOLIDAY0" and then
		// "HOLIDAY1", until a candidate is found that is not already in use.
		for (int i = 0; ; i++)
		{
			// For example, if HOLIDAY0 and HOLIDAY1 are taken, an id of HOLIDAY yields HOLIDAY2;
			// the suffix is added even when the plain id is free.
			newCategory = oldCategoryId + i;

			if (!categoryList.contains(newCategory))
			{
				break;
			}
		}

		return newCategory;
	}

    public MboRemote duplicate() throws MXException, RemoteException
    {
        MboSetRemote parentSet = getThisMboSet();
        MboRemote duplicate = parentSet.add();
        // Only classname, objectname and sequence are copied; the category id is generated from
        // this record's own id so the copy does not clash with it.
        String newCategoryId = generateCategoryId();        
        duplicate.setValue("classname", getString("classname"));
        duplicate.setValue("objectname", getString("objectname"));
        duplicate.setValue("categoryId", newCategoryId);
        duplicate.setValue("sequence", getInt("sequence"));
        
        return duplicate;
    }



	/**
	 * @see PmGuiResourceConstraintRemote#instantiateResourceConstraintPlugin()
	 */
	public PmGuiResourceConstraintPlugin instantiateResourceConstraintPlugin()
			throws MXException, RemoteException
	{
		final String methodName = "instantiateResourceConstraintPlugin";

		// Get the categories.
		String className = getString("CLASSNAME");
		String categoryId = getString("CATEGORYID");
		
		PmGuiResourceConstraintPlugin result = null;
		
		try
		{
			// The class is loaded by name and built with its no-argument constructor, then given
			// this record's category id.
			Class pluginClass = Class.forName(className);
			result = (PmGuiResourceConstraintPlugin) pluginClass.newInstance();
			result.setCategoryId(categoryId);
			return result;
		}
		catch (ClassNotFoundException ex)
		{
			// Each reflection failure is logged and then rethrown as a platform exception: a
			// missing class as noclass, a constructor it cannot access as an access failure, and
			// an abstract class as an instantiation failure.
			PmUiwidgetsLogHelper.logException(CLASS, methodName, ex);
			throw new MXSystemException("system", "noclass", ex);
		}
		catch (IllegalAccessException ex)
		{
			PmUiwidgetsLogHelper.logException(CLASS, methodName, ex);
			throw new MXAccessException("access", "method", ex);
		}
		catch (InstantiationException ex)
		{
			PmUiwidgetsLogHelper.logException(CLASS, methodName, ex);
			throw new MXSystemException("system", "access", ex);
		}
	}
}
