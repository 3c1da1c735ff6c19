/*
 * Lookup domain that picks a core multiplier group by name through the tamitcoremultigrp
 * relationship and copies its id and name onto the record. Clearing the name also clears the id.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITFldLicGroupName extends MAXTableDomain {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    
    public  TAMITFldLicGroupName(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
     
        String[] target = {"coremultigroupid", "coremultigroupname"};
        String[] source = {"groupid", "groupname"};
        // Pairs map in order: groupid fills coremultigroupid, and groupname fills
        // coremultigroupname.
        setLookupKeyMapInOrder(target, source);
        setListCriteria("");
        setRelationship("tamitcoremultigrp", null);
    }


    public void action() throws MXException,
                                 RemoteException {       

        MboRemote theAssignment = getMboValue().getMbo();
        // Without this, the record would keep the old group id after the name is blanked.
        if (theAssignment.isNull("coremultigroupname"))
            theAssignment.setValueNull("coremultigroupid", 11L); //clear the group id when the group name is cleared
        
    }
   


}
