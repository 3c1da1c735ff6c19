package com.ibm.ism.cci.app.relation;

import psdi.app.relation.RelationRulesSetRemote;

/**
 * 
 * Remote interface for CCIRelationRulesSet
 * @see com.ibm.ism.cci.app.relation.CCIRelationRulesSet
 * @see psdi.app.relation.RelationRulesSetRemote
 */
public interface CCIRelationRulesSetRemote extends RelationRulesSetRemote {
	//empty - used for RMI
}
