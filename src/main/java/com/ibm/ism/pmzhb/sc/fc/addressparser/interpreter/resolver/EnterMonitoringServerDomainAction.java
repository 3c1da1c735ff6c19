/*
 * Resolves, for an input MBO, the monitoring definition instance that belongs to it and returns it
 * as a one-element array. execute picks its route from the input set's relationship metadata. If
 * the relationship is defined, it is followed directly. Otherwise the code walks from the input to
 * its topology, then to its service instance, then to that instance's definition instances. Each
 * missing or empty hop, and every RemoteException or MXException, ends in a
 * DomainNotFoundException for the monitoring-server domain. validate does the same check at
 * validation time: a topology-node context is replaced by a fresh set opened on the MX server, and
 * any other context is passed to ValidationHelper.validateRelationship with the same relationship
 * name.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.Domain;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Action that jumps from a service instance (Service Catalog) to the
 * monitoring definition instances (PD). Throws an Exception if the service
 * instance could not be found or if there was no monitoring definition instance of the
 * service instance.
 */
class EnterMonitoringServerDomainAction implements TopologyNodeActionStatement {
	
	/**
	 * Resolved once from the generated PDMBO constants. execute uses it both to test the input
	 * set's metadata and to follow the relationship, and validate checks the same name.
	 */
	private static final String RELATIONSHIP_DEFINITIONINSTANCE = 
		PDMBO.R_PMZHBPLAI.MONITORINGDEFINITIONINSTANCE.toString();
			
			
	/**
	 * Header to Signature
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-W78\n"
			+ "(C) Copyright Acme Systems 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Initialize logger
	 */
	private static final Class CLASS = EnterMonitoringServerDomainAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	public MboRemote[] execute(MboRemote input) throws DomainNotFoundException,
			UnresolvableRelationshipException, UnknownPropertyException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		MboRemote[] result = null;

		try {
			MboSetRemote definitionInstanceSet = null;
			// The route depends on relation info of the input's owning MBO set, not on fetched
			// data. When that set does not define the relationship, the definition instance is
			// reached indirectly through topology and service instance.
			if(input.getThisMboSet().getMboSetInfo().getRelationInfo(EnterMonitoringServerDomainAction.RELATIONSHIP_DEFINITIONINSTANCE) == null) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "No relationship for the monitoring definition instance.");
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now searching in the service instance for a monitoring definition instance.");

				//get the service instance via the topology
				MboSetRemote topologySet = input.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
				// A null set and an empty set are treated alike. Every failing hop throws the same
				// exception, so only the debug notes tell which hop failed.
				if (topologySet == null || topologySet.count() == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "No topology found. Giving up. ");
					throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString());
				}
				// Only the first topology is followed; any further topologies are ignored.
				MboRemote topology = topologySet.getMbo(0);
				MboSetRemote serviceInstanceSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
				if (serviceInstanceSet == null || serviceInstanceSet.count() == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "No service instance found. Giving up. ");
					throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString());
				}
				// As with the topology, only the first service instance is used.
				MboRemote serviceInstance = serviceInstanceSet.getMbo(0);
				definitionInstanceSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE.toString());
				if (definitionInstanceSet == null || definitionInstanceSet.count() == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, 
							"there is no monitoring definition instance associated with the monitoring agent");
					throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString());
				}				
			}
			else {
				// On the direct path an empty set counts as not found as well.
				definitionInstanceSet = input.getMboSet(EnterMonitoringServerDomainAction.RELATIONSHIP_DEFINITIONINSTANCE);
				// Checks the same null-or-empty condition as the indirect route, so both routes
				// reach the code below with at least one definition instance.
				if (definitionInstanceSet == null || definitionInstanceSet.count() == 0) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, 
							"there is no monitoring definition instance associated with the input");
					throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString());
				}
			}


			// Always at least 1 here, because both branches throw on a zero count.
			int definitionInstanceCount = definitionInstanceSet.count();
			if (definitionInstanceCount > 1) {
				LogHelper.warnNote(LOGGER, CLASS, METHOD, "More then one monitoring definition instance: "
								+ definitionInstanceCount);
			}

			// With several instances the first in set order wins. For example, a count of 3 logs a
			// warning and returns an array holding only getMbo(0).
			MboRemote definitionInstance = definitionInstanceSet.getMbo(0);

			result = new MboRemote[1];
			result[0] = definitionInstance;
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString(), e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString(), e);
		}

		// Reached only on success; thrown exceptions skip the exit log.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}

	public ValidationContext validate(ValidationContext validationContext)
			throws DomainNotFoundException,
			UnresolvableRelationshipException, UnknownPropertyException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ValidationContext newValidationContext = null;
		try {
			MboSetRemote ctxMboSet = validationContext.getContextMboSet();
			String mboName = ctxMboSet.getName();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Context MBO: " + mboName);
			// A case-insensitive match on the set's object name marks the context as a topology
			// node.
			if (mboName.equalsIgnoreCase(WASMBO.PMZHBWTN.PMZHBWTN.toString())) {
				// Topology Node
				UserInfo userInfo = ctxMboSet.getUserInfo();
				// The user info is read before the close so the new set runs under the same user.
				// After this line the caller's context set is closed and must not be reused.
				ctxMboSet.close();
				MboSetRemote newContextMboSet = MboHelper.getMboSetFromMXServer(PDMBO.PMZHBPMDI.PMZHBPMDI.toString(), userInfo);
				// The new context carries only the freshly opened set; its other two arguments are
				// passed as null.
				newValidationContext = new ValidationContext(newContextMboSet, null, null);
			}
			else {
				// Any other context is validated by checking that it defines the
				// definition-instance relationship.
				newValidationContext = ValidationHelper.validateRelationship(validationContext,
					EnterMonitoringServerDomainAction.RELATIONSHIP_DEFINITIONINSTANCE);
			}
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString(), e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(Domain.MONITORING_SERVER.toString(), e);
		}
		

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return newValidationContext;
	}

}
