/*
 * Moves address resolution from a topology node to its CI by following three relationships in a
 * fixed chain. The chain runs from the node's instance resource allocation record, through that
 * record's CIARS set, to the CI behind the CI allocation record. execute follows the chain over
 * real records and returns the CI it reaches. validate follows the same relationship names through
 * MBO set metadata only. It then replaces the validation context's set with a set of the CI object
 * and clears the context's classification. Server errors in either method are logged and rethrown
 * as DomainNotFoundException for the CI token.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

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
import psdi.mbo.RelationInfo;
import psdi.security.UserInfo;
import psdi.util.MXException;

class EnterCIDomainAction implements TopologyNodeActionStatement {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = EnterCIDomainAction.class;

	/**
	 * At each hop only the first record of the related set is taken (getMbo(0)), so any further
	 * allocation records are ignored and the returned array has length one.
	 */
	public MboRemote[] execute(final MboRemote input)
			throws DomainNotFoundException, UnresolvableRelationshipException,
			UnknownPropertyException {

		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Get the resource allocation record
		MboRemote resourceAllocationRecord = null;
		try {
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Trying to get the allocation records of the topology node");

			final MboSetRemote resourceAllocationSet = input
					.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD
							.toString());

			// An absent or empty allocation set is reported in the same way as a server failure:
			// the CI domain is not found.
			if (resourceAllocationSet == null
					|| resourceAllocationSet.count() == 0) {
				throw new DomainNotFoundException(TokenType.CI.toString());
			}

			resourceAllocationRecord = resourceAllocationSet.getMbo(0);
		} catch (final RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		} catch (final MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		}

		// Get the CI resource allocation record
		MboRemote ciAllocationRecord = null;
		try {
			LogHelper
					.debugNote(LOGGER, CLASS, METHOD,
							"Trying to get the CI allocation records of the topology node");

			// Second hop: the CIARS relationship is read from the allocation record found above,
			// not from the node.
			final MboSetRemote ciAllocationSet = resourceAllocationRecord
					.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());

			if (ciAllocationSet == null || ciAllocationSet.count() == 0) {
				throw new DomainNotFoundException(TokenType.CI.toString());
			}

			ciAllocationRecord = ciAllocationSet.getMbo(0);

			// The id is read only for the debug note and does not feed the next step.
			long ciarid = ciAllocationRecord
					.getLong(WASMBO.A_PMZHBWCIAR.PMZHBWCIARID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "CIARID: " + ciarid);

		} catch (final RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		} catch (final MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		}

		// Get the CI
		MboRemote ci = null;
		try {
			// Third hop: the CI set is reached from the CI allocation record.
			final MboSetRemote ciSet = ciAllocationRecord
					.getMboSet(WASMBO.R_PMZHBWCIAR.CI.toString());

			if (ciSet == null || ciSet.count() == 0) {
				throw new DomainNotFoundException(TokenType.CI.toString());
			}

			ci = ciSet.getMbo(0);
		} catch (final RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		} catch (final MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return new MboRemote[] { ci };
	}

	/**
	 * Checks the chain through metadata. For each hop it looks up the relationship in the current
	 * set's info and takes its destination object name. It then opens a set of that object for the
	 * same user, in order to read the next relationship.
	 */
	public ValidationContext validate(ValidationContext validationContext)
			throws DomainNotFoundException, UnresolvableRelationshipException,
			UnknownPropertyException, RemoteException, MXException {

		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote result = null;
		try {

			// Check if the current MboSetRemote (on the context) has a
			// relationship to a resource allocation record
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Checking for a relationship to a resource allocation record");

			final MboSetRemote contextMboSet = validationContext
					.getContextMboSet();
			// User info and set metadata are captured before the context set is closed, because
			// later hops need both.
			final UserInfo userInfo = contextMboSet.getUserInfo();
			final MboSetInfo inputMboSetInfo = contextMboSet.getMboSetInfo();
			contextMboSet.close();

			final String rarRelationshipName = WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD
					.toString();
			final RelationInfo rarRelationshipInfo = inputMboSetInfo
					.getRelationInfo(rarRelationshipName);

			// An undefined relationship stops validation at that hop with the relationship's name.
			if (rarRelationshipInfo == null) {
				throw new UnresolvableRelationshipException(
						rarRelationshipName);
			}

			final String rarMBOName = rarRelationshipInfo.getDest();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current MBO name is: "
					+ rarMBOName);

			// Get the according MboSet
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Checking for a relationship to a ci allocation record");

			final MboSetRemote rarSet = MboHelper.getMboSetFromMXServer(
					rarMBOName, userInfo);
			final MboSetInfo rarInfo = rarSet.getMboSetInfo();
			// This set is opened only to read its metadata and is closed at once; only the info
			// object is kept.
			rarSet.close();

			final String ciarRelationshipName = WASMBO.R_PMZHBWRAR.CIARS
					.toString();
			final RelationInfo ciarRelationshipInfo = rarInfo
					.getRelationInfo(ciarRelationshipName);

			if (ciarRelationshipInfo == null) {
				throw new UnresolvableRelationshipException(
						ciarRelationshipName);
			}

			final String ciarMBOName = ciarRelationshipInfo.getDest();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current MBO name is: "
					+ ciarMBOName);

			// Get the according MboSet
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"Checking for a relationship to a ci set");

			final MboSetRemote ciarSet = MboHelper.getMboSetFromMXServer(
					ciarMBOName, userInfo);
			final MboSetInfo ciarInfo = ciarSet.getMboSetInfo();

			final String ciRelationshipName = WASMBO.R_PMZHBWCIAR.CI
					.toString();
			final RelationInfo ciRelationshipInfo = ciarInfo
					.getRelationInfo(ciRelationshipName);

			if (ciRelationshipInfo == null) {
				throw new UnresolvableRelationshipException(
						ciRelationshipName);
			}

			ciarSet.close();

			final String ciMBOName = ciRelationshipInfo.getDest();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current MBO name is: "
					+ ciMBOName);

			// The CI set is left open because it becomes the context set for whatever validation
			// follows.
			final MboSetRemote ciSet = MboHelper.getMboSetFromMXServer(
					ciMBOName, userInfo);

			result = ciSet;
		} catch (final RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		} catch (final MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new DomainNotFoundException(TokenType.CI.toString(), e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		validationContext.setContextMboSet(result);
		// Clearing the classification means no class structure restriction from the node context
		// carries over to the CI set.
		validationContext.setContextClassstructureID(null);
		return validationContext;
	}
}
