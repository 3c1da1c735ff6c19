package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain for SEARCHCLASS.classstructureid; the value must exist in CLASSSTRUCTURE and suit the
 * object type and the parent and child relation rules.
 */
public class FldSearchClassClassstructureId extends MAXTableDomain {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchClassClassstructureId(MboValue mbv) throws MXException,
            RemoteException {
        super(mbv);
      
      
        String thisAttrName = getMboValue().getAttributeName();

        setRelationship("CLASSSTRUCTURE", "classstructureid = :" + thisAttrName);

        // A value with no matching CLASSSTRUCTURE row reports the asset catalog invalid class
        // structure message.
        setErrorMessage("assetcatalog", "invalidclassstructure");
        
       setLookupKeyMapInOrder(
                new String[] { thisAttrName }, new String[] { "classstructureid"
                         });

    }
    
    //
    // Performs validation for the 'classstructureid' field with regard to
    // the Class Search criteria defined for a parent record (if any).
    //
    public void validate() throws MXException, RemoteException {
        super.validate();

        // Clearing the field skips every check below, including the child relation checks.
        if (getMboValue().isNull()) {
            return;
        }

        // Get the current Mbo
        SearchClassRemote thisMbo = (SearchClassRemote) getMboValue().getMbo();
        // The domain set is filtered by the relationship on this field's value, so the first row
        // is the selected class structure, or null if none was found.
        ClassStructure classStruct =  (ClassStructure) getMboSet().getMbo(0);
        
        // Check that the class structure can be applied to the specified object type
        if (classStruct != null) {
            String objectName = thisMbo.getString(CISearchConstants.SEARCHCLASS_OBJECTNAME_ATTR);
            // A null useWith means the classification is not set up for this object name, such as
            // CI or ACTCI.
            MboRemote useWith = classStruct.getUseWith(objectName);
            if (useWith == null) {
                throw new MXApplicationException("assetcatalog", "cannotBeUsed", new Object[] {classStruct.getString("classificationid"), objectName });
            }
        }
        
        // Verify the parent relation rules unless this is a top level item
        if (!thisMbo.isNull(CISearchConstants.SEARCHCLASS_PARENTSEARCHCLASSID_ATTR)) {
            SearchClassRemote parent = thisMbo.getParentSearchClass();
            thisMbo.validateRelationRules(parent);
        }
        
        // Verify the child relation rules
        verifyChildRelations(thisMbo);
    }
    
    //
    // Verifies child relation rules
    //
    public void verifyChildRelations(SearchClassRemote parent) throws MXException,
            RemoteException {
        // Loop through the children of the current parent
        SearchClassSetRemote childSet = (SearchClassSetRemote)parent.getMboSet("CHILDSEARCHCLASS");
        // Rows are read by index until getMbo returns null, so an empty child set does nothing.
        SearchClassRemote currChild = (SearchClassRemote)childSet.getMbo(0);
        int i = 1;
        while (currChild != null) {

            // Skip the current child if the relation number is null
            if (!currChild.isNull(CISearchConstants.SEARCHCLASS_RELATIONNUM_ATTR)) {
                currChild.validateRelationRules(parent);
            }

            // Move to next child
            currChild = (SearchClassRemote)childSet.getMbo(i++);
        }
    }
}
