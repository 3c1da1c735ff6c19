/*
 * Represents one output mapping of a management plan task. After a job task runs, copyOutput reads
 * the named output parameter from the work order's output container and writes it into a
 * classification attribute of the operation's target topology node. The record's VALUE attribute
 * names which node attribute receives the value. The USAGE attribute selects the copy behavior
 * through OutputMappingUsage. A new record takes its task id from an owning management plan task
 * in add, and duplicate relies on skipCopyField to leave the task id, site, organization and key
 * fields out of the copy.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.SpecAttributeExtendedInfoMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class MgmtPlanTaskOutputMappingMbo extends Mbo implements MgmtPlanTaskOutputMappingMboRemote, DuplicableMboRemote {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class and logger category passed to every LogHelper call in this class.
     */
    private static final Class CLASS = MgmtPlanTaskOutputMappingMbo.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    /**
     * Names of attributes never carried into a copy. The set is filled once in the static block
     * and read by skipCopyField, which upper-cases the attribute name before the lookup, so only
     * upper-case entries can match.
     */
    private static Set<String> skipCopyFieldNames = null;

    static {
        skipCopyFieldNames = new HashSet<String>();
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMTOM.PMZHBSMPLTID.toString());
        skipCopyFieldNames.add("SITEID");
        skipCopyFieldNames.add("ORGID");
    }

    public MgmtPlanTaskOutputMappingMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#add()
     */
    @Override
    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The framework add runs first, and the task id is then written over whatever state it set
        // up.
        super.add();

        // Default the mgmt plan task id
        if (this.getOwner() instanceof ManagementPlanTaskMboRemote) {
            // The id is copied only when the record is created beneath a management plan task;
            // under any other owner, or none, the field keeps its framework value.
            int mgmtPlanTaskId = this.getOwner().getInt(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            this.setValue(SCMBO.A_PMZHBSMTOM.PMZHBSMPLTID.toString(), mgmtPlanTaskId);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote#duplicate()
     */
    public MboRemote duplicate() throws MXException, RemoteException {

        // Returns a framework copy of this record; the per-attribute filtering of that copy is the
        // skipCopyField override below.
        return this.copy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
     */
    @Override
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // Skips every key attribute plus the task id, SITEID and ORGID, so a copy carries neither
        // the source's keys nor its link to task, site or organization.
        if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a fresh Vector of this record's attribute metadata, in the order the set's metadata
     * enumeration yields it.
     */
    public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        @SuppressWarnings("unchecked")
        Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();

        while (attributes.hasMoreElements()) {
            MboValueInfo attribute = attributes.nextElement();
            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }

    /**
     * Copies the output of the task to the destination attribute of the mapping.
     * 
     * @param jobTaskSeqNos
     * @param operation
     * @param workOrder
     * @throws MXException
     * @throws RemoteException
     */
    public void copyOutput(long[] jobTaskSeqNos, GeneratedJobTaskMboRemote operation, LandscapeWorkorderMboRemote workOrder)
            throws MXException, RemoteException {
        final String METHOD = "copyOutput";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // jobTaskSeqNos must hold at least one entry, because index 0 is read here.
        long primaryJobTaskSeqno = jobTaskSeqNos[0];

        long mappingID = getLong(SCMBO.A_PMZHBSMTOM.PMZHBSMTOMID.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Mapping ID: " + mappingID);

        String usageValue = getString(SCMBO.A_PMZHBSMTOM.USAGE.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "usage: " + usageValue);
        // Enum valueOf throws IllegalArgumentException unless USAGE exactly matches a constant
        // name, and NullPointerException if it is null.
        OutputMappingUsage usage = OutputMappingUsage.valueOf(usageValue);

        MboSetRemote outputParameterSet = getMboSet(SCMBO.R_PMZHBSMTOM.OUTPUT_PARAMETER.toString());

        String parameterName = null;
        String parameterType = null;

        // Without a linked output parameter the mapping does nothing. When several are linked,
        // only the first one is read.
        if (outputParameterSet == null || outputParameterSet.count() == 0) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "No connected output parameter, mapping will be ignored");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
            return;
        } else {
            MboRemote outputParameter = outputParameterSet.getMbo(0);
            parameterName = outputParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
            if (parameterName == null || parameterName.length() == 0) {
                LogHelper.debugNote(LOGGER, CLASS, METHOD,
                        "Output parameter has a name of null or zero length, nothing done");
                LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                return;
            }
            parameterType = outputParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_TYPE.toString());
            if (parameterType == null || parameterType.length() == 0) {
                // A missing type falls back to ALN, which sends the value down the string branch
                // of the switch below.
                parameterType = "ALN";
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "No parameter type specified, will use ALN");
            }
        }

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Parameter Name: " + parameterName);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Parameter Type: " + parameterType);

        String value = getString(SCMBO.A_PMZHBSMTOM.VALUE.toString());

        // VALUE is later matched against ASSETATTRID on the target node, so an empty VALUE leaves
        // nothing to target.
        if (value == null || value.length() == 0) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Value is null or of zero length");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
            return;
        }

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value: " + value);

        // The TreeSet sorts the sequence numbers ascending and drops duplicates; for example, {7,
        // 3, 7} is visited as 3 and then 7.
        Set<Long> sortedTaskSeqNos = new TreeSet<Long>();

        for (int i = 0; i < jobTaskSeqNos.length; i++) {
            sortedTaskSeqNos.add(jobTaskSeqNos[i]);
        }

        boolean valueFound = false;
        String valueToBeCopied = null;

        // Each task's output is read in ascending order, and a later non-empty value replaces an
        // earlier one. Example: task 3 gives "a" and task 7 gives "" or null, so "a" is copied; if
        // task 7 gives "b", then "b" is copied.
        for (long jobTaskSeqNo : sortedTaskSeqNos) {

            String tmp = workOrder.getOutputContainer().getValue(jobTaskSeqNo, parameterName);

            // Once any task returns a non-null value, valueFound stays true for the rest of the
            // loop.
            valueFound = valueFound ? valueFound : tmp != null;

            if (!StringUtil.isEmpty(tmp)) {
                valueToBeCopied = tmp;
            }

            // A null from getValue may still be a stored entry. containsValue lets a recorded null
            // count as found, and valueToBeCopied then stays null, which clears a plain ALN
            // attribute below.
            if (!valueFound) {
                valueFound = workOrder.getOutputContainer().containsValue(jobTaskSeqNo, parameterName);
            }
        }

        // Reached only when no task in the set holds any entry for the parameter, not even a null
        // one.
        if (!valueFound) {

            LogHelper.warnNote(LOGGER, CLASS, METHOD, "The operation did not return the specified value. "
                    + "No copy will be done.");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
            return;
        }

        switch (usage) {
            case TARGET_NODE_PROPERTY_NAME :

                // The target is the node the generated job task is managed to; when the
                // relationship yields several nodes, only the first is used.
                TopologyNodeMboSetRemote topologyNodeSet = (TopologyNodeMboSetRemote) operation
                        .getMboSet(SCMBO.R_PMZHBSGJT.MANAGED_TO_NODE.toString());

                if (topologyNodeSet == null || topologyNodeSet.count() == 0) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Missing target node. Mapping will be ignored.");
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                    return;
                }

                // only the first node of the relationship is used as target

                TopologyNodeMboRemote targetNode = (TopologyNodeMboRemote) topologyNodeSet.getMbo(0);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Target Node: " + targetNode.getUniqueIDValue());

                MboSetRemote specTableSet = targetNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());

                if (specTableSet == null || specTableSet.count() == 0) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD,
                            "Missing target node classification (spectable relationship). Skipping mapping.");
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                    return;
                }

                // Picks the node's classification entry whose ASSETATTRID equals this mapping's
                // VALUE; that entry is the one written below.
                MboRemote specEntry = specTableSet.findByIntegrationKey(new String[] { WASMBO.A_PMZHBWTNSPEC.ASSETATTRID
                        .toString() }, new String[] { value });

                if (specEntry == null) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Missing target node classification attribute" + value
                            + ". Skipping mapping.");
                    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                    return;
                } else {

                    MboSetRemote topologySet = targetNode.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
                    // The first topology of the node supplies extended attribute info, whose
                    // IS_PASSWORD flag decides whether the entry is written encrypted.
                    TopologyMboRemote topology = (TopologyMboRemote) topologySet.getMbo(0);

                    SpecAttributeExtendedInfoMboRemote specInfo = topology
                            .getExtendedSpecAttrInfo((TopologyNodeSpecMboRemote) specEntry);

                    // check to see if the spec is encrypted
                    boolean isEncrypted = false;

                    if (specInfo != null) {
                        isEncrypted = specInfo.getBoolean(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString());
                    }

                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "isEncrypted: " + isEncrypted);

                    // The comparison ignores case, so "aln" also takes this branch; every other
                    // type is written as NUMVALUE.
                    if (parameterType.equalsIgnoreCase("ALN")) {
                        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Setting ALNVALUE attribute to: "
                                + (isEncrypted ? "[ENCRYPTED]" : valueToBeCopied));
                        String attributeName = "ALNVALUE";

                        if (isEncrypted) {
                            // Password attributes are written to the encrypted column instead of
                            // ALNVALUE.
                            attributeName = WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString();
                        }

                        // When the output is null and the attribute is encrypted, no write
                        // happens, so the previous encrypted value remains.
                        if (valueToBeCopied == null) {

                            if (!isEncrypted) { // can't set crypt value to null
                                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Setting ALNVALUE attribute to Null");
                                // NOVALIDATION_AND_NOACTION is passed on every write to the spec
                                // entry.
                                specEntry.setValueNull(attributeName, MboConstants.NOVALIDATION_AND_NOACTION);
                            }
                        } else {
                            specEntry.setValue(attributeName, valueToBeCopied, MboConstants.NOVALIDATION_AND_NOACTION);
                        }
                    } else {
                        // The output string is handed to setValue for NUMVALUE, which leaves
                        // conversion to the framework's numeric handling.
                        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Setting NUMVALUE attribute to: "
                                + (isEncrypted ? "[ENCRYPTED]" : valueToBeCopied));
                        specEntry.setValueNull("NUMVALUE", MboConstants.NOVALIDATION_AND_NOACTION); // always
                                                                // make
                                                                // null
                                                                // first
                        specEntry.setValue("NUMVALUE", valueToBeCopied,
                                MboConstants.NOVALIDATION_AND_NOACTION);
                    }

                    // make log messages a little nicer for encoded passwords
                    if (isEncrypted) {
                        // Only the mask is logged for password attributes, never the value.
                        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value read from output container is: [ENCRYPTED]");
                    } else {
                        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value read from output container is: "
                                + valueToBeCopied);
                    }
                }

                break;

            default :
                // Any usage other than TARGET_NODE_PROPERTY_NAME is logged and nothing is copied.
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "Unknown usage");
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
