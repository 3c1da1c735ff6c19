package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.sc.status.ServiceDefinitionStatusHandler;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Definition domain object.
 */
public class ServiceDefinitionMbo extends StatefulMbo implements ServiceDefinitionMboRemote, DuplicableMboRemote {

	private static final Class CLASS = ServiceDefinitionMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Declare Serial Version Uid.
	 */
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Constructor.
	 * 
	 * @param ms
	 *            - MboSet object
	 * @throws RemoteException
	 *             Thrown when there occurs Remote or network problems
	 */
	public ServiceDefinitionMbo(final MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Initializer.
	 * 
	 * @see psdi.mbo.Mbo#init
	 * @throws MXException
	 *             Thrown when there is any exception.
	 */
	@Override
	public void init() throws MXException {
		super.init();

		String[] readOnlyFieldNames = {
				SCMBO.A_PMZHBSSVCD.ACCEPTDEFAULTCOLOCATION.toString(),
				SCMBO.A_PMZHBSSVCD.ACCEPTDEFAULTCUSTOMIZATION.toString(),
				SCMBO.A_PMZHBSSVCD.ACCEPTDEFAULTJOBPLAN.toString(),
				SCMBO.A_PMZHBSSVCD.ACCEPTDEFAULTMONITORING.toString(),
				SCMBO.A_PMZHBSSVCD.COMMODITY.toString(),
				SCMBO.A_PMZHBSSVCD.COMMODITYGROUP.toString(),
				SCMBO.A_PMZHBSSVCD.DEPLOYMENTDESCRIPTION.toString(),
				SCMBO.A_PMZHBSSVCD.DESCRIPTION.toString(),
				SCMBO.A_PMZHBSSVCD.DESCRIPTION_LONGDESCRIPTION.toString(), 
				SCMBO.A_PMZHBSSVCD.ISPREAPPROVED.toString(),
				SCMBO.A_PMZHBSSVCD.NAME.toString(),
				SCMBO.A_PMZHBSSVCD.NOTES.toString(),
				SCMBO.A_PMZHBSSVCD.OWNER.toString(),
				SCMBO.A_PMZHBSSVCD.PERSONGROUP.toString(), 
				SCMBO.A_PMZHBSSVCD.REVISIONMEMO.toString(),
				SCMBO.A_PMZHBSSVCD.SDNUM.toString(), 
				SCMBO.A_PMZHBSSVCD.ONLY_TRIGGERED_BY_SR.toString(),
				SCMBO.A_PMZHBSSVCD.CUSTOM_CLEANUP_ACTION.toString()};
		try {
			// New definitions and those still in DESIGN stay editable; the status comparison
			// ignores case.
			if (!isNew() && !(getInternalStatus().equalsIgnoreCase(ServiceDefinitionMboRemote.STATUS_DESIGN))) {
				// Once a definition has left DESIGN, its descriptive fields are locked; READONLY is
				// passed to setFieldFlag with true for every name in the list.
				this.setFieldFlag(readOnlyFieldNames, MboConstants.READONLY, true);
			}
		} catch (RemoteException e) {
			// A remote failure while reading the status is only printed, so the fields stay
			// editable and init still completes.
			e.printStackTrace();
		}
	}

	/** Duplicate this object.
	 * @see psdi.mbo.MboRemote#duplicate()
	 * @return Value
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		String METHOD = "duplicate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxserver = MXServer.getMXServer();

		Translate translator = mxserver.getMaximoDD().getTranslator();
		String externalSDStatus = getString(SCMBO.A_PMZHBSSVCD.STATUS.toString());
		// The stored status is the external value of the PMZHBSDSTATUS domain, so it is translated
		// to the internal code before the comparison.
		String internalSDStatus = translator.toInternalString("PMZHBSDSTATUS", externalSDStatus);

		// Obsolete definitions cannot be copied; the check runs before copy() so no partial copy
		// is created.
		if (ServiceDefinitionMboRemote.STATUS_OBSOLETE.equals(internalSDStatus)) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Not allowed to copy obsolete SD");
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0070E");
		}

		ServiceDefinitionMbo newServiceDefinition = (ServiceDefinitionMbo) this.copy();

		// The copy needs its own monitoring definition and topology before populateDuplicate,
		// because copyDependentMbos reads entry 0 of those sets on the new object.
		newServiceDefinition.initializeServiceDefinition();
		populateDuplicate(newServiceDefinition);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return newServiceDefinition;
	}

	/** Duplicate this object into targetMboSet.
	 * @see com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote#duplicate(psdi.mbo.MboSetRemote)
	 * @param targetMboSet - Target MboSet
	 * @return Value
	 */
	@Override
	public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException {
		String METHOD = "duplicate (targetMboSet)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Unlike duplicate(), the copy goes into the caller's set, but it is initialised and
		// populated the same way.
		ServiceDefinitionMbo newServiceDefinition = (ServiceDefinitionMbo) MboHelper.duplicateMbo(this, targetMboSet);

		newServiceDefinition.initializeServiceDefinition();
		populateDuplicate(newServiceDefinition);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return newServiceDefinition;
	}

	/** Actually populates the information 
	 *  for this duplicated service definition.
	 * @param newServiceDefinition new service definition
	 */
	public void populateDuplicate(ServiceDefinitionMbo newServiceDefinition) throws MXException, RemoteException {
		
		String METHOD = "populateDuplicate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Resets the copy to editable, returns it to DESIGN and clears NAME and SDNUM with
		// NOVALIDATION, so save() rejects it until the user supplies both.
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.RO.toString(), "0");
	
		String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(ServiceDefinitionStatusHandler.SERVICE_DEFINITION_STATES, ServiceDefinitionMboRemote.STATUS_DESIGN, newServiceDefinition);
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.STATUS.toString(), externalStatus);
		
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.NAME.toString(), "", MboConstants.NOVALIDATION);
		
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.SDNUM.toString(), "", MboConstants.NOVALIDATION);
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.OWNER.toString(), getUserInfo().getPersonId());
		// A duplicate starts a new revision line at 1, while createRevision continues the source's
		// numbering.
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString(), 1);

		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.CHANGEBY.toString(), getUserInfo().getPersonId());
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.CHANGEDATE.toString(), MXServer.getMXServer().getDate());

		// This must follow initializeServiceDefinition on the new object, since the dependent sets
		// it copies into must already hold one entry each.
		copyDependentMbos(newServiceDefinition);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Adds a new Object to the database. method to do any initialization of
	 * defaults for the Object. this method will be called at insert time.
	 * 
	 * @throws RemoteException
	 *             Thrown in case of Remote or Network problems
	 * @throws MXException
	 *             Thrown when there occurs any Exception
	 * @see psdi.mbo.MboRemote#add()
	 */
	@Override
	public void add() throws MXException, RemoteException {
		String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		super.add();

		// The service class id is filled in only when the definition is added beneath a service
		// class.
		if (getOwner() instanceof ServiceClassMboRemote) {
			setValue(SCMBO.A_PMZHBSSVCD.SERVICECLASSID.toString(), getOwner().getLong(SCMBO.A_PMZHBSSVCC.PMZHBSSVCCID.toString()));
		}
		
		// New definitions start in NOTSET; save() moves them to DESIGN.
		String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(ServiceDefinitionStatusHandler.SERVICE_DEFINITION_STATES, ServiceDefinitionMboRemote.STATUS_NOTSET, this);
		setValue(SCMBO.A_PMZHBSSVCD.STATUS.toString(), externalStatus);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
  
	/**
	 * Sets owner and change info and adds a monitoring definition
	 * and a topology to this definition.
	 * @throws MXException Thrown in case of Maximo exceptions
	 * @throws RemoteException on remote exception
	 */
	public void initializeServiceDefinition() throws MXException, RemoteException {
			String METHOD = "initializeServiceDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The exit log is written before the body runs, so debug traces show the method as
		// finished before any of its work is done.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		setValue(	SCMBO.A_PMZHBSSVCD.OWNER.toString(), getUserInfo().getPersonId());
		setValue(	SCMBO.A_PMZHBSSVCD.CHANGEBY.toString(), getUserInfo().getPersonId());
		setValue(	SCMBO.A_PMZHBSSVCD.CHANGEDATE.toString(), MXServer.getMXServer().getDate());
		
		MboSetRemote mdSet = getMboSet(SCMBO.R_PMZHBSSVCD.MONITORINGDEFINITION.toString());
		// Adds exactly one monitoring definition and one topology; copyDependentMbos and callers
		// expect index 0 of each set to exist.
		MonitoringDefinitionMboRemote md = (MonitoringDefinitionMboRemote) mdSet.add();
		md.setValue(PDMBO.A_PMZHBPMD.SERVICEDEFINITIONID.toString(), getLong(SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString()));
		
		mdSet = getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
		TopologyMboRemote topology = (TopologyMboRemote) mdSet.add();
		topology.initializeWithServiceDefinition(this);
	}

	/** Deletes this Object from the Database.
	 * The delete operation for a service definition object
	 * is only allowed if its status is DESIGN and it 
	 * does not have any service instances associated with it.
	 * Additionally, the top-revision has to be deleted first.
	 * @param lAF access flag (full or minimum)
	 * @throws MXException Thrown if service instances exist or
	 * 					   status not design or revision is
	 * 					   not top revision
	 * @throws RemoteException Thrown if remote exception occurs
	 * @see psdi.mbo.MboRemote#delete(long)
	 */
	@Override
	public void delete(long lAF) throws MXException, RemoteException {
		String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Deletion is allowed only in DESIGN, only on the top revision and only with no service
		// instances; all three are checked before anything is removed.
		String status = getInternalStatus();

		if (!status.equalsIgnoreCase(ServiceDefinitionMboRemote.STATUS_DESIGN)) {
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0013E_DEF_IN_DESIGN");
		}

		boolean isTopRevision = getBoolean(SCMBO.A_PMZHBSSVCD.ISTOPREVISION.toString());
		if (!isTopRevision) {
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0011E_DEF_TOP_REVISION");
		}

		Vector serviceInstances = getMboDataSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString());
		if (serviceInstances.size() > 0) {
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0061E_DEF_HAS_INSTANCES");
		}

		// Dependent rows are deleted with the same access flag before the definition itself, so
		// nothing is left pointing at it.
		Vector mgmtPlans = getMboDataSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
		Iterator iter = mgmtPlans.iterator();
		
		while (iter.hasNext()) {
			MboRemote element = (MboRemote) iter.next();
			element.delete(lAF);
		}
		
		Vector monitoringDefinitionVector = getMboDataSet(SCMBO.R_PMZHBSSVCD.MONITORINGDEFINITION.toString());
		
		Iterator iter1 = monitoringDefinitionVector.iterator();
		while (iter1.hasNext()) {
			MboRemote element = (MboRemote) iter1.next();
			element.delete(lAF);
		}

		Vector topologyVector = getMboDataSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
		
		Iterator iter2 = topologyVector.iterator();
		while (iter2.hasNext()) {
			MboRemote element = (MboRemote) iter2.next();
			element.delete(lAF);
		}
		
		// need to delete the logs
		Vector logEntries = getMboDataSet(SCMBO.R_PMZHBSSVCD.LOGENTRIES.toString());
		
		Iterator iter3 = logEntries.iterator();
		while (iter3.hasNext()) {
			MboRemote element = (MboRemote) iter3.next();
			element.delete(lAF);
		}
		
		//Delete the Status History
		Vector statusHistory = getMboDataSet(SCMBO.R_PMZHBSSVCD.SERVICEDEFINITIONSTATUS.toString());
		
		Iterator iter4 = statusHistory.iterator();
		while (iter4.hasNext()) {
			MboRemote element = (MboRemote) iter4.next();
			element.delete(lAF);
		}
		
		// When a previous revision exists, the first one found becomes top revision again, keeping
		// a top revision in the chain.
		Vector previousServiceDefintions = getMboDataSet(SCMBO.R_PMZHBSSVCD.PREVIOUSREVISION.toString());
		if (previousServiceDefintions.size() > 0) {
		  MboRemote previousServiceDefinition = (MboRemote) previousServiceDefintions.get(0);
		  previousServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.ISTOPREVISION.toString(), "1");
		}

		super.delete(lAF);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	   * Returns true if field should not be copied.
	   * @param mvi MboValueInfo object to be tested
	   * @return True if field should be skipped
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException{
		  //Key fields other than site and org id are not copied
		  if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && (!mvi.getAttributeName().equalsIgnoreCase("ORGID")) && mvi.isKey()) {
			  return true;
		  }
		  
		  if(mvi.getAttributeName().equalsIgnoreCase("DEPLOYMENTDESCRIPTION")) {
			  return true;
		  }
		 
		  return false;
	  }
	 

	/**
	 * Adds a log entry to this definition. Usually, this log
	 * entry is generated by a service instance linked to this
	 * definition.
	 * @param msgGroup message group
	 * @param msgKey message key
	 * @param params message parameters
	 * @throws MXException Thrown in case of Maximo
	 * 						Related exception occurs
	 * @throws RemoteException Thrown in case of Remote or
	 * 						Network problems
	 * @see com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote#addLogEntry
	 * 			(java.lang.String, java.lang.String, java.lang.Object[], java.lang.String, java.lang.String, java.lang.String)
	 */
	public void addLogEntry(String msgGroup, String msgKey, final Object[] params, final String logType, final String woNum, final String siteId) throws MXException, RemoteException {
		String METHOD = "addLogEntry";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LogEntryHelper.addLogEntry(this, msgGroup, msgKey, params, logType, woNum, siteId);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Returns the status history of this object.
	 * @return returns the status history of this object.
	 * @throws MXException Thrown in case of Maximo
	 * 						exception occurs.
	 * @throws RemoteException Thrown in case of Remote
	 * 						or network problems
	 */
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEDEFINITIONSTATUS.toString());
	}

	/**
	 * Returns the status handler for this object.
	 * @return returns the status handler for this object
	 * @see psdi.mbo.StatefulMbo#getStatusHandler()
	 */
	protected StatusHandler getStatusHandler() {
		return new ServiceDefinitionStatusHandler(this);
	}

	/**
	 * Returns the list of names for the domain
	 * that lists the status values.
	 * @return returns the list of names for the domain
	 * 			that lists the status values.
	 */
	@Override
	public String getStatusListName() {
		return "PMZHBSDSTATUS";
	}
	
	public void createRevision() throws MXException, RemoteException {
		String METHOD = "createRevision";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The revision goes into this definition's own set, so it is saved together with the
		// change to this record.
		ServiceDefinitionMbo newServiceDefinition = (ServiceDefinitionMbo) MboHelper.duplicateMbo(this, getThisMboSet());

		newServiceDefinition.initializeServiceDefinition();
		
		String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(ServiceDefinitionStatusHandler.SERVICE_DEFINITION_STATES, ServiceDefinitionMboRemote.STATUS_DESIGN, newServiceDefinition);
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.STATUS.toString(), externalStatus);
		
		int oldRevision = getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
		// The revision number is one more than the current one, for example 3 becomes 4.
		int newRevision = oldRevision + 1;
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString(), newRevision);
		
		// The memo typed into NEWREVISIONMEMO on the old revision becomes the REVISIONMEMO of the
		// new one.
		String tmpRevisionMemo = getString(SCMBO.A_PMZHBSSVCD.NEWREVISIONMEMO.toString());
		newServiceDefinition.setValue(SCMBO.A_PMZHBSSVCD.REVISIONMEMO.toString(), tmpRevisionMemo);
		
		// Only the new revision stays top revision; delete() later restores the flag on the
		// previous one.
		setValue(SCMBO.A_PMZHBSSVCD.ISTOPREVISION.toString(), "0");

		copyDependentMbos(newServiceDefinition);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Copies topology, monitoring definition and management plans
	 * of this definition to the new definition.
	 * @param newServiceDefinition target definition
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void copyDependentMbos(ServiceDefinitionMbo newServiceDefinition)
			throws RemoteException, MXException {
		String METHOD = "copyDependentMbos";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		TopologyInstantiationRecordMboSetRemote tirSet = (TopologyInstantiationRecordMboSetRemote)
		MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWTIR.PMZHBWTIR.toString(), this);
		// A single instantiation record is shared by the topology, monitoring and plan copies so
		// that all copied items refer to the same mapping.
		TopologyInstantiationRecordMboRemote copyRecord = (TopologyInstantiationRecordMboRemote) tirSet.add();
		
		TopologyMboRemote sourceTopology = (TopologyMboRemote)
		getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
		
		TopologyMboRemote targetTopology = (TopologyMboRemote)
		newServiceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
		
		// The topology is copied first; the monitoring definition and management plans are copied
		// afterwards using the same record.
		targetTopology.copyFromTopology(sourceTopology, copyRecord);
		
		MonitoringDefinitionMboRemote sourceMonitoringDefiniton = (MonitoringDefinitionMboRemote)
		getMboSet(SCMBO.R_PMZHBSSVCD.MONITORINGDEFINITION.toString()).getMbo(0);
		
		MonitoringDefinitionMboRemote targetMonitoringDefiniton = (MonitoringDefinitionMboRemote)
		newServiceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MONITORINGDEFINITION.toString()).getMbo(0);
		
		targetMonitoringDefiniton.copyFromMonitoringDefinition(sourceMonitoringDefiniton, copyRecord);
		
		newServiceDefinition.copyManagementPlansFromServiceDefinition(this, copyRecord);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/** 
	 * Copies the management plans of the source definition into this definition.
	 * @param sourceServiceDefinition definition to copy from
	 * @param copyRecord instantiation record of the copy
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void copyManagementPlansFromServiceDefinition(
			ServiceDefinitionMboRemote sourceServiceDefinition, TopologyInstantiationRecordMboRemote copyRecord)
			throws MXException, RemoteException {
		String METHOD = "copyManagementPlansFromServiceDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		ManagementPlanMboSetRemote managementPlanSetOfSourceServiceDefinition = (ManagementPlanMboSetRemote)
		sourceServiceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
		
		// The count is taken before the loop, so the source set is read over a fixed range.
		int count = managementPlanSetOfSourceServiceDefinition.count();
		
		ManagementPlanMboSetRemote managementPlanSetOfTargetServiceDefinition = (ManagementPlanMboSetRemote)
		getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		
		for (int i = 0; i < count; i++)
		{
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)
				   managementPlanSetOfSourceServiceDefinition.getMbo(i);
			
			MboRemote newManagementPlan = managementPlan.duplicate(managementPlanSetOfTargetServiceDefinition);
			
			// Each copied plan is linked to this definition through its unique id.
			newManagementPlan.setValue(SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID.toString(), getUniqueIDValue());
		}
		
		// Plans are adapted to the copied topology only after every plan has been duplicated.
		managementPlanSetOfTargetServiceDefinition.adaptManagementPlansToTopologyInstance(copyRecord);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/** 
	 * Checks name and number and moves a new definition
	 * into design status before saving.
	 * @see psdi.mbo.Mbo#save()
	 */
	@Override
	protected void save() throws MXException, RemoteException {

		// Both NAME and SDNUM must be non-empty, so duplicates that were cleared cannot be saved
		// as they are.
		if (StringUtil.isEmpty(getString(SCMBO.A_PMZHBSSVCD.NAME.toString())))
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0035E");

		if (StringUtil.isEmpty(getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString())))
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0039E_DEF_UNIQUE_NUM");
		
		String status = getInternalStatus();
		// A first save moves NOTSET to DESIGN through the status handler before the record is
		// written.
		if (status.equalsIgnoreCase(ServiceDefinitionMboRemote.STATUS_NOTSET))
			changeMaxStatus(ServiceDefinitionMboRemote.STATUS_DESIGN, null, null);
		
		super.save();
	}
	
	public Vector<MboValueInfo> getMboValuesInfoVector()
	throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		// Returns every attribute's metadata in the order the enumeration yields them.
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}
	
}
