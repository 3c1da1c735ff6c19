/*
 * Remote interface for the CI service, covering the top-level classification check and the GUID
 * loader task.
 */
package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CIServiceRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface CCICIServiceRemote extends CIServiceRemote {
    public boolean isTopLevel(CCICI ci, UserInfo userInfo) throws RemoteException, MXException;
    /**
     * Declares Throwable, although CCICIService wraps other failures so that it throws only
     * RemoteException or MXException.
     */
    public void runGuidLoaderTask(String action, String objectList, String timeLimit, String whereClause, UserInfo userInfo) throws Throwable;   
}
