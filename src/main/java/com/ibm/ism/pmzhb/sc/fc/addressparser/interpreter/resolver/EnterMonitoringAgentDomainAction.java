/*
 * Resolves a topology node record to the monitoring assignment records that point at it, found by
 * a query and not by a relationship. execute reads the node's PMZHBWTNID, opens the MBOSET_NAME
 * set, and filters it with an exact match on TOPOLOGYNODEINSTANCEID. It then returns every
 * matching record. validate requires the context set's entity to be the one named by
 * WASMBO.PMZHBWTN, then swaps in a fresh MBOSET_NAME set with no classification. Server errors in
 * both methods become DomainNotFoundException for the monitoring agent token.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

class EnterMonitoringAgentDomainAction implements TopologyNodeActionStatement {

	/**
	 * Object name of the assignment set: execute queries it and validate installs it as the new
	 * context.
	 */
	private static final String MBOSET_NAME = PDMBO.PMZHBPLAI.PMZHBPLAI
			.toString();

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = EnterMonitoringAgentDomainAction.class;

	public MboRemote[] execute(final MboRemote input)
			throws DomainNotFoundException, UnresolvableRelationshipException,
			UnknownPropertyException {

		// Check if we can map to an monitoring agent
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboRemote[] result = null;
		try {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "MBO Name: " + input.getName());
			// The node's id is the join key and is matched as text against TOPOLOGYNODEINSTANCEID
			// below.
			long topologyNodeInstanceID = input.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "PMZHBWTNID: " + topologyNodeInstanceID);

			// The set is opened by name and not through a relationship of the input, so only the
			// filter below restricts it to this node.
			final MboSetRemote monitoringAssignmentSet = MboHelper.getMboSetFromMXServer(MBOSET_NAME, input);

			// With an id of 42 the filter value is "42", and exact matching keeps it to that whole
			// value instead of a partial match.
			monitoringAssignmentSet.setQbe("TOPOLOGYNODEINSTANCEID",
					Long.toString(topologyNodeInstanceID));
			monitoringAssignmentSet.setQbeExactMatch(true);
			// reset() runs the query, so count() and getMbo() below see only the filtered records.
			monitoringAssignmentSet.reset();

			if (monitoringAssignmentSet == null
					|| monitoringAssignmentSet.count() == 0) {
				// Having no matching assignment means the node has no agent, and this is thrown as
				// an error instead of returning an empty array.
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"No agent assignment found");
				throw new DomainNotFoundException(TokenType.MONITORING_AGENT
						.toString());
			}

			// Every filtered record is returned in set order, so two assignments give an array of
			// length two.
			int assignedAgentCount = monitoringAssignmentSet.count();
			result = new MboRemote[assignedAgentCount];

			for (int assignmentNo = 0; assignmentNo < assignedAgentCount; assignmentNo++) {
				result[assignmentNo] = monitoringAssignmentSet
						.getMbo(assignmentNo);
			}

		} catch (RemoteException e) {
			LogHelper.logException(CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.MONITORING_AGENT
					.toString(), e);
		} catch (MXException e) {
			LogHelper.logException(CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.MONITORING_AGENT
					.toString(), e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}

	public ValidationContext validate(ValidationContext validationContext)
			throws DomainNotFoundException, UnresolvableRelationshipException,
			UnknownPropertyException, RemoteException, MXException {

		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		final MboSetRemote contextMboSet = validationContext
				.getContextMboSet();
		// User info is read before the context set is closed, because the new context set is
		// opened for the same user.
		final UserInfo userInfo = contextMboSet.getUserInfo();

		MboSetRemote newContextMboSet = null;
		String newContextClassification = null;
		try {
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Validating relationship to monitoring assignments");

			final MboSetInfo contextMboSetInfo = contextMboSet.getMboSetInfo();
			final String entityName = contextMboSetInfo.getEntityName();
			contextMboSet.close();

			// Only a node context may enter this domain. The entity name is compared without
			// regard to case, and a null name is rejected as well.
			if (entityName == null
					|| !entityName.equalsIgnoreCase(WASMBO.PMZHBWTN.PMZHBWTN
							.toString())) {
				throw new DomainNotFoundException(TokenType.MONITORING_AGENT
						.toString());
			}

			// No relationship is looked up here, unlike the relationship-based actions; the new
			// context set is simply opened by name.
			newContextMboSet = MboHelper.getMboSetFromMXServer(MBOSET_NAME,
					userInfo);

		} catch (final RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.MONITORING_AGENT
					.toString(), e);
		} catch (final MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.MONITORING_AGENT
					.toString(), e);
		}

		// The null classification drops any class structure restriction from the previous context.
		validationContext.setContextClassstructureID(newContextClassification);
		validationContext.setContextMboSet(newContextMboSet);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return validationContext;
	}
}
