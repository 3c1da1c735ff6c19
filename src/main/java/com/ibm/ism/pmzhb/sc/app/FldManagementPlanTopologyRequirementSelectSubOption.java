/*
 * Rejects a topology requirement's select sub-option when its internal value is CREATION, and
 * names the option's description in the error. validate translates the displayed value through the
 * PMZHBWTNOPTY value list to its internal form. It reads the description from the related
 * description set and throws on a match. action does nothing, and an empty value passes without
 * any lookup.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldManagementPlanTopologyRequirementSelectSubOption extends MAXTableDomain {
	
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
        + "5724-W78\n" //$NON-NLS-1$
        + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
        + "All Rights Reserved\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanTopologyRequirementSelectSubOption.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanTopologyRequirementSelectSubOption(MboValue mbv) {
        super(mbv);
    }
    
    @Override
    public void action() {
    	// no action to perform. 
    }
    
    
    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        
        String value = getMboValue().getString();
        
        // Empty values skip both lookups, so clearing the field is always accepted.
        if (!StringUtil.isEmpty(value)) {
            // get the internal value and the description of this select option.
            String internalValue = getTranslator().toInternalString("PMZHBWTNOPTY", value, getMboValue().getMbo()); //$NON-NLS-1$
            // The description is read before the check so it can be put into the message; it comes
            // from the first row of the related set.
            String externalDescription = getMboValue().getMbo().getMboSet(SCMBO.R_PMZHBSMPTR.SELECTSUBOPTION_DESC.toString()).
                getMbo(0).getString("DESCRIPTION"); //$NON-NLS-1$
            // The comparison ignores case, so "creation" is rejected as well.
            if (internalValue.equalsIgnoreCase("CREATION")) { //$NON-NLS-1$
                Object[] params = new Object[] {externalDescription};
                // Throwing aborts validation, so the value is not accepted and the exit log is
                // skipped.
                throw new PmZhbApplicationException("ctjzh", "CTJZH0063E_CREATION_INVALID", params); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

}
