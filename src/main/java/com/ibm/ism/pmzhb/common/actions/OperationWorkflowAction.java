/*
 * Starts a workflow for a work order activity. It first reads ids from the activity, its parent
 * operation work order and its root ancestor into instance fields. It then asks a landscape
 * service to create an operation work order, sets that work order to in-progress and fills its
 * input container from job task specs, or from job plan specs when the task has none. The workflow
 * name is then read from that container. Each overridden hook reads the shared fields, so
 * initializeIds must run on the same instance before prepareWorkflowContext, getWorkflowName and
 * dumpInputContainer.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboRemote;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.jobplan.JobPlanSpecSetRemote;
import psdi.app.jobplan.JobTaskSpecSetRemote;
import psdi.app.workorder.WOActivityRemote;
import psdi.app.workorder.WORemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class OperationWorkflowAction extends StartWorkflowBaseAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$
			"(C) Copyright Example Vendor Ltd. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n " + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$

	private static final Class<OperationWorkflowAction> CLASS = OperationWorkflowAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * WONUM of the activity the action runs on, passed to the landscape service to create the
     * operation work order.
     */
    protected String activityWonum = null;
    /**
     * WONUM of the root ancestor work order, used as the WONUM key of input container rows.
     */
    protected String landscapeWonum = null;
    protected String siteId = null;
    /**
     * The activity's TASKID, matched against JPTASK when job task specs are looked up.
     */
    protected int taskId = 0;
    /**
     * JPNUM of the parent operation work order, which selects the job task or job plan specs.
     */
    protected String operationId = null;
    /**
     * WOSEQUENCE of the parent operation work order, which keys every input container value for
     * this operation.
     */
    protected long operationSequenceNumber = 0;
    
	/**
	 * Initializes the ids of the activity and then starts the workflow.
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The cast means a non-activity Mbo fails here with ClassCastException.
		WOActivityRemote workorder = (WOActivityRemote)mbo;		
		// Ids are set before delegating so that the hooks called from the inherited
		// applyCustomAction see this activity's values.
		initializeIds(workorder);
		
		super.applyCustomAction(mbo, params);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

    @Override    
	protected String getWorkflowName(WORemote workorder) throws RemoteException, MXException {
		final String METHOD = "getWorkflowName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote)workorder;							
		InputContainer inputContainer = lswo.getInputContainer();
		// The name is found by three keys tried in order: the common classification attribute,
		// then the alternate attribute, then the plain key "WorkflowName". The first non-empty
		// value wins. If all are empty, an error is logged and the empty value is still returned.
		String workflowName = inputContainer.getValue(operationSequenceNumber, COMMONCLASSIFICATION.A_PMZHBCLSOPCLASS.PMZHB_OPERATION_WORKFLOW_NAME.toString());
		if ( StringUtil.isEmpty(workflowName))
			workflowName = inputContainer.getValue(operationSequenceNumber, WASCLASSIFICATION.A_PMZHBWMAOC.PMZHB_OPERATION_WORKFLOW_NAME2.toString());
		if ( StringUtil.isEmpty(workflowName))
			workflowName = inputContainer.getValue(operationSequenceNumber, "WorkflowName");
		if ( StringUtil.isEmpty(workflowName)) {
			String landscapeWonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow Name not specified in InputContainer:" + landscapeWonum + ":" + operationSequenceNumber);			
		}
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return workflowName;
    }
	
    @Override
    protected LandscapeWorkorderMboRemote getContextWorkorder(WORemote workorder) throws RemoteException, MXException {
		final String METHOD = "createContextWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		WOActivityRemote woa = (WOActivityRemote)workorder;		
		// Ids are recomputed from the work order passed in, so the fields match it even when this
		// hook runs without applyCustomAction.
		initializeIds(woa);

		LandscapeWorkorderMboRemote lswo = null;
		MXServer mxServer = MXServer.getMXServer();
		
		LandscapeWorkorderServiceRemote landscapeService = (LandscapeWorkorderServiceRemote) mxServer.lookup("PMZHBWLSWOSV");
		// The service creates the operation work order from the activity WONUM, site and operation
		// sequence, and returns its unique id.
		long woId = landscapeService.createLandscapeOperationWorkorder(activityWonum, this.siteId, this.operationSequenceNumber);

		LandscapeWorkorderMboSetRemote workorders = (LandscapeWorkorderMboSetRemote)MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), workorder);
		lswo = (LandscapeWorkorderMboRemote)workorders.getMboForUniqueId(woId);			
		// INPRG is translated through the wostatus domain to its external value before
		// changeStatus. NOACCESSCHECK bypasses the user's access checks for this change.
		lswo.changeStatus( mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "INPRG", lswo), mxServer.getDate(), "Operation Workflow Started", MboConstants.NOACCESSCHECK);
		workorders.close();
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return lswo;
    }
    
    @Override
    protected void prepareWorkflowContext(WORemote workorder) throws RemoteException, MXException {
		final String METHOD = "prepareWorkflowContext";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote)workorder;

		// Attempt to copy the spec values from the job task first.
		JobTaskSpecSetRemote taskSpecs = (JobTaskSpecSetRemote)MboHelper.getMboSetFromMXServer("JOBTASKSPEC", workorder);
		// taskId is numeric and goes into the clause unquoted, while operationId has its quotes
		// doubled.
		taskSpecs.setWhere("JPNUM = '" + this.operationId.replace("'", "''")+"' and JPTASK = " + this.taskId);
		taskSpecs.reset();
		
		// Task specs take precedence. Plan specs are used only when the task has none, and the two
		// are never merged.
		if ( taskSpecs.count()>0 ) {
			copySpecValuesIntoInputContainer(taskSpecs, lswo);
		} 
		
		// If no spec values were found then copy the one from the job plan itself.
		else {
			JobPlanSpecSetRemote planSpecs = (JobPlanSpecSetRemote)MboHelper.getMboSetFromMXServer("JOBPLANSPEC", workorder);
			planSpecs.setWhere("JPNUM = '" + this.operationId.replace("'", "''")+"' ");
			planSpecs.reset();

			copySpecValuesIntoInputContainer(planSpecs, lswo);
			
			planSpecs.close();
		}
		
		taskSpecs.close();

		// Dump IC
		dumpInputContainer(lswo);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

    private void initializeIds(WOActivityRemote woa) throws RemoteException, MXException {
		final String METHOD = "initializeIds";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
	    // Initialize local global variables
	    activityWonum = woa.getString("WONUM");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "activityWonum:"+this.activityWonum);
		
		siteId = woa.getString("SITEID");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "siteId:"+this.siteId);
		
		taskId = woa.getInt("TASKID");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "taskId:"+this.taskId);

		// The root ancestor is dereferenced directly, so a lookup that finds no root throws here.
		landscapeWonum = ManagementPlanOperationHelper.getManagementPlanWorkorder(woa).getString("WONUM");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "landscapeWonum:"+this.landscapeWonum);

		// The operation work order is the activity's direct parent, and it supplies both JPNUM and
		// WOSEQUENCE.
		WORemote operationWorkorder = ManagementPlanOperationHelper.getOperationWorkorder(woa);
		
		operationId = operationWorkorder.getString("JPNUM");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "operationId:"+this.operationId);

		operationSequenceNumber = operationWorkorder.getLong("WOSEQUENCE");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "operationSequenceNumber:"+this.operationSequenceNumber);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    private void dumpInputContainer(LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
		final String METHOD = "dumpInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The values for this operation come back as a name-to-value map. They are copied into a
		// list so they can be sorted.
		Set<Map.Entry<String, String>> icSet = lswo.getInputContainer().getAllValuesForOperation(operationSequenceNumber).entrySet();	
		LinkedList<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(icSet);
		
		// Sort the entries in the list based on the key
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
		    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
		        return ( o1.getKey()).compareTo(o2.getKey());
		    }
		});

	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "-------- IC: " + landscapeWonum + ":" +  operationSequenceNumber + " -----");
		for (Map.Entry<String, String> entry : list) {
		    String key = entry.getKey();
			String value = entry.getValue();
		    
		     // Encrypted?
			if ( lswo.getInputContainer().isEncryptedValue(operationSequenceNumber, key) ) {
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, key + " : [ENCRYPTED]");
			}
			else {
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, key + " : " + value);
			}
		}
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "-----------------------------------");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");		
    }

    private void copySpecValuesIntoInputContainer(MboSetRemote specSet, LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {

		final String METHOD = "copySpecValuesIntoInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Load the existing input attributes of this operation
		InputContainerMboSetRemote icSet = (InputContainerMboSetRemote)MboHelper.getMboSetFromMXServer(WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(), lswo);
		// Loads the existing input rows for this operation, keyed by sequence, root WONUM and
		// site, so that matching names are updated rather than duplicated. For example, sequence 3
		// selects only rows with SEQUENCE = 3 and IS_INPUT set to the stored yes value.
		icSet.setWhere( "SEQUENCE = " + operationSequenceNumber + 
		               "  and WONUM = '" + landscapeWonum.replace("'", "''") + "'" + 
		               "  and SITEID = '" + siteId.replace("'", "''") + "'" +
		               "  and IS_INPUT = " + MXFormat.getStoreYesValue());
		icSet.reset();
		// The number format follows the locale of the user bound to the work order. For example,
		// 1234.5 becomes "1,234.5" under US English and "1.234,5" under German.
		Locale woLocale = lswo.getUserInfo().getLocale();
        NumberFormat woNumberFormat = NumberFormat.getInstance(woLocale);
        
		int count = specSet.count();
		for(int i=0; i<count; i++) {
			SpecAttribute specAttr = new SpecAttribute((SpecificationMboRemote)specSet.getMbo(i));
			
			String attributeName = specAttr.getAssetAttrId();
			String value = null;

			// A null spec value, or a type other than ALN, NUMERIC or MAXTABLE, leaves value null,
			// and ALNVALUE is then cleared.
			if ( !specAttr.getValue().isNull() ) {
				if (specAttr.getValue().getType() == SpecAttribute.Type.ALN) 
				    value = specAttr.getValue().getAlnValue();
				else if (specAttr.getValue().getType() == SpecAttribute.Type.NUMERIC) {
					Double value2 = specAttr.getValue().getNumValue();
					// Format it to be displayed number format for this workorder.						
					value = woNumberFormat.format(value2);
				}
				else if (specAttr.getValue().getType() == SpecAttribute.Type.MAXTABLE)
	                value = specAttr.getValue().getTableValue();
			}
			
			// The type is logged even when the value is null, which helps explain a cleared
			// ALNVALUE.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "dataType=" + specAttr.getValue().getType());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID=" + attributeName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "value=" + value);

			// A row already loaded with this NAME is reused. Otherwise a new row is added to the
			// set.
			InputContainerMboRemote ic = (InputContainerMboRemote) icSet.findByIntegrationKey(new String[] {"NAME"}, new String[] {attributeName});
			if ( ic== null )
				ic = (InputContainerMboRemote) icSet.add();

			// The key columns are set on both reused and new rows, so a new row gets the same keys
			// the where clause selected.
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), landscapeWonum);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(), siteId);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), operationSequenceNumber);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), attributeName);
			
			// Every value is stored as text in ALNVALUE, including numbers, which are already
			// formatted for the user's locale.
			if ( value==null ) 
			    ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
			else
				ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), value);
			
			// The flags mark each copied row as an input that is kept, not transient, and was not
			// set by an operation.
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), true);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false);
			ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);								
		}
		
		// One save writes all added and changed rows after the loop, and the set is then closed.
		icSet.save();
		icSet.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }	
}
