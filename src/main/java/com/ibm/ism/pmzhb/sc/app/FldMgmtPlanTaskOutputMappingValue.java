package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class holds the validation logic for the output parameter mapping
 * table.
 *
 */
public class FldMgmtPlanTaskOutputMappingValue  extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Example Vendor Ltd. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

    private static final Class CLASS = FldMgmtPlanTaskOutputMappingValue.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldMgmtPlanTaskOutputMappingValue(MboValue mbv) {
        super(mbv);
    }

    /**
     * This method will validate the mapping.
     *
     * If the current property name is valid for the target node of the owning
     * task nothing happens.
     * @throws MXException a <code>PmZhbApplicationException</code> is thrown for
     *         the following cases:<br/>
     *         <ul>
     *             <li>the owning task has no target node</li>
     *             <li>no valid property name for the target node found</li>
     *         </ul>
     * @see psdi.mbo.MAXTableDomain#validate()
     */
    @Override
    public void validate()
        throws MXException, RemoteException {

        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        MboValue mbv = getMboValue();
        MboRemote mbo = mbv.getMbo();

        // Imports, crons and other non-interactive writers skip the check entirely, so a mapping
        // saved that way is never matched against the target node's properties.
        if (!mbo.getUserInfo().isInteractive()) {
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "no validation in non-interactive session."); //$NON-NLS-1$
            return;
        }

        String usageString = mbo.getString(SCMBO.A_PMZHBSMTOM.USAGE.toString());
        if (StringUtil.isEmpty(usageString)) {
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "Usage of mapping is null or empty, nothing to do."); //$NON-NLS-1$
            return;
        }

        // The match is case-sensitive and exact; any other usage, including a differently cased
        // value, leaves the field unvalidated rather than rejected.
        if (!usageString.equals("TARGET_NODE_PROPERTY_NAME")) { //$NON-NLS-1$
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "Illegal usage. Validation not possible."); //$NON-NLS-1$
            return;
        }

        // The task owning this mapping supplies the target node, so this field class assumes the
        // mapping is always loaded through its owner; a mapping with no owner would fail here.
        MboRemote task = mbo.getOwner(); // use returned parent for validation

        String attributeName = mbv.getString();
        String classstructureId = null;
        MboSetRemote nodes = task.getMboSet(SCMBO.R_PMZHBSMPLT.TARGETNODE.toString());
        if ((nodes == null) || (nodes.count() == 0)) {
            throw new PmZhbApplicationException("ctjzh", "CTJZH0021E_MISSING_MANAGED_TO_NODE"); //$NON-NLS-1$
        }
        else {
            // Only the first target node is checked; a property that exists only on a later node
            // is reported as unknown.
            MboRemote node = nodes.getMbo(0); // only the first target node is checked
            MboSetRemote nodeSpecSet = node.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());
            if (nodeSpecSet != null && nodeSpecSet.count() > 0) {
                for (int i = 0; i < nodeSpecSet.count(); i++) {
                    TopologyNodeSpecMboRemote nodeSpec = (TopologyNodeSpecMboRemote) nodeSpecSet.getMbo(i);
                    String specAttributeName = nodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

                    // The first spec's classification is kept only to fill the error message, so
                    // it names the class even when the loop finds no match.
                    if (classstructureId == null) {
                        classstructureId = nodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID.toString());
                    }

                    // Property names compare case-insensitively, and a spec with no attribute id
                    // never matches.
                    if ((specAttributeName != null) && specAttributeName.equalsIgnoreCase(attributeName)) {
                        LogHelper.debugExit(LOGGER, CLASS, METHOD, "validated attribute '" + attributeName + "' successfully."); //$NON-NLS-1$ //$NON-NLS-2$
                        return;
                    }
                }
            }

            // Also reached when the node has no specs at all; classstructureId is then null in the
            // message.
            throw new PmZhbApplicationException("ctjzh", "CTJZH0018E_UNKNOWN_PROPERTY", new Object[] { attributeName, classstructureId }); //$NON-NLS-1$
        }
    }
}
