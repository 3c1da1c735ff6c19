/*
 * Field class for the containment value of a relation. Its action raises an access error whenever
 * the owning record has any related CIRELATIONRULE records, so the value cannot be edited once
 * rules exist.
 */
package com.ibm.ism.cci.app.relation;

import java.rmi.RemoteException;

import psdi.app.relation.FldRelationContainment;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/**
 * @see psdi.app.relation.FldRelationContainment
 */
public class CCIFldRelationContainment extends FldRelationContainment {       
    
    public CCIFldRelationContainment(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * Replaces the inherited action outright: when the rule set is empty, the method returns
     * without doing anything.
     */
    @Override
    public void action() throws MXException, RemoteException {
    	MboSetRemote ruleSet = getMboValue().getMbo().getMboSet("CIRELATIONRULE");
    	if (!ruleSet.isEmpty()) {
        	throw new MXAccessException("relation","CannotEditRev");
    	}
    }
    
}
