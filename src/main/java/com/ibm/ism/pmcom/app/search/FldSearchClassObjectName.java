/*
 * Field logic for a search class's object name: it limits the value to CI or ACTCI, offers only
 * those two MAXOBJECT rows in its lookup, and clears the status when ACTCI is chosen, which works
 * together with the status field's own check.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSearchClassObjectName extends MAXTableDomain {
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
    	"(C) Copyright IBM Corp. 2010\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights - Use, duplication or\n" +
    	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchClassObjectName(MboValue mbv) throws MXException,
            RemoteException {
        
        super(mbv);

        
        String thisAttrName = getMboValue().getAttributeName();

        setRelationship("MAXOBJECT", "objectname = :" + thisAttrName);

    	setLookupKeyMapInOrder(
                new String[] { thisAttrName }, new String[] { "objectname"
                         });
                

    }
    
    /* Only CI and ACTCI are accepted as object names.
     */
    public void validate() throws MXException, RemoteException {
        // The table-domain check runs first, so a name that is not in MAXOBJECT fails before the
        // CI/ACTCI test is reached.
        super.validate();
        
        if (getMboValue().isNull()) {
            return;
        }
        
        String objectName = getMboValue().getString();
        
        // Any other value, even a valid MAXOBJECT name, is rejected, and the value is passed as
        // the message argument.
        if (!"CI".equals(objectName) && !"ACTCI".equals(objectName)) {
            throw new MXApplicationException("cisearch", "InvalidObject",new String[]{objectName});
        }
        
        // If the object name is ACTCI, make sure the status field is nulled out
        MboRemote thisMbo = getMboValue().getMbo();
        if ("ACTCI".equals(objectName) && !thisMbo.isNull(CISearchConstants.SEARCHCLASS_STATUS_ATTR)) {
        	// Clearing the status here keeps the status validator from raising StatusNotNull once
        	// the record becomes an ACTCI one.
        	thisMbo.setValueNull(CISearchConstants.SEARCHCLASS_STATUS_ATTR, 11L);
        }
    }
    
    public MboSetRemote getList() throws MXException, RemoteException {
        
        // Get the current Mbo
        SearchClassRemote thisMbo = (SearchClassRemote) getMboValue().getMbo();
        
        // The clause has no bind variables, so the formatted SQL is the literal filter; it must
        // list the same names that validate accepts.
        SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(), "objectname in ('CI', 'ACTCI')");
        
        return thisMbo.getMboSet("$$VALIDSEARCHCLASSOBJECTS$", "MAXOBJECT", sqf.format());
    
   }

}
