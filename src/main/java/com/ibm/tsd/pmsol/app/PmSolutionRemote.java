/*
 * Remote operations on a solution: copying selected keywords, setting the owner or owner group,
 * and creating a service request from the solution in two variants.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.app.solution.SolutionRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PmSolutionRemote extends SolutionRemote {
	public void copyKeywords(MboSetRemote keywordSet) throws RemoteException, MXException;
	public void applyOwner(String ownerID) throws RemoteException, MXException;
	public void applyOwnerGroup(String ownergroupID) throws RemoteException, MXException;
	public void ownership() throws RemoteException, MXException;
	public MboRemote newSRYes() throws MXException,RemoteException;
	public MboRemote newSRNo() throws MXException,RemoteException;
}
