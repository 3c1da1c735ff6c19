package com.ibm.ism.pmzhb.was.mbo.topology.udef;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <p>
 * This class is used to try to resolve uniqueness violations of specification attribute values.
 * 
 */
public class AttributeUniquenessResolver
{

	// ----------------------------------------------------------------------------
	// Class Constants
	// ----------------------------------------------------------------------------

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n"
			+ "5724-W78" + "\n"
			+ "(C) Copyright IBM Corp. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Logging constants.
	private static final Class CLASS = AttributeUniquenessResolver.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	// ----------------------------------------------------------------------------
	// Class Attributes
	// ----------------------------------------------------------------------------

	// Our parent topology.
	private TopologyMboRemote topology = null;

	// A mapping of uniquenessDefinitionWhereClauses used to select correlatable
	// UniquenessDefinitions to sets of UniquenessDefinition objects.
	private Map<String, Set<UniquenessDefinition>> uniquenessDefinitionsByWhereClause = null;

	// A mapping of specIds to UniquenessDefinition objects.
	private Map<Long, UniquenessDefinition> uniquenessDefinitionsBySpecEntry = null;

	// A mapping of specIds to correclatable UniquenessDefinitions.
	private Map<Long, Set<UniquenessDefinition>> correlatableUniquenessDefinitionsBySpecEntry = null;

	// A mapping of string personalization numbers.
	private Map<String, Long> personalizationNumbers = null;

	// ----------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------

	public AttributeUniquenessResolver(TopologyMboRemote topology)
			throws RemoteException, MXException
	{
		String methodName = "AttributeUniquenessResolver";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		this.topology = topology;

		uniquenessDefinitionsByWhereClause = new HashMap<String, Set<UniquenessDefinition>>();
		uniquenessDefinitionsBySpecEntry = new HashMap<Long, UniquenessDefinition>();
		correlatableUniquenessDefinitionsBySpecEntry = new HashMap<Long, Set<UniquenessDefinition>>();

		// Personalization numbers are loaded once per resolver and passed to every resolution
		// rule. They are written back only by saveStringPersonalizationInformation, so that method
		// must be called after resolving.
		personalizationNumbers = StringPersonalizationHelper
				.getPersonalizationInfoFromTopology(topology);

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	// ----------------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------------

	/**
	 * This method resolves uniqueness violations within the attribute value space, based on the specification
	 * attributes for the specified topology node. All uniqueness violations will be resolved, if possible.
	 * 
	 * @param topologyNode The node for which specification attribute uniqueness will be resolved.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	public void resolveAttributeUniqueness(TopologyNodeMboRemote topologyNode)
			throws RemoteException, MXException
	{
		String methodName = "resolveAttributeUniqueness";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// The default run checks all five scopes.
		resolveAttributeUniqueness(topologyNode,
				new AttributeUniquenessDefinitionMboRemote.UniquenessScope[]
		{ AttributeUniquenessDefinitionMboRemote.UniquenessScope.GLOBAL,
		AttributeUniquenessDefinitionMboRemote.UniquenessScope.GROUP,
		AttributeUniquenessDefinitionMboRemote.UniquenessScope.HOST,
		AttributeUniquenessDefinitionMboRemote.UniquenessScope.SERVICE_DEFINITION,
		AttributeUniquenessDefinitionMboRemote.UniquenessScope.TOPOLOGY });

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * This method resolves uniqueness violations within the attribute value space, based on the specification
	 * attributes for the specified topology node. Only specification attributes whose Uniqueness Definitions are
	 * associated with one of the specified UniquenessScopes will be evaluated.
	 * 
	 * @param topologyNode The node for which specification attribute uniqueness will be resolved.
	 * @param uniquenessScopes The UniquenessScopes to be used for resolution.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	public void resolveAttributeUniqueness(TopologyNodeMboRemote topologyNode,
			AttributeUniquenessDefinitionMboRemote.UniquenessScope[] uniquenessScopes)
			throws RemoteException, MXException
	{
		String methodName = "resolveAttributeUniqueness";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// The enum values become strings so they can be compared with the translated internal
		// scope value.
		Set<String> uniquenessScopeSet = new HashSet<String>(uniquenessScopes.length);
		for (int i = 0; i < uniquenessScopes.length; i++)
		{
			uniquenessScopeSet.add(uniquenessScopes[i].toString());
		}

		// A node with no classification has no spec entries, so nothing is checked or changed.
		if (!topologyNode.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()))
		{			
			MboSetRemote specEntries = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS
					.toString());

			for (int i = 0; i < specEntries.count(); i++)
			{
				MboRemote specEntry = specEntries.getMbo(i);
				MboRemote udefMbo = specEntry.getMboSet(
						WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION.toString()).getMbo(0);
				String rawUniquenessScope = udefMbo.getString(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE
						.toString());
				Translate translator = MXServer.getMXServer().getMaximoDD()
						.getTranslator();
				// Stored scope values are synonyms; translating to the internal value lets the
				// comparison against the enum names work whatever synonym was stored.
				String uniquenessScope = translator.toInternalString("PMZHBWATUSC",
						rawUniquenessScope);

				if (uniquenessScopeSet.contains(uniquenessScope))
				{
					// Only entries whose scope was requested are checked. Entries outside the
					// requested scopes keep whatever violation state they already have.
					boolean isAttributeUnique = checkAttributeUniqueness(specEntry, udefMbo,
							uniquenessScope);

					long specId = specEntry.getUniqueIDValue();

					// Looks up the definition cached by checkAttributeUniqueness. It relies on the
					// spec entry's unique ID being the same number as that definition's
					// TOPOLOGY_NODE_SPEC_ID.
					UniquenessDefinition udef = uniquenessDefinitionsBySpecEntry
							.get(specId);

					if (!isAttributeUnique)
					{
						LogHelper.debugNote(LOGGER, CLASS, "Spec attribute ["
								+ udef.getSpecAttribute().toString() + "] not unique.", null);

						// Without a resolution rule the definition is flagged as violated. With a
						// rule, the rule itself decides how the conflict is handled.
						UniquenessResolutionRule urr = udef.getResolutionRule();

						if (urr != null)
						{
							TopologyNodeSpecAttribute specAttribute = udef
									.getSpecAttribute();

							Set<UniquenessDefinition> correlatableUniquenessDefinitions = correlatableUniquenessDefinitionsBySpecEntry
									.get(specId);
							Set<TopologyNodeSpecAttribute> correlatableSpecAttributes = new HashSet<TopologyNodeSpecAttribute>(
									correlatableUniquenessDefinitions.size());

							for (UniquenessDefinition ud : correlatableUniquenessDefinitions)
							{
								correlatableSpecAttributes.add(ud.getSpecAttribute());
							}

							isAttributeUnique = urr.resolve(specAttribute,
									correlatableSpecAttributes, personalizationNumbers);
						}
						else
						{
							LogHelper.errorNote(LOGGER, CLASS, "Spec attribute ["
									+ udef.getSpecAttribute().toString()
									+ "] not unique and no resolution rule found. "
									+ "No uniqueness resolution possible.", null);

							// Marks the definition violated with a fixed message group and key.
							// The message type is left as it was.
							setViolated(udefMbo, "ctjzh", "CTJZH3206W");
						}
					}
					else
					{
						LogHelper.debugNote(LOGGER, CLASS, "Spec attribute ["
								+ udef.getSpecAttribute().toString() + "] is unique.", null);

						// A unique value clears any earlier violation flag and message on the
						// definition.
						clearViolationInformation((AttributeUniquenessDefinitionMboRemote) udefMbo);
					}
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * This method empties the error information for the specified UniquenessDefinition.
	 * 
	 * @param udef The UniquenessDefinition for which error information will be cleared.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private void clearViolationInformation(
			AttributeUniquenessDefinitionMboRemote udef) throws RemoteException,
			MXException
	{
		String methodName = "clearViolationInformation";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Check if we need to clear the violation status.
		if (udef.getBoolean(WASMBO.A_PMZHBWATUD.IS_VIOLATED.toString()))
		{
			udef.setValue(WASMBO.A_PMZHBWATUD.IS_VIOLATED.toString(), false);
		}

		// Check if we need to clear the message-related attributes.
		if (!udef.isNull(WASMBO.A_PMZHBWATUD.MESSAGE_GROUP.toString()))
		{
			udef.setValueNull(WASMBO.A_PMZHBWATUD.MESSAGE_GROUP.toString());
		}
		if (!udef.isNull(WASMBO.A_PMZHBWATUD.MESSAGE_KEY.toString()))
		{
			udef.setValueNull(WASMBO.A_PMZHBWATUD.MESSAGE_KEY.toString());
		}
		if (!udef.isNull(WASMBO.A_PMZHBWATUD.MESSAGE_TYPE.toString()))
		{
			udef.setValueNull(WASMBO.A_PMZHBWATUD.MESSAGE_TYPE.toString());
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * This method is used to set a UniquenessDefinition as violated. This also sets the message group and message
	 * key, if they are not empty.
	 * @param udefMbo The MBO which defines an Attribute UniquenessDefinition.
	 * @param messageGroup The message group associated with the violation.
	 * @param messageKey The message key associated with the violation.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	static void setViolated(MboRemote udefMbo, String messageGroup, String messageKey)
			throws RemoteException, MXException
	{
		String methodName = "setViolationMessage";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Always mark things as violated.
		udefMbo.setValue(WASMBO.A_PMZHBWATUD.IS_VIOLATED.toString(), true);

		// Check if we need to set the message group attribute.
		if (!StringUtil.isEmpty(messageGroup))
		{
			udefMbo.setValue(WASMBO.A_PMZHBWATUD.MESSAGE_GROUP.toString(), messageGroup);
		}

		// Check if we need to set the message key attribute.
		if (!StringUtil.isEmpty(messageKey))
		{
			udefMbo.setValue(WASMBO.A_PMZHBWATUD.MESSAGE_KEY.toString(), messageKey);
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * This method is used to check the uniqueness of the value of an attribute.
	 * 
	 * @param specEntry The Mbo representing the attribute that is being evaluated for uniqueness.
	 * @param uniquenessDefinition The Mbo which caused the attribute to be included in the subset of this attribute
	 *            within which it must be unique.
	 * @param uniquenessScope A String denoting the subset of attributes within which the specified attribute must be
	 *            unique.
	 * @return If the value of the specified attribute is unique, a value of true is returned. If the value of the
	 *         specified attribute is not unique, a value of false is returned.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private boolean checkAttributeUniqueness(MboRemote specEntry,
			MboRemote uniquenessDefinition, String uniquenessScope)
			throws RemoteException, MXException
	{
		String methodName = "checkAttributeUniqueness";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		boolean isUnique = true;

		long topologyId = uniquenessDefinition.getLong(WASMBO.A_PMZHBWATUD.TOPOLOGY_ID.toString());

		String whereClause = null;

		if (!uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.GLOBAL.toString()))
		{
			if (uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.SERVICE_DEFINITION.toString()))
			{
				whereClause = buildAttributeUniquenessDefinitionWhereClause_ScopeServiceDefinition(uniquenessDefinition);
			}
			else if (uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.TOPOLOGY.toString()))
			{
				// TOPOLOGY scope compares only definitions that belong to the same topology ID.
				whereClause = WASMBO.A_PMZHBWATUD.TOPOLOGY_ID + " = " + topologyId;
			}
			else if (uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.GROUP.toString()))
			{
				long scopeGroupId = uniquenessDefinition
						.getLong(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID.toString());
				// The scope column holds the stored synonym value, so the subquery maps the
				// internal scope name back to the value stored in synonymdomain.
				whereClause = WASMBO.A_PMZHBWATUD.TOPOLOGY_ID + " = " + topologyId + " and "
						+ WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID + " = " + scopeGroupId
						+ " and " + WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE + " = "
						+ "(select value from synonymdomain where domainid = '"
						+ "PMZHBWATUSC" + "' and " + "maxvalue = '" + uniquenessScope
						+ "')";
			}
			else if (uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.HOST.toString()))
			{
				whereClause = buildAttributeUniquenessDefinitionWhereClause_ScopeHost(uniquenessDefinition);
			}
		}

		// GLOBAL scope leaves no scope predicate, so the clause starts empty. Any other scope gets
		// a trailing " and " so the attribute-name predicate below can be appended directly.
		whereClause = (whereClause == null) ? "" : whereClause + " and ";

		String rawAttrNameHandling = uniquenessDefinition.getString(WASMBO.A_PMZHBWATUD.ATTR_NAME_HANDLING
				.toString());

		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		String attrNameHandling = translator.toInternalString("PMZHBWATNHA",
				rawAttrNameHandling);

		// Single quotes in the values are doubled so they stay inside the SQL string literal.
		if (attrNameHandling.equals(AttributeUniquenessDefinitionMboRemote.AttrNameHandling.EXACT.toString()))
		{
			whereClause += WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID
					+ " = "
					+ "'"
					+ uniquenessDefinition.getString(WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID
							.toString()).replace("'", "''") + "'";
		}
		else if (attrNameHandling.equals(AttributeUniquenessDefinitionMboRemote.AttrNameHandling.WILDCARD.toString()))
		{
			// The alias expression is used as a SQL LIKE pattern, so % and _ in it act as
			// wildcards.
			whereClause += WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID
					+ " like "
					+ "'"
					+ uniquenessDefinition.getString(WASMBO.A_PMZHBWATUD.ATTR_NAME_EXPRESSION
							.toString()).replace("'", "''") + "'";
		}
		else if (attrNameHandling.equals(AttributeUniquenessDefinitionMboRemote.AttrNameHandling.ALIAS_GROUP.toString()))
		{
			whereClause += buildAttributeUniquenessDefinitionWhereClause_AttrNameHandlingAliasGroup(uniquenessDefinition);
		}

		// Limit ourselves to the non-template topology nodes, of this topology unless the scope
		// reaches beyond it (GLOBAL, SERVICE_DEFINITION).
		boolean isBeyondTopology = uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.GLOBAL.toString())
				|| uniquenessScope.equals(AttributeUniquenessDefinitionMboRemote.UniquenessScope.SERVICE_DEFINITION.toString());
		whereClause += " and " + WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_ID + " in " + "(select "
				+ WASMBO.A_PMZHBWTN.PMZHBWTNID + " from " + WASMBO.PMZHBWTN.PMZHBWTN + " where "
				+ (isBeyondTopology ? "" : WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topologyId + " and ")
				+ WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = 0" + ")";

		LogHelper.debugNote(LOGGER, CLASS,
				"WhereClause for selecting correlatable UniquenessDefinitions: "
						+ whereClause, null);

		UniquenessDefinition currentUD = getUniquenessDefinition((AttributeUniquenessDefinitionMboRemote) uniquenessDefinition);

		Set<UniquenessDefinition> uniquenessDefinitionCacheSet;

		// Cache keyed on the full where clause text. Spec entries whose clauses come out identical
		// share one Set instance, so the query runs once per distinct clause per resolver. A
		// shared set must not be changed for one entry only.
		if (uniquenessDefinitionsByWhereClause.containsKey(whereClause))
		{
			uniquenessDefinitionCacheSet = uniquenessDefinitionsByWhereClause
					.get(whereClause);
		}
		else
		{
			// The relationship name includes this definition's unique ID, so each definition gets
			// its own named MBO set and never reuses one built with a different where clause.
			MboSetRemote uniquenessDefinitions = uniquenessDefinition.getMboSet(
					WASMBO.PMZHBWATUD.PMZHBWATUD.toString() + uniquenessDefinition.getUniqueIDValue(),
					WASMBO.PMZHBWATUD.PMZHBWATUD.toString(), whereClause);

			LogHelper.debugNote(LOGGER, CLASS,
					"Found " + uniquenessDefinitions.count()
							+ " correlatable UniquenessDefinitions", null);

			uniquenessDefinitionCacheSet = new HashSet<UniquenessDefinition>(
					uniquenessDefinitions.count());

			// The current definition is always a member of its own candidate set, even if the
			// query would not return it. The loop at the end excludes it by equals.
			uniquenessDefinitionCacheSet.add(currentUD);

			for (int i = 0; i < uniquenessDefinitions.count(); i++)
			{
				AttributeUniquenessDefinitionMboRemote udefMbo = (AttributeUniquenessDefinitionMboRemote) uniquenessDefinitions
						.getMbo(i);

				UniquenessDefinition ud = getUniquenessDefinition(udefMbo);

				uniquenessDefinitionCacheSet.add(ud);
			}

			uniquenessDefinitionsByWhereClause.put(whereClause, uniquenessDefinitionCacheSet);
		}

		// Stores the candidate set under the spec entry's unique ID. The caller reads it back
		// under that ID to hand the correlatable attributes to the resolution rule, so this must
		// run before that lookup.
		correlatableUniquenessDefinitionsBySpecEntry.put(specEntry.getUniqueIDValue(),
				uniquenessDefinitionCacheSet);

		for (UniquenessDefinition udef : uniquenessDefinitionCacheSet)
		{
			// Uniqueness means that no other definition in the set has an equal attribute value.
			// The first match ends the search, so at most one conflict is ever found here.
			if (!udef.equals(currentUD)
					&& udef.getSpecAttribute().getValue()
							.equals(currentUD.getSpecAttribute().getValue()))
			{
				isUnique = false;
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);

		return isUnique;
	}

	/**
	 * This method is used as a utility method to get a UniquenessDefinition for the specified Mbo. In an effort to
	 * decrease the number of objects instantiated, UniquenessDefintion objects will be cached in this instance's
	 * uniquenessDefinitionsBySpecEntry Map, so this method will:
	 * <ul>
	 * <li>Check the uniquenessDefinitionsBySpecEntry Map to see if an appropriate UniquenessDefinition exists.
	 * <li>If an appropriate UniquenessDefinition exists in this Map, the existing UniquenessDefinition will be returned.
	 * <li>If an appropriate UniquenessDefinition does not exist in the Map, a new UniquenessDefinition will be created
	 * and added to the Map.
	 * </ul>
	 * 
	 * @param uniquenessDefinitionMbo The Mbo which defines a UniquenessDefinition.
	 * @return The UniquenessDefinition for the specified Mbo.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private UniquenessDefinition getUniquenessDefinition(
			AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo)
			throws RemoteException, MXException
	{
		UniquenessDefinition udef = null;

		long specId = uniquenessDefinitionMbo
				.getLong(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_SPEC_ID.toString());

		// Cached per TOPOLOGY_NODE_SPEC_ID, so each spec entry maps to one UniquenessDefinition
		// object for the lifetime of this resolver. Sets then hold each definition once, and the
		// equals check against the current definition stays consistent.
		if (uniquenessDefinitionsBySpecEntry.containsKey(specId))
		{
			udef = uniquenessDefinitionsBySpecEntry.get(specId);
		}
		else
		{
			udef = new UniquenessDefinition(uniquenessDefinitionMbo);

			uniquenessDefinitionsBySpecEntry.put(specId, udef);
		}

		return udef;
	}

	/**
	 * This method is used to build the where clause that would select all uniquenessDefinitions that are correlatable
	 * with the specified uniqueness definition, in the service definition scope.
	 * 
	 * @param uniquenessDefinition The Mbo for which correlatable UniquenessDefinition will be selected.
	 * @return The where clause to be used to select correlatable UniquenessDefinition objects for the specified
	 *         uniquenessDefinition parameter, in the service definition scope.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private String buildAttributeUniquenessDefinitionWhereClause_ScopeServiceDefinition(
			MboRemote uniquenessDefinition) throws RemoteException, MXException
	{
		String methodName = "buildAttributeUniquenessDefinitionWhereClause_ScopeServiceDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		String whereClause = null;

		// Expects the definition to have a node, the node a topology, and that topology a service
		// instance. The first row of each relationship is taken.
		MboRemote topologyNode = uniquenessDefinition.getMboSet(
				WASMBO.R_PMZHBWATUD.TOPOLOGY_NODE.toString()).getMbo(0);
		MboRemote topology = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);
		MboRemote serviceInstance = topology.getMboSet(
				WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString()).getMbo(0);

		long serviceDefinitionId = serviceInstance
				.getLong(SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID.toString());

		// Selects definitions in any topology owned by a service instance with the same service
		// definition, so the scope can reach beyond this topology.
		whereClause = WASMBO.A_PMZHBWATUD.TOPOLOGY_ID + " in " + "(" + "select "
				+ WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID + " from " + WASMBO.PMZHBWTOPO.PMZHBWTOPO + " where "
				+ WASMBO.A_PMZHBWTOPO.OWNER_ID + " in " + "(" + "select "
				+ SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID + " from " + SCMBO.PMZHBSSVCI.PMZHBSSVCI + " where "
				+ SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID + " = " + serviceDefinitionId + ")" + ")";

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);

		return whereClause;
	}

	/**
	 * This method is used to build the where clause that would select all uniquenessDefinitions that are correlatable
	 * with the specified uniqueness definition, in the host scope.
	 * 
	 * @param uniquenessDefinition The Mbo for which correlatable UniquenessDefinition will be selected.
	 * @return The where clause to be used to select correlatable UniquenessDefinition objects for the specified
	 *         uniquenessDefinition parameter, in the host scope.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private String buildAttributeUniquenessDefinitionWhereClause_ScopeHost(
			MboRemote uniquenessDefinition) throws RemoteException, MXException
	{
		String methodName = "buildAttributeUniquenessDefinitionWhereClause_ScopeServiceDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		String whereClause = null;

		MboRemote topologyNode = uniquenessDefinition.getMboSet(
				WASMBO.R_PMZHBWATUD.TOPOLOGY_NODE.toString()).getMbo(0);
		MboSetRemote colocGroupSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.COLOC_GROUP.toString());

		// When the node belongs to exactly one colocation group, every node in that group is in
		// scope. With zero groups or several, scope falls back to walking the node tree.
		if (colocGroupSet.count() == 1)
		{
			MboRemote colocGroup = colocGroupSet.getMbo(0);

			whereClause = WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_ID + " in " + "(" + "select "
					+ WASMBO.A_PMZHBWTN.PMZHBWTNID + " from " + WASMBO.PMZHBWTN.PMZHBWTN + " where "
					+ WASMBO.A_PMZHBWTN.COLOC_GROUP_ID + " = " + colocGroup.getUniqueIDValue() + ")";
		}
		else
		{
			Set<Long> nodeIdSet = new HashSet<Long>();
			nodeIdSet.add(topologyNode.getUniqueIDValue());

			// An unhosted node is compared only against itself, so the list holds just its own ID.
			if (isHosted(topologyNode))
			{
				getAncestorNodeIds(topologyNode, nodeIdSet);
				getChildNodeIds(topologyNode, nodeIdSet);
			}

			String inClause = "(";
			boolean needComma = false;

			// Builds a comma-separated list, for example IDs {12, 7} give "(12,7)". The order
			// follows HashSet iteration. The set always holds at least the node itself, so the
			// list is never empty.
			for (Long nodeId : nodeIdSet)
			{
				if (needComma)
				{
					inClause += ",";
				}

				inClause += nodeId;

				needComma = true;
			}

			inClause += ")";

			whereClause = WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_ID + " in " + inClause;
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);

		return whereClause;
	}

	/**
	 * This method will indicate whether or not the specified node is hosted or not.
	 * 
	 * @param node The node for which we will test the hosted status.
	 * @return A value of true if the specified node is hosted, a value of false otherwise.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private boolean isHosted(MboRemote node) throws RemoteException, MXException
	{
		// A node counts as hosted if it, or any ancestor up the parent chain, needs resource
		// allocation. The first ancestor that does ends the walk with true.
		if (node.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString()))
		{
			// This node needs a resource, so it is hosted.
			return true;
		}

		MboSetRemote parentNodeSet = node.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());

		if (parentNodeSet.count() > 0)
		{
			MboRemote parentNode = parentNodeSet.getMbo(0);

			return isHosted(parentNode);
		}

		// This node _will not_ need a resource, and has no ancestor nodes that need resources, so it is not hosted.
		return false;
	}

	/**
	 * This method is used for it's (recursive) side-effects. It is used to populate the specified Set with the nodeIds
	 * of all applicable child nodes.
	 * 
	 * @param node The node for which the Ids of applicable children will be checked.
	 * @param nodeIdSet The set which will be populated with applicable child node Ids.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private void getChildNodeIds(MboRemote node, Set<Long> nodeIdSet)
			throws RemoteException, MXException
	{
		// Unlike the ancestor walk, this walk adds every descendant, whether or not it needs
		// resource allocation.
		MboSetRemote childNodes = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());

		for (int i = 0; i < childNodes.count(); i++)
		{
			MboRemote childNode = childNodes.getMbo(i);

			nodeIdSet.add(childNode.getUniqueIDValue());

			getChildNodeIds(childNode, nodeIdSet);
		}
	}

	/**
	 * This method is used for it's (recursive) side-effects. It is used to populate the specified Set with the nodeIds
	 * of all applicable ancestor nodes. If the specified node requires resource allocation, none of its ancestor nodes
	 * will be added to the specified set.
	 * 
	 * @param node The node for which the Ids of applicable ancestors will be checked.
	 * @param nodeIdSet The set which will be populated with applicable ancestor node Ids.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private void getAncestorNodeIds(MboRemote node, Set<Long> nodeIdSet)
			throws RemoteException, MXException
	{
		// The walk upward stops at the first node that needs resource allocation. That node is
		// added by its child's call, but its own parents are not.
		if (node.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString()))
		{
			return;
		}

		MboSetRemote parentNodeSet = node.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());

		if (parentNodeSet.count() > 0)
		{
			MboRemote parentNode = parentNodeSet.getMbo(0);

			nodeIdSet.add(parentNode.getUniqueIDValue());

			getAncestorNodeIds(parentNode, nodeIdSet);
		}
	}

	/**
	 * This method is used to build the where clause that would select all uniquenessDefinitions that are correlatable
	 * with the specified uniqueness definition, in the alias group attribute name handling scope.
	 * 
	 * @param uniquenessDefinition The Mbo for which correlatable UniquenessDefinition will be selected.
	 * @return The where clause to be used to select correlatable UniquenessDefinition objects for the specified
	 *         uniquenessDefinition parameter, in the alias group attribute name handling scope.
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	private String buildAttributeUniquenessDefinitionWhereClause_AttrNameHandlingAliasGroup(
			MboRemote uniquenessDefinition) throws RemoteException, MXException
	{
		String methodName = "buildAttributeUniquenessDefinitionWhereClause_AttrNameHandlingAliasGroup";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		String whereClause = null;

		long aliasGroupId = uniquenessDefinition
				.getLong(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString());

		// As with the group scope, the internal ALIAS_GROUP name is mapped to its stored synonym
		// value through synonymdomain. Only definitions in the same alias group match.
		whereClause = WASMBO.A_PMZHBWATUD.ATTR_NAME_HANDLING + " = "
				+ "(select value from synonymdomain where domainid = '"
				+ "PMZHBWATNHA" + "' and " + "maxvalue = '"
				+ AttributeUniquenessDefinitionMboRemote.AttrNameHandling.ALIAS_GROUP
				+ "')" + " and " + WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID + " = "
				+ aliasGroupId;

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);

		return whereClause;
	}

	/**
	 * This method saves the string personalization numbers back to the topology.
	 * 
	 * @throws RemoteException Is thrown whenever a RemoteException is thrown by Maximo.
	 * @throws MXException Is thrown whenever an MXException is thrown by Maximo.
	 */
	public void saveStringPersonalizationInformation()
			throws RemoteException, MXException
	{
		String methodName = "saveStringPersonalizationInformation";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		StringPersonalizationHelper.savePersonalizationInfoToTopology(personalizationNumbers, topology);
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

}
