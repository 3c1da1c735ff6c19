/*
 * Remote interface for SDAConfig's run flag, its property validation and its check on the
 * configuration database.
 */
package com.ibm.ism.srmapp.app.srm.config;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface SDAConfigRemote extends MboRemote {

    public abstract void setRanConfig(boolean hasRun) throws MXException, RemoteException;

    /**
     * A setid of ORG or SC, in any case, selects that property set; any other value validates the
     * MSAD set.
     */
    public abstract void validateProperties(String[] propertyName,String setid) throws MXException, RemoteException;
    
    public abstract void validateOrg(Mbo sdaOrg,String propertyName,String propertyValue ) throws MXException, RemoteException;
	
    public abstract void checkConfigDBRunning() throws MXException, RemoteException;
}
