package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;

import psdi.app.configure.FldMainObjectName;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Sets the app and hierarchypath to null upon action of object name
 * HIERARCHYPATH is set to readonly if ObjectName is null
 *
 */
public class FldWorkflowObjectName extends FldMainObjectName {
    public FldWorkflowObjectName(MboValue mbv) {
        super(mbv);
    }
    
    public void init() throws MXException, RemoteException {
    	super.init();
    	Mbo thisMbo = getMboValue().getMbo();
    	
    	// A new record gets HIERARCHYPATH locked at load time, before any object is chosen.
    	if (thisMbo.toBeAdded()) {
    		// Cannot select path during add.
    		getMboValue("HIERARCHYPATH").setFlag(MboConstants.READONLY, true);
    	}
    }

    public void action() throws MXException, RemoteException {
        super.action();
        
        // Set HIERARCHYPATH and APP to null
        MboValue hierarchyPathMbo = getMboValue("HIERARCHYPATH");
        // Changing the object invalidates any path or app chosen for the previous object, so both
        // are cleared before the read-only state is recomputed.
        hierarchyPathMbo.setValueNull(MboConstants.NOACCESSCHECK);
        
        MboValue appMbo = getMboValue("APP");
        appMbo.setValueNull(MboConstants.NOACCESSCHECK);
        
        // If no OBJECTNAME, then prevent path from being selected
        if (getMboValue().isNull()) {
        	hierarchyPathMbo.setReadOnly(true);
        } else {
        	hierarchyPathMbo.setReadOnly(false);
        }
        
    }

}
