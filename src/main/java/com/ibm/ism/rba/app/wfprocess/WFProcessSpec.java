package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.workflow.WFProcess;

@SuppressWarnings("serial")
public class WFProcessSpec extends SpecificationMbo implements WFProcessSpecRemote {

	/**
	 * Default Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public WFProcessSpec(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Defaults to Owner Process Name/Rev
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void add() throws MXException, RemoteException {
		MboRemote owner = this.getOwner();
		
		// if possible, default the owner's classstructureid, processname, processrev, and add display sequence
		if (owner != null && (owner instanceof WFProcess || owner instanceof WFProcessSpec)) {
			this.setValue("processname", owner.getString("processname"), 11L);
			this.setValue("processrev", owner.getString("processrev"), 11L);
			this.setValue("classstructureid", owner.getString("classstructureid"), 11L);
			
			// The new row goes after the current maximum display sequence; for example a maximum
			// of 4 gives 5.
			this.setValue("displaysequence", (int) this.getThisMboSet().max("displaysequence") + 1, 11L);
			
			//Update the Parent ID key so that it can be linked
			this.setValue("refobjectid", owner.getString("wfprocessid"), 11L);
			this.setValue("refobjectname", owner.getName(), 11L);
		}
	}
		
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	private static volatile boolean 		 isHashSetLoaded	= false;
	
	/**
	 * Load the static list of elements that do not need to be copied 
	 * in duplicate/revise
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		// The flag is set only after the set is filled; loading is synchronized because the static
		// set is shared by all instances.
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("PROCESSNAME");
		skipFieldCopy.add("PROCESSREV");
		// Process name and revision are left out of the copy and arrive through propagateKeyValue
		// from the new owner.
		skipFieldCopy.add("REFOBJECTID"); //Link to the parent on the ORIGINAL object, NOT on the duplicated object
		isHashSetLoaded = true;
	}
	
	/*
	 * Override so that we can control which details are copied from the original
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (!isHashSetLoaded) {
			loadSkipFieldCopyHashSet();
		}
		return skipFieldCopy.contains(mvi.getName());
	}
		
	/**
	 * Need to set processname/processrev
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	@Override
	public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException {
		// Only processname and processrev are taken from the owner; any other key is ignored.
		if (keyName.equalsIgnoreCase("processname")) {
			this.setValue("processname", keyValue, MboConstants.NOACCESSCHECK);
		}
		if (keyName.equalsIgnoreCase("processrev")) {
			this.setValue("processrev", keyValue, MboConstants.NOACCESSCHECK);
		}
	}
}
