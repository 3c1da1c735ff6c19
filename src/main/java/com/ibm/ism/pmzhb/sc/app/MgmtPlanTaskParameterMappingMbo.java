/*
 * Turns one parameter mapping of a management plan task into input-container values for generated
 * job tasks, and supports duplicating the mapping. prepareMapping runs first: for GUI and GUI_PWD
 * usages it adds a generated GUI parameter record holding the job plan number, job task sequence
 * number and a default value for a user to fill in. resolve later reads USAGE and obtains a value
 * in one of four ways: the stored constant, a property looked up on the service request ticket, an
 * evaluated address expression over the job task's target and executing topology nodes, or the
 * user-filled GUI record matched by JPNUM and task number. Each value is stored through
 * writeToInputContainer, which calls isPasswordMapping to choose between encrypted and plain
 * writes. Caught resolution errors, missing nodes and missing GUI input become log entries on the
 * work order's service instance instead of exceptions.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParserFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreter;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.AddressInterpreterFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.MissingPropertyAccessStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.NodeOfTypeNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.SpecTablePropertyLookupImpl;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOpInterfaceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOpInterfaceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * <p>
 * <code>MgmtPlanTaskParameterMappingMbo</code> extended the <code>Mbo</code>
 * class.
 * 
 * </p>
 * 
 */
public class MgmtPlanTaskParameterMappingMbo extends Mbo implements
        MgmtPlanTaskParameterMappingMboRemote, DuplicableMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    /**
     * Passed to every LogHelper call so each log line names this class.
     */
    private static final Class CLASS = MgmtPlanTaskParameterMappingMbo.class;
    /** Logger name */
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2616524468203330782L;
    /** Fields that must not be copied during duplication */
    private static Set<String> skipCopyFieldNames = null;

    static {
        // Names are held upper case because skipCopyField upper-cases the attribute name before
        // the lookup, which makes the match case-insensitive.
        skipCopyFieldNames = new HashSet<String>();
        // The owner task ID is left out of copies; add() fills it from the owner when the new
        // record's owner is a management plan task.
        skipCopyFieldNames.add(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString());
        skipCopyFieldNames.add("SITEID");
        skipCopyFieldNames.add("ORGID");
    }

    /**
     * Called by the owning MboSet when it creates a record; no fields of this class are set up
     * here.
     */
    public MgmtPlanTaskParameterMappingMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The base initialization runs before the owner ID is written, so the value written below
        // is the one the record keeps.
        super.add();

        // Set Management Plan Task Owner
        if (this.getOwner() instanceof ManagementPlanTaskMboRemote) {
            // The foreign key is copied only when the owner is a management plan task record;
            // under any other owner, or none, PMZHBSMPLTID keeps whatever the base add() gave it.
            int mgmtPlanTaskId = this.getOwner().getInt(
                    SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
            this.setValue(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString(), mgmtPlanTaskId);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    public MboRemote duplicate() throws MXException, RemoteException {
        // The copy is made by Mbo.copy(), which asks skipCopyField about each attribute, so key
        // attributes and the names in skipCopyFieldNames are not carried over.
        return copy();
    }

    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException {
        // Example: an attribute named "siteid" becomes "SITEID", is found in the set and is
        // skipped; a key attribute is skipped even when it is not listed, so the copy gets its own
        // keys.
        if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
                || mvi.isKey()) {
            return true;
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    public Vector<MboValueInfo> getMboValuesInfoVector()
            throws RemoteException, MXException {
        // A new Vector is built on every call and holds every attribute of the set's metadata, in
        // enumeration order, whether or not skipCopyField would skip it.
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        for (Enumeration<MboValueInfo> attributes = this.getMboSetInfo()
                .getMboValuesInfo(); attributes.hasMoreElements();) {
            MboValueInfo attribute = attributes.nextElement();
            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }

    /**
     * Resolves the parameter map, writes missing data to the service
     * instance's log and into Input Container.
     * 
     * @param jobTaskSeqNos
     *            Sequence numbers of the job task
     * @param operation
     *            Job task itself
     * @param workOrder
     *            Work Order of the Job Task
     * @param wonum
     *            WONum of the work order
     * @param siteid
     *            SiteID of the work order
     * @throws MXException
     * @throws RemoteException
     */
    public void resolve(long[] jobTaskSeqNos,
            GeneratedJobTaskMboRemote operation,
            LandscapeWorkorderMboRemote workOrder, String wonum, String siteid) throws MXException, RemoteException {
        final String METHOD_NAME = "resolve";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        
        // The first sequence number is treated as the primary one: it appears in every service
        // instance log entry and in the GUI where clause, while the writes go to every element of
        // the array. The array must hold at least one element.
        long primaryJobTaskSeqno = jobTaskSeqNos[0];

        // The mapping ID is read here only for logging.
        long mappingID = this.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Mapping ID: " + mappingID);

        // The relationship must return a TopologyNodeOpInterfaceMboSetRemote, or the cast fails
        // with a ClassCastException.
        TopologyNodeOpInterfaceMboSetRemote interfaceMboSet =
                (TopologyNodeOpInterfaceMboSetRemote) this.getMboSet(SCMBO.R_PMZHBSMTPM.INTERFACE_PARAMETER.toString());

        // Without a linked interface there is no parameter name, so the mapping is skipped with a
        // warning and nothing is written to the input container or the service instance.
        if (interfaceMboSet == null || interfaceMboSet.count() == 0) {
            LogHelper.warnNote(LOGGER, CLASS, METHOD_NAME, "Mapping has no connected interface. Skipping mapping.");
            LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
            return;
        }

        // Only the first linked interface is used; its PARAMETER_NAME becomes the input container
        // key.
        TopologyNodeOpInterfaceMboRemote interfaceMbo = (TopologyNodeOpInterfaceMboRemote) interfaceMboSet.getMbo(0);
        String parameterName = interfaceMbo.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Parameter Name: "+parameterName);
        
        // The first record of the work order's service instance relationship receives every log
        // entry written below.
        MboSetRemote serviceInstanceSet = workOrder.getMboSet(
                WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString());
        ServiceInstanceMboRemote serviceInstance =
                (ServiceInstanceMboRemote) serviceInstanceSet.getMbo(0);

        // VALUE means something different per usage: the literal for CONSTANT, the property
        // reference for REQUEST and the expression text for EXPRESSION; the GUI usages do not read
        // it here.
        String value = this.getString(SCMBO.A_PMZHBSMTPM.VALUE.toString());

        String usageString = this.getString(SCMBO.A_PMZHBSMTPM.USAGE.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Usage of mapping is: " + usageString);
        // A USAGE text that matches no constant makes valueOf throw IllegalArgumentException;
        // resolve does not catch it, unlike prepareMapping, so it reaches the caller.
        ParameterUsage usage = ParameterUsage.valueOf(usageString);

        switch (usage) {
        case CONSTANT: {
            // Only a null value skips the write; any non-null text, including an empty one, is
            // stored as is.
            if(value != null) {
                writeToInputContainer(jobTaskSeqNos, workOrder, parameterName, value);
            } else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "No value for parameter: " + parameterName + " => will not be passed");
            }
            break;
        }
        case REQUEST: {
            // The ticket ID is read from the top-level landscape work order, not from the work
            // order passed in, so nested work orders resolve against the same request.
            LandscapeWorkorderMboRemote top = workOrder.getTopLandscapeWorkorder();

            String ticketID = top.getString(WASMBO.A_PMZHBWLSWO.SRTICKETID.toString());
            // A fresh TICKET set is restricted to the one ticket ID whose class maps to SR in the
            // TKCLASS synonym domain; binding :1 through setObject formats the ID by the TICKETID
            // attribute's type.
            MboSetRemote srs = MboHelper.getMboSetFromMXServer("TICKET", top);
            SqlFormat srWhere = new SqlFormat(top, "TICKETID = :1 and CLASS in " +
            "(select value from SYNONYMDOMAIN where domainid='TKCLASS' and maxvalue='SR')");
            srWhere.setObject(1, srs.getName(), "TICKETID", ticketID);
            srs.setWhere(srWhere.format());
            // reset re-runs the query with the new where clause, so getMbo(0) sees the filtered
            // result.
            srs.reset();
            MboRemote sr = srs.getMbo(0);

            // The mapping's VALUE is the property reference that the lookup evaluates on the
            // service request record.
            SpecTablePropertyLookupImpl spec = new SpecTablePropertyLookupImpl(value);
            String val = null;
            try {

                val = spec.execute(sr);
                // This write is reached only when execute returns a non-null value. The two
                // caught exceptions leave val null and skip the write.
                if (val != null)
                    writeToInputContainer(jobTaskSeqNos, workOrder, parameterName, val);

            } catch (AddressResolutionException e) {
                // A resolution failure is reported on the service instance with the parameter name
                // and primary sequence number.
                e.printStackTrace();
                serviceInstance.addLogEntry("ctjzh", "CTJZH0050W_RESOLUTION_PROBLEM",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
            } catch (UnknownPropertyException e) {
                // An unknown property produces only a debug note and a stack trace; no service
                // instance entry is written for it.
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Unknown Property: " + parameterName + " => will not be passed");
                e.printStackTrace();
            }

            // A null val was not written above; it only gets this debug note.
            if(val == null)
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "No value for parameter: " + parameterName + " => will not be passed");

            break;
        }
        // The expression is parsed first and then interpreted against two nodes of the generated
        // job task: the MANAGED_TO_NODE target and the MANAGED_FROM_NODE executing node.
        case EXPRESSION: {
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Starting to evaluate expression: " + value);
            try {
                AddressParserFactory parserFactory = AddressParserFactory.create();
                AddressParser parser = parserFactory.createParser();
                // Parsing happens before the node checks, so syntax errors such as
                // MissingTokenException or ExpressionOverflow are reported even when a node is
                // also missing.
                AddressParserTreeNode expression = parser.parse(value);
                
                MboSetRemote targetNodeSet = operation.getMboSet(SCMBO.R_PMZHBSGJT.MANAGED_TO_NODE.toString());
                // A missing target node writes warning CTJZH0042W and returns at once; the debug
                // exit is logged here because the shared exit at the end is skipped.
                if(targetNodeSet == null || targetNodeSet.count() == 0) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Missing target node");
                    serviceInstance.addLogEntry("ctjzh", "CTJZH0042W_MISSING_TARGET_NODE", new Object[] {primaryJobTaskSeqno, parameterName}, "SERVICE", wonum, siteid);
                    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
                    return;
                }
                TopologyNodeMboRemote targetNode = (TopologyNodeMboRemote)targetNodeSet.getMbo(0);
                
                MboSetRemote executingNodeSet = operation.getMboSet(SCMBO.R_PMZHBSGJT.MANAGED_FROM_NODE.toString());
                // Same handling as the target node, with warning CTJZH0043W.
                if(executingNodeSet == null || executingNodeSet.count() == 0) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Missing executing node");
                    serviceInstance.addLogEntry("ctjzh", "CTJZH0043W_MISSING_EXECUTING_NODE", new Object[] {primaryJobTaskSeqno, parameterName}, "SERVICE", wonum, siteid);
                    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
                    return;
                }
                TopologyNodeMboRemote executingNode = (TopologyNodeMboRemote)executingNodeSet.getMbo(0);
                
                AddressInterpreterFactory interpreterFactory = new AddressInterpreterFactory();
                AddressInterpreter interpreter = interpreterFactory.create();
                
                // The interpreter returns one string per resolved value, or null, which is logged
                // as an error and writes nothing.
                String[] result = interpreter.interpret(expression, targetNode, executingNode);
                if(result == null) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Evaluation returned NULL without an exception");
                } else {
                    int resultCount = result.length;
                    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Evaluation returned " + resultCount + " results");
                    // One result keeps the plain parameter name; several results get their index
                    // appended. Example: parameter HOST with three results writes HOST0, HOST1 and
                    // HOST2. An empty array writes nothing.
                    if(resultCount == 1) {
                        writeToInputContainer(jobTaskSeqNos, workOrder, parameterName, result[0]);
                    } else {
                        for(int resultNo = 0; resultNo < resultCount; resultNo++) {
                            String computedParameterName = parameterName + resultNo;
                            writeToInputContainer(jobTaskSeqNos, workOrder, computedParameterName, result[resultNo]);
                        }
                    }
                }
                
            } catch (MissingTokenException e) {
                
                // Each handler in this chain logs the exception and adds a CTJZH warning carrying
                // the parameter name and primary sequence number, plus detail where the exception
                // supplies one; control then reaches break with nothing written to the input
                // container.
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                // The expected token types are joined with a trailing comma. Example: types A and
                // B give "A,B,".
                String expectedTokenTypes = "";
                TokenType[] tokenTypes = e.getExpectedTokenTypes();
                for(TokenType t : tokenTypes) {
                    expectedTokenTypes += t.toString();
                    expectedTokenTypes += ",";
                }
                serviceInstance.addLogEntry("ctjzh", "CTJZH0044W_MISSINGTOKEN_FOR_PARA",
                        new Object[] {parameterName,primaryJobTaskSeqno,expectedTokenTypes}, "SERVICE", wonum, siteid);
                
            } catch (ExpressionOverflow e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0045W_EXPRESSION_OVERFLOW",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                
            } catch (NodeOfTypeNotFoundException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0046W_NODE_OF_TYPE_NOT_FOUND",
                        new Object[] {parameterName,primaryJobTaskSeqno,e.getType()}, "SERVICE", wonum, siteid);
                
            } catch (DomainNotFoundException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0047W_DOMAIN_NOT_FOUND",
                        new Object[] {parameterName,primaryJobTaskSeqno,e.getDomain()}, "SERVICE", wonum, siteid);
                
            } catch (MissingPropertyAccessStatement e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0048W_NO_PROPERTY_ACCESS_STATEMENT",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                
            } catch (UnresolvableRelationshipException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0049W_UNRESOLVEABLE_RELATIONSHIP",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                
            } catch (AddressResolutionException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0050W_RESOLUTION_PROBLEM",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                
            } catch (UndefinedRoleException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0051W_UNDEFINED_ROLE",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                
            } catch (UnknownPropertyException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD_NAME, e);
                serviceInstance.addLogEntry("ctjzh", "CTJZH0052W_UKNOWN_PROPERTY",
                        new Object[] {parameterName,primaryJobTaskSeqno,e.getPropertyName(),e.getContextType()}, "SERVICE", wonum, siteid);
                
            }
            break;
        }
        case GUI:
        case GUI_PWD: {
            // The generated job plan number is combined with the primary sequence number to find
            // the GUI record that prepareMapping created for this task.
            String generatedJobPlanJPNum = operation.getString(SCMBO.A_PMZHBSGJT.JPNUM.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Generated Job Plan JPNum: "+generatedJobPlanJPNum);
            
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Mapping GUI input");
            
            // JPNUM is bound as :1 further down, while the sequence number is a long concatenated
            // as a numeric literal. Example: primary sequence number 20 gives "... AND JPTASK =
            // 20".
            String generatedGUIParametersWhereClause = SCMBO.A_PMZHBSMTGP.JPNUM + " = :1 " +
                                                       " AND " +SCMBO.A_PMZHBSMTGP.JPTASK + " = "+primaryJobTaskSeqno;
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Where Clause for generated GUI Parameters: "+generatedGUIParametersWhereClause);
            
            // The null check must come before count(), which is called on the set below.
            MboSetRemote generatedGUIParameters = getMboSet(SCMBO.R_PMZHBSMTPM.GENERATED_GUI_PARAMETER.toString());
            if(generatedGUIParameters == null) {
                LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "No GUI input for this parameter.");
                serviceInstance.addLogEntry("ctjzh", "CTJZH0053W_MISSING_GUI_PARAMETER",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
                return;
            }

            // Restrict the relationship set to this job plan and task and re-run the query
            SqlFormat guiParameterWhere = new SqlFormat(this, generatedGUIParametersWhereClause);
            guiParameterWhere.setObject(1, generatedGUIParameters.getName(),
                    SCMBO.A_PMZHBSMTGP.JPNUM.toString(), generatedJobPlanJPNum);
            generatedGUIParameters.setWhere(guiParameterWhere.format());
            // reset re-queries the relationship set with the where clause just set, narrowing it
            // to this job plan and task.
            generatedGUIParameters.reset();
            if(generatedGUIParameters.count() == 0) {
                LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "No GUI input for this parameter.");
                serviceInstance.addLogEntry("ctjzh", "CTJZH0053W_MISSING_GUI_PARAMETER",
                        new Object[] {parameterName,primaryJobTaskSeqno}, "SERVICE", wonum, siteid);
                LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
                return;
            }
            
            // Several matching records give only a warning, and the first one is used.
            int guiInputCount = generatedGUIParameters.count();
            if(guiInputCount != 1) {
                LogHelper.warnNote(LOGGER, CLASS, METHOD_NAME, "More then one value for the parameter. Will take the first one. Parametercount: "+guiInputCount);
            }
            MboRemote generatedGUIParameter = generatedGUIParameters.getMbo(0);
            // GUI_PWD reads the encrypted column and GUI the plain one; both then pass through the
            // same write.
            boolean encrypted = usage == ParameterUsage.GUI_PWD;
            String guiValue = "";
            if(encrypted) {
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "reading encrypted value from GUI");
                guiValue = generatedGUIParameter.getString(SCMBO.A_PMZHBSMTGP.VALUE_ENCRYPTED.toString());
            } else {
                guiValue = generatedGUIParameter.getString(SCMBO.A_PMZHBSMTGP.VALUE.toString());
            }
            
            // A null value is replaced by the empty string, so a GUI parameter that has a record
            // is always written.
            if(guiValue == null) {
                guiValue = "";
                LogHelper.warnNote(LOGGER, CLASS, METHOD_NAME, "Value is empty/null, will use empty string");
            }
            
            // Whether this write is encrypted depends on the interface parameter's IS_PASSWORD
            // flag through isPasswordMapping, not on GUI versus GUI_PWD.
            writeToInputContainer(jobTaskSeqNos, workOrder, parameterName, guiValue);
            
            break;
        }
        // Any other usage writes nothing.
        default:
            break;
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Writes a parameter into the input container
     * 
     * @param jobTaskSeqNos
     *            Sequence number
     * @param workOrder
     *            Work Order
     * @param computedParameterName
     *            Name of the parameter
     * @param valueToSet
     *            Value of the parameter
     * @throws RemoteException
     *             Maximo Remote Exception
     * @throws MXException
     *             Maximo Exception
     */
    private void writeToInputContainer(long[] jobTaskSeqNos,
            LandscapeWorkorderMboRemote workOrder,
            String computedParameterName,
            String valueToSet) throws RemoteException, MXException {

        final String METHOD = "writeToInputContainer";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The password flag is re-read from the interface parameter relationship on each call, not
        // taken from the usage.
        boolean isPasswordParameter = isPasswordMapping();
        // The container is fetched once and reused for every sequence number; each write passes
        // false for the argument marked Save.
        InputContainer inputContainer = workOrder.getInputContainer();

        if (isPasswordParameter) {

            // The value is kept out of this log line, unlike the plain branch below.
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Passing Parameter: "
                    + computedParameterName + " with a password as a parameter.");

            // The same name and value are written once per sequence number. Example: sequence
            // numbers 10 and 20 give two entries with identical name and value.
            for (int i = 0; i < jobTaskSeqNos.length; i++) {
                inputContainer.setEncryptedValue(jobTaskSeqNos[i]
                        , computedParameterName // Name
                        , valueToSet // Value
                        , false); // Save
            }

        } else {

            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Passing Parameter: "
                    + computedParameterName + " with value: " + valueToSet);

            for (int i = 0; i < jobTaskSeqNos.length; i++) {
                inputContainer.setValue(jobTaskSeqNos[i]
                        , computedParameterName // Name
                        , valueToSet // Value
                        , false); // Save
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Get an entry from the input container and put it to the operation's
     * parameter.
     * 
     * @param jobTaskSeqNos
     *            Sequence number
     * @param workOrder
     *            Work order
     * @param computedParameterName
     *            Computed parameter name
     * @param inputContainerParameterName
     *            Parameter name in input container
     * @throws RemoteException
     * @throws MXException
     */
    private void copyFromInputContainerIntoInputContainer(
            long[] jobTaskSeqNos,
            LandscapeWorkorderMboRemote workOrder,
            String computedParameterName,
            String inputContainerParameterName) throws RemoteException,
        MXException {

        final String METHOD = "copyFromInputContainerIntoInputContainer";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                "Trying to get parameter: " + inputContainerParameterName
                        + " from Input Container");

        // Get the input container for the work order.

        String sequence = "_input";

        // A named relationship set with the placeholder where clause 1=1 is created; its clause is
        // replaced below before the query runs.
        InputContainerMboSetRemote icSet = (InputContainerMboSetRemote) workOrder.getMboSet(WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString() + sequence,
                WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(),
                "1=1");
        // Matches the input entry with sequence 0 for this work order, site and name; IS_INPUT is
        // compared with the stored yes value, while the three variable parts are bound through
        // setObject.
        SqlFormat icWhere = new SqlFormat(workOrder, "SEQUENCE = 0  and WONUM = :1"+
                "  and SITEID = :2" +
                "  and NAME = :3" +
                "  and IS_INPUT = "+MXFormat.getStoreYesValue());
        icWhere.setObject(1, icSet.getName(), "WONUM", workOrder.getString("WONUM"));
        icWhere.setObject(2, icSet.getName(), "SITEID", workOrder.getString("SITEID"));
        icWhere.setObject(3, icSet.getName(), "NAME", inputContainerParameterName);
        icSet.setWhere(icWhere.format());
        // reset applies the new where clause before the count below.
        icSet.reset();

        // Exactly one match is required; zero or several matches only produce a debug note and
        // nothing is copied.
        if (icSet.count() == 0) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "No Input Container Entry found. Mapping ignored");
        } else if (icSet.count() > 1) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "More than one Input Container Entry found. Mapping ignored");
        } else {
            MboRemote ic = icSet.getMbo(0);
            // The ALNVALUE text is copied under the computed name for each sequence number, always
            // through the plain setValue and never encrypted.
            String valueToSet = ic.getString("ALNVALUE");

            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Passing Parameter: "
                    + computedParameterName + " with value: " + valueToSet);

            for (int i = 0; i < jobTaskSeqNos.length; i++) {
                workOrder.getInputContainer().setValue(jobTaskSeqNos[i]
                        , computedParameterName // Name
                        , valueToSet // Value
                        , false); // Save
            }

        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Prepares the mapping by checking whether the user has to input some
     * parameters.
     * 
     * @param jobTaskSeqNo
     *            sequence number of the job task
     * @param operation
     *            Job task itself
     * @throws MXException
     * @throws RemoteException
     */
    public void prepareMapping(long jobTaskSeqNo, GeneratedJobTaskMboRemote operation) throws MXException, RemoteException {
        final String METHOD = "prepareMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        long mappingID = this.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Mapping ID: " + mappingID);

        String usageString = getString(SCMBO.A_PMZHBSMTPM.USAGE.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Usage String: " +
                usageString);
        // A null or unrecognised USAGE leaves usage null; the exception is logged instead of
        // thrown and preparation stops below.
        ParameterUsage usage = null;
        if (usageString != null) {
            try {
                usage = ParameterUsage.valueOf(usageString);
            } catch (IllegalArgumentException e) {
                LogHelper.logException(LOGGER, CLASS, METHOD, e);
            }
        }

        if (usage == null) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Missing Usage. Preparation will be skipped.");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
            return;
        }

        switch (usage) {
        case GUI:
        case GUI_PWD: {

            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Generating a MBO for the user to fill in the parameter.");

            // The first linked interface parameter supplies both the displayed name and the ID
            // stored on the generated record.
            MboSetRemote interfaceParameterSet = getMboSet(SCMBO.R_PMZHBSMTPM.INTERFACE_PARAMETER.toString());
            if(interfaceParameterSet == null || interfaceParameterSet.count() == 0) {
                LogHelper.errorNote(LOGGER, CLASS, METHOD, "Missing linked interface parameter");
                LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                return;
            }

            MboRemote interfaceParameter = interfaceParameterSet.getMbo(0);
            String parameterName = interfaceParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Parameter Name: " + parameterName);

            long parameterID = interfaceParameter.getLong(WASMBO.A_PMZHBWTNOPIF.PMZHBWTNOPIFID.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Parameter ID: " + parameterID);

            String targetJPNum = operation.getString(SCMBO.A_PMZHBSGJT.JPNUM.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Target Job Plan JPNUM: " + targetJPNum);

            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Job Task Seq No: " + jobTaskSeqNo);

            // GUI_PWD hides the value: its default comes from the encrypted column and is never
            // logged.
            boolean hide = (usage == ParameterUsage.GUI_PWD);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Hide: " + hide);

            long taskID = getLong(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Management Plan Task ID: " + taskID);

            long jobTaskID = operation.getLong(SCMBO.A_PMZHBSGJT.JOBTASKID.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Job Task Task ID: "+jobTaskID);

            // The plain VALUE is read first and replaced by VALUE_ENCRYPTED only when hidden.
            String defaultValue = getString(SCMBO.A_PMZHBSMTPM.VALUE.toString());

            if (hide) {
                defaultValue = getString(SCMBO.A_PMZHBSMTPM.VALUE_ENCRYPTED.toString());
            } else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Default Value (only for non-encrypted): " + defaultValue);
            }

            MboSetRemote generatedGUIParameterSet = getMboSet(SCMBO.R_PMZHBSMTPM.GENERATED_GUI_PARAMETER.toString());
            // Each call adds another record to the relationship set, so preparing the same task
            // twice leaves two records; resolve then warns and uses the first one.
            MboRemote generatedGUIParameter = generatedGUIParameterSet.add();

            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.DESCRIPTION.toString(), parameterName);
            // JPNUM and JPTASK are the two fields resolve later filters on to find this record, so
            // they must match the generated job plan number and task sequence number.
            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.JPNUM.toString(), targetJPNum);
            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.JPTASK.toString(), jobTaskSeqNo);
            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.JOBTASKID.toString(), jobTaskID);
            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.PMZHBSMPLTID.toString(), taskID);
            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.PMZHBSMTPMID.toString(), mappingID);
            generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.PMZHBWTNOPIFID.toString(), parameterID);
            
            if(hide) {
                // The encrypted value and its confirmation receive the same default, so the two
                // start out equal.
                generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.VALUE_ENCRYPTED.toString(), defaultValue);
                generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.VALUE_ENCRYPTED_CONFIRMED.toString(), defaultValue);
            } else {
                generatedGUIParameter.setValue(SCMBO.A_PMZHBSMTGP.VALUE.toString(), defaultValue);
            }
            break;
        }
        // Only GUI and GUI_PWD need a user input record; every other usage is left for resolve.
        default: {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Nothing to do for this usage.");
            break;
        }

        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Returns the current parameter as password or not.
     * 
     * @return boolean with the information
     * @throws MXException
     * @throws RemoteException
     */
    public boolean isPasswordMapping() throws MXException, RemoteException {
        final String METHOD = "isPasswordMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // Starts as false, and stays false when no interface parameter is linked.
        boolean isPwd = false;

        MboSetRemote operationParameterSet = getMboSet(SCMBO.R_PMZHBSMTPM.INTERFACE_PARAMETER
                .toString());

        // Only the first linked interface parameter's IS_PASSWORD flag decides the result.
        if (operationParameterSet != null && operationParameterSet.count() > 0) {
            MboRemote operationParameter = operationParameterSet.getMbo(0);
            isPwd = operationParameter.getBoolean(WASMBO.A_PMZHBWTNOPIF.IS_PASSWORD.toString());
        } else {
            LogHelper.warnNote(
                    LOGGER,
                    CLASS,
                    METHOD,
                    "NO OPERATION PARAMETER LINKED. Returning false.");
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isPasswordMapping: "
                + isPwd);

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return isPwd;
    }
}
