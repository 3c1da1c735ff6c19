/*
 * Field class for the pluspisglobal flag that blocks clearing it on a class that is still used
 * with ACTCI. It enforces the same rule as CCIFldClassUseWithObjectValue, but from the class side.
 * The check runs only when the new value is false; after that, the inherited validation runs.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.plusp.app.common.PlusPFldIsGlobal;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIFldIsGlobal extends PlusPFldIsGlobal {

    private static final Class CLASS = CCIFldIsGlobal.class;

    /**
     * Constructor
     * 
     * @param mbv
     */
    public CCIFldIsGlobal(MboValue mbv) {
        super(mbv);
    }

    /**
     * Gets called when the value of the field changes.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void validate() throws MXException, RemoteException {

        final String METHOD = "validate";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        MboValue value = getMboValue();
        Mbo mbo = value.getMbo();

        if (!value.getBoolean()) { // if we are changing to not global..
            // Records based on CLASSSTRUCTURE are checked through getUseWith. Any other record is
            // cast to CIClassSpec and checked with isUseWithObject, so a record of another type
            // raises ClassCastException.
            if (mbo.isBasedOn("CLASSSTRUCTURE")) {
                if (((ClassStructure) mbo).getUseWith("ACTCI") != null) {
                    throw new MXApplicationException("ci", "ActCIMustBeGlobal");

                }
            } else {
                if (((CIClassSpec) mbo).isUseWithObject("ACTCI") == true) {
                    throw new MXApplicationException("ci", "ActCIMustBeGlobal");
                }
            }
        }
        // The inherited validation runs only after the ACTCI test passes, so the ACTCI error is
        // raised ahead of any inherited error.
        super.validate();

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
}
