/*
 * Classification search bean that limits class structures to the ACTION object and returns actions
 * for the chosen class. Its result set is either one injected through setNewMboSet or the selected
 * class structure's ACTION child set.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SearchClassificationBean;

public class SearchClassificationActionsBean extends SearchClassificationBean
{
    public void initialize() throws MXException, RemoteException
    {
        super.initialize();
        ClassStructureSetRemote classStructSet = (ClassStructureSetRemote)getMboSet();
        // Scopes the set to ACTION classifications and turns on its check for classes used by that
        // object.
        classStructSet.setOriginatingObject("ACTION");
        classStructSet.setCheckIfClassUsedByObject(true);
    }


    /**
     * Once set, getResultSetForReturn returns this set instead of the selected classification's
     * actions. Setting it back to null restores the default.
     */
    MboSetRemote newMboSet = null;

    public MboSetRemote getResultSetForReturn() throws MXException, RemoteException
    {
    	if(newMboSet != null){
    		return newMboSet;
    	}
    	MboRemote selectedClassStructure = getSelectedClassStructure();
        MboSetRemote actionSet = selectedClassStructure.getMboSet("ACTION");
        
        return actionSet;
    }


    public String getAttributeForReturn() throws MXException, RemoteException
    {
        return "action";
    }

    public String getResultObjectName() throws MXException, RemoteException
    {
        return "ACTION";
    }
    
    public void setNewMboSet(MboSetRemote newSet) throws MXException, RemoteException{
    	
    	this.newMboSet = newSet;
    }

}
