package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set for PMCFGLCASGN records. Every record it creates is a PmCfgLifecycleAssignment.
 */
public class PmCfgLifecycleAssignmentSet extends PmCfgBaseMboSet implements PmCfgLifecycleAssignmentSetRemote
{
	private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
		 								  + "(C)Copyright IBM Corporation 2007, 2012.\n"
		 								  + "All Rights Reserved.\n"
		 								  + "US Government Users Restricted Rights - Use, duplication \n"
		 								  + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Constructor required by the framework.
	 * 
	 * @param ms MboServerInterface for this PmCfgLifecycleAssignmentSetRemote.
	 * @throws RemoteException Thrown to indicate critical system error to the framework.
	 */
	public PmCfgLifecycleAssignmentSet(MboServerInterface ms)
			throws RemoteException 
	{
		super(ms);
	}
	
	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms)
			throws MXException, RemoteException
	{
		return new PmCfgLifecycleAssignment(ms);
	}
}
