/*
 * GL components set that has the framework create TloamGLComponents objects. Components loaded
 * through this set therefore get the chart-of-accounts license check on deletion. The constructor
 * only passes the server interface on to the base set.
 */
package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.GLComponentsSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/*****************************************************************************
 * TloamGLComponentsSet.java
 *****************************************************************************/
public class TloamGLComponentsSet extends GLComponentsSet implements TloamGLComponentsSetRemote
{

	/**
	 * constructor for TloamGLComponentsSet
	 * @param ms
	 * @throws java.rmi.RemoteException
	 */
	public TloamGLComponentsSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Factory hook for the set's members. Returning this subclass is what activates its
		// canDelete.
		return new TloamGLComponents(ms);
	}

}
