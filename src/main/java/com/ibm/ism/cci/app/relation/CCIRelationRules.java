/*
 * Relation rule record whose init sets editability for rules that already exist. It locks the
 * source and target classes and locks the whole record when the imported flag is true. It also
 * makes containment read-only only for N:N cardinality. New records skip all of this, so every
 * field stays editable while the rule is being added.
 */
package com.ibm.ism.cci.app.relation;

import java.rmi.RemoteException;

import psdi.app.relation.RelationRules;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Implementation of the CCIRelationRulesRemote interface
 * @see psdi.app.relation.RelationRules
 * @see com.ibm.ism.cci.app.relation.CCIRelationRulesRemote
 */
public class CCIRelationRules extends RelationRules implements CCIRelationRulesRemote {

   private static final long serialVersionUID = -8153980817712922638L;

    /**
     * Constructor
     * @param ms
     * @throws MXException
     * @throws RemoteException
     */
    public CCIRelationRules(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
	public void init() throws MXException {

        if (!toBeAdded()) {

            // Reached only for existing records, so a rule being added can still choose its
            // classes.
            setFieldFlag("sourceclass", MboConstants.NOUPDATE, true);
            setFieldFlag("targetclass", MboConstants.NOUPDATE, true);

            try{
                if (this.getBoolean("imported")) {
                    setFlag(MboConstants.NOUPDATE, true);
                }

                // containment is read-only for N:N relation rules
                String cardinality = this.getTranslator().toInternalString("CARDINALITY", this.getString("CARDINALITY"));
                if (cardinality.equalsIgnoreCase("N:N")) {
                    setFieldFlag("containment", MboConstants.READONLY, true);
                }
                else {
					// Cleared explicitly so that any non-N:N rule gets an editable containment
					// field.
					setFieldFlag("containment", MboConstants.READONLY, false);
				}
            }catch (MXException e) {
                throw e;
            }catch (RemoteException e1) {
                // init declares only MXException, so a RemoteException is rethrown as an
                // application error.
                throw new MXApplicationException("system", "remoteexception");
            }
            
        } //end of if (!toBeAdded())

    }

}
