/*
 * Scenario instance record, built from a scenario type and a service instance under a logical
 * agent instance owner. initialize writes the type id, the owner's id, the service instance id and
 * a false physical flag. It then adds one event instance child per event type and one good
 * practice child per good practice type, each given this record's id, and finally copies
 * attributes from the scenario type. delete removes both child sets before the record itself.
 * skipCopyField marks key attributes and any names listed in skipCopyFieldNames.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ScenarioInstanceMbo extends Mbo implements ScenarioInstanceMboRemote
{
	static final String IBM_COPYRIGHT = 		"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

		private static final Class CLASS = ScenarioInstanceMbo.class;
		private static final String LOGGER = "maximo.application.pmzhb";

		static final long serialVersionUID = 2616524468203330782L;
		
		/**
		 * Holds upper-case attribute names to exclude. The set is empty as initialized, so
		 * skipCopyField currently skips only key attributes.
		 */
		private static Set<String> skipCopyFieldNames = null;
		static {
			skipCopyFieldNames = new HashSet<String>();
		}
		
		public ScenarioInstanceMbo(MboSet ms) throws RemoteException
		{
			super(ms);
		}

		/**
		 * Returns whatever the framework copy() produces, without extra handling.
		 */
		public MboRemote duplicate() throws MXException, RemoteException
		{
			return this.copy();
		}

		/**
		 * super.add runs first, so the owner id written next replaces any default. Under a logical
		 * agent instance owner, LOGICALAGENTINSTANCEID gets the owner's PMZHBPLAIID; under any
		 * other owner it keeps its default.
		 */
		public void add() throws MXException, RemoteException
		{	
			super.add();
			final String METHOD = "add";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); 

			if (getOwner() instanceof LogicalAgentInstanceMboRemote)
				setValue(PDMBO.A_PMZHBPSCI.LOGICALAGENTINSTANCEID.toString(), getOwner().getInt(PDMBO.A_PMZHBPLAI.PMZHBPLAIID.toString()));
			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); 
		}
		
		/**
		 * Both child sets, good practices then event instances, are deleted with the same access
		 * modifier before the record itself is marked deleted.
		 */
		public void delete(long accessModifier) throws MXException, RemoteException
		{
			final String METHOD = "delete";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); 

			getMboSet(PDMBO.R_PMZHBPSCI.GOODPRACTICES.toString()).deleteAll(accessModifier);
			getMboSet(PDMBO.R_PMZHBPSCI.EVENTINSTANCES.toString()).deleteAll(accessModifier);
			
			super.delete(accessModifier);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); 
		}
	
		/**
		 * The owner must carry PMZHBPLAIID, because its value is read here whatever the owner's
		 * type.
		 */
		public void initialize(ServiceInstanceMboRemote serviceInstance, ScenarioTypeMboRemote scenarioType) throws MXException, RemoteException
		{
			final String METHOD = "initialize";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			setValue(PDMBO.A_PMZHBPSCI.SCENARIOTYPEID.toString(), scenarioType.getInt(PDMBO.A_PMZHBPSCT.PMZHBPSCTID.toString()));
			
			int serviceInstanceId = serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
			LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance ID is " + serviceInstanceId, null);
			int logicalAgentInstance = getOwner().getInt(PDMBO.A_PMZHBPLAI.PMZHBPLAIID.toString());
			LogHelper.debugNote(LOGGER, CLASS, "Logical Agent Instance ID is " + logicalAgentInstance, null);
			
			setValue(PDMBO.A_PMZHBPSCI.LOGICALAGENTINSTANCEID.toString(), logicalAgentInstance);
			setValue(PDMBO.A_PMZHBPSCI.SERVICEINSTANCEID.toString(), serviceInstanceId);
			setValue(PDMBO.A_PMZHBPSCI.ISPHYSICALSCENARIO.toString(), false);

			// This record's own id is read after the link fields are set and handed to every
			// child, so each child points back at this instance.
			final int scenarioInstanceId = getInt(PDMBO.A_PMZHBPSCI.PMZHBPSCIID.toString());
			instantiateEventInstances(serviceInstance, scenarioType, scenarioInstanceId);
			instantiateGoodPracticesInstances(serviceInstance, scenarioType, scenarioInstanceId);
			
			// The attribute copy runs after the children are created, so it cannot change the id
			// already passed to them.
			MboHelper.copyMboAttributes(scenarioType, this);
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		/**
		 * Walks the event types by index, reading count again on each pass. For each type it adds
		 * a record to this instance's EVENTINSTANCES set and initializes it. With zero types,
		 * nothing is added.
		 */
		private void instantiateEventInstances(ServiceInstanceMboRemote serviceInstance, ScenarioTypeMboRemote scenarioType, int scenarioInstanceId)
		throws MXException, RemoteException
		{
			final String METHOD = "instantiateEventInstances";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			EventTypeMboSetRemote eventTypeSet = (EventTypeMboSetRemote) scenarioType.getMboSet(PDMBO.R_PMZHBPSCT.EVENTTYPES.toString());
			final String scenarioTypeName = scenarioType.getString(PDMBO.A_PMZHBPSCT.NAME.toString());
			
			LogHelper.debugNote(LOGGER, CLASS, "Event Type count for scenario type  " + scenarioTypeName + " = " + eventTypeSet.count(), null);
			
			for (int i = 0; i < eventTypeSet.count(); i++)
			{
				final EventTypeMboRemote eventType = (EventTypeMboRemote) eventTypeSet.getMbo(i);
				EventInstanceMboRemote eventInstance = (EventInstanceMboRemote)getMboSet(PDMBO.R_PMZHBPSCI.EVENTINSTANCES.toString()).add();
				final String eventTypeName = eventType.getString(PDMBO.A_PMZHBPEVT.NAME.toString());
				LogHelper.debugNote(LOGGER, CLASS, "initialize Event Type " + eventTypeName + " for Scenario Type " + scenarioTypeName, null);
				eventInstance.initialize(serviceInstance, eventType, scenarioInstanceId);
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}
		
		/**
		 * Uses the same pattern as the event instances: each type in GOODPRACTICESTYPES becomes
		 * one initialized record in GOODPRACTICES.
		 */
		private void instantiateGoodPracticesInstances(ServiceInstanceMboRemote serviceInstance, ScenarioTypeMboRemote scenarioType, int scenarioInstanceId)
		throws MXException, RemoteException
		{
			final String METHOD = "instantiateGoodPracticesInstances";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

			GoodPracticesTypeMboSetRemote goodPracticesTypeSet = (GoodPracticesTypeMboSetRemote) scenarioType.getMboSet(PDMBO.R_PMZHBPSCT.GOODPRACTICESTYPES.toString());
			final String scenarioTypeName = scenarioType.getString(PDMBO.A_PMZHBPSCT.NAME.toString());
			
			LogHelper.debugNote(LOGGER, CLASS, "GoodPractice Type count for scenario type  " + scenarioTypeName + " = " + goodPracticesTypeSet.count(), null);
			
			for (int i = 0; i < goodPracticesTypeSet.count(); i++)
			{
				final GoodPracticesTypeMboRemote goodPracticesType = (GoodPracticesTypeMboRemote) goodPracticesTypeSet.getMbo(i);
				GoodPracticesInstanceMboRemote goodPracticeInstance = (GoodPracticesInstanceMboRemote)getMboSet(PDMBO.R_PMZHBPSCI.GOODPRACTICES.toString()).add();
				final String goodPracticeTypeName = goodPracticesType.getString(PDMBO.A_PMZHBPBPT.NAME.toString());
				LogHelper.debugNote(LOGGER, CLASS, "initialize GoodPractice Type " + goodPracticeTypeName + " for Scenario Type " + scenarioTypeName, null);
				goodPracticeInstance.initialize(serviceInstance, goodPracticesType, scenarioInstanceId);
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		}

		/**
		 * Copies the set's attribute metadata enumeration into a new Vector, in enumeration order,
		 * on every call.
		 */
		public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
			Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
			Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
			while (attributes.hasMoreElements()) {
				MboValueInfo attribute = attributes.nextElement();
				mboValueInfo.add(attribute);
			}
			return mboValueInfo;
		}
		
		/**
		 * The name is upper-cased before the lookup, so the stored names must be upper-case. For
		 * example, any key attribute returns true even while the name set is empty.
		 */
		public boolean skipCopyField(MboValueInfo mvi)
				throws RemoteException, MXException {
			if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey())
				return true;
			else
				return false;
		}
}
