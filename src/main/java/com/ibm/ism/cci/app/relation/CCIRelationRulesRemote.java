package com.ibm.ism.cci.app.relation;

import psdi.app.relation.RelationRulesRemote;

/** 
 * Remote Interface for CCIRelationRules
 * @see com.ibm.ism.cci.app.relation.CCIRelationRules
 * @see psdi.app.relation.RelationRulesRemote
 * @see psdi.app.relation.RelationRules
 */
public interface CCIRelationRulesRemote extends RelationRulesRemote {

}
