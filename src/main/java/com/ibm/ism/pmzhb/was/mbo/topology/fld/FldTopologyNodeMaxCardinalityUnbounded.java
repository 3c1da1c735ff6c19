/*
 * Handles the unbounded-maximum flag of a topology node. When the flag is true, the maximum
 * cardinality is cleared and locked. When action sets it to false, the maximum is reset to the
 * minimum and the dependent cardinality fields are locked, because equal bounds fix the
 * cardinality. initValue applies only the true case, and only to existing nodes with a non-null
 * flag, while action handles both cases.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyNodeMaxCardinalityUnbounded extends MAXTableDomain {
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" + 
        "5724-W78\n" + 
        "(C) Copyright IBM Corp. 2010\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldTopologyNodeMaxCardinalityUnbounded(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException {
    }
    
    public void initValue() throws MXException, RemoteException {
        MboRemote mbo = getMboValue().getMbo();
        
        // Only existing nodes with a non-null flag are handled here, and a false flag changes
        // nothing on load.
        if (!mbo.toBeAdded() && !getMboValue().isNull()) {
            boolean maxCardUnbounded = getMboValue().getBoolean();
            
            if (maxCardUnbounded) {
                //Set max cardinality field to null
                if (!mbo.isNull(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString())) {
                    // The clear is skipped when the maximum is already null, so loading does not
                    // change a value that is already empty.
                    mbo.setValueNull(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString(), 11L);
                }
                mbo.setFieldFlag(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString(), MboConstants.READONLY, true);
            }
        }
    }

    public void action() throws MXException, RemoteException {
        boolean maxCardUnbounded = getMboValue().getBoolean();
        
        if (maxCardUnbounded) {
            //Set max cardinality field to null
            if (!getMboValue().getMbo().isNull(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString())) {
                // A null maximum makes the maximum field's validate skip its min-max check.
                getMboValue().getMbo().setValueNull(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
            }
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString(), MboConstants.READONLY, true);
            // With no upper bound the cardinality can never be fixed, so the dependent fields
            // become editable.
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, false);
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, false);
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, false);
        } else {
            //Set max cardinality field to min cardinality
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString(), MboConstants.READONLY, false);
            int minCard = getMboValue().getMbo().getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            // The write is skipped when the maximum already equals the minimum; min 2 with max
            // null or 5 sets max to 2, while min 2 with max 2 leaves it as is.
            if (getMboValue().getMbo().isNull(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString())
                    || getMboValue().getMbo().getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString()) != minCard) {
                getMboValue().getMbo().setValue(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString(), minCard);
            }
            // Min and max are now equal, so the three dependent fields are locked, the same rule
            // the maximum cardinality field's action applies.
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, true);
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, true);
            getMboValue().getMbo().setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, true);
        }
    }
}
