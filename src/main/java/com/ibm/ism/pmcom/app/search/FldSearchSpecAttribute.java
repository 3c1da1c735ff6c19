package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain for SEARCHSPEC.assetattrid; checks the attribute against the classification of the owning
 * search class.
 */
public class FldSearchSpecAttribute extends MAXTableDomain {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchSpecAttribute(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        
        String distAttr = "";
        
        // An empty where clause means the domain relationship does not filter CLASSSPEC by this
        // record.
        setRelationship("CLASSSPEC", distAttr);

        String fields[] = { "assetattrid", "section" };
        String keys[] = { "assetattrid", "section" };
        // Picking a classspec copies both its assetattrid and section into this record.
        setLookupKeyMapInOrder(fields, keys);

    }
    
    public void validate() throws MXException, RemoteException
    {
        // Call the Super class Validate method
        super.validate();
        
        SearchSpecRemote thisMbo = (SearchSpecRemote)getMboValue().getMbo();
        
        // An empty attribute is allowed and skips the classification check.
        if (thisMbo.isNull(CISearchConstants.SEARCHSPEC_ASSETATTRID_ATTR)) {
            return;
        }

        SearchClassRemote searchClass = thisMbo.getSearchClass();
        
        // Only do the validation if the classstructureid is populated
        if (!searchClass.isNull(CISearchConstants.SEARCHCLASS_CLASSSTUCTUREID_ATTR)) {
            
            // Now check that there is a matching classspec for the search spec
            // record being added
            StringBuffer sqlCondition = new StringBuffer();
            sqlCondition.append("assetattrid=:1 and classstructureid=:2");
            SqlFormat sqf = null;
            sqf = new SqlFormat(thisMbo.getUserInfo(), sqlCondition.toString());
            // The value is bound as a parameter typed as CLASSSPEC.ASSETATTRID rather than placed
            // into the SQL text.
            sqf.setObject(1, "CLASSSPEC", "ASSETATTRID", thisMbo.getString(CISearchConstants.SEARCHSPEC_ASSETATTRID_ATTR));
            sqf.setObject(2, "CLASSSPEC", "CLASSSTRUCTUREID", searchClass.getString(CISearchConstants.SEARCHCLASS_CLASSSTUCTUREID_ATTR));
            // The $$classspec set is built from the search class, and the filter names the
            // search class's classification explicitly.
            MboSetRemote classSpecSet = searchClass.getMboSet("$$classspec", "CLASSSPEC", sqf.format());
            
            // If no classspec exists, throw application exception
            if (classSpecSet.isEmpty()) {
                // The message receives the attribute id and the class structure id.
                throw new MXApplicationException("cisearch", "NoSpecForClassification", new String[]{thisMbo.getString(CISearchConstants.SEARCHSPEC_ASSETATTRID_ATTR), searchClass.getString(CISearchConstants.SEARCHCLASS_CLASSSTUCTUREID_ATTR)});
            }
        }

    }
    
    public MboSetRemote getList() throws MXException, RemoteException {
        MboSetRemote retSet = null;
        
        // Get the current Mbo
        SearchSpecRemote thisMbo = (SearchSpecRemote) getMboValue().getMbo();
        SearchClassRemote searchClass = thisMbo.getSearchClass();

        // Get the classspec set for the current object's class structure
        // If there is no class structure, return all records in the classspec table
        if (!searchClass.isNull(CISearchConstants.SEARCHCLASS_CLASSSTUCTUREID_ATTR)) {
            retSet = thisMbo.getMboSet("classspec");            
        } else {
            MboServerInterface service = getMboValue().getMbo().getMboServer();
            // The full set comes straight from the server with this user's info, not through a
            // relationship.
            retSet = service.getMboSet("CLASSSPEC", getMboValue().getMbo().getUserInfo());
        }

        // Return the set
        return retSet;
    }
}
