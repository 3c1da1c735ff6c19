/*
 * Validates pmscassetciclass against CLASSSTRUCTURE rows with a matching classstructureid, and a
 * lookup selection copies that row's classstructureid back into pmscassetciclass.
 */
package com.ibm.ism.pmsc.shoppingcr;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPmscAssetCIClass extends MAXTableDomain {
    // Constructor
    public FldPmscAssetCIClass(MboValue mbv) throws MXException {
        super(mbv);
        setRelationship("classstructure", "classstructureid = :pmscassetciclass");
        setLookupKeyMapInOrder(new String[]{"pmscassetciclass"}, new String[]{"classstructureid"});
    }
}
