/*
 * Validates the term id against TERM and copies the matched term's description and long
 * description onto the record. After a selection from the lookup, it locks the term id and, for
 * terms that cannot be edited, the two description fields.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Class that implements the term field logic
 *
 *
 */
public class PlusPFldTermId extends MAXTableDomain {

    /**
     * Constructor
     *
     * @param mv
     */
    public PlusPFldTermId(MboValue mv) {
        super(mv);

        // set relationship and lookup mapping for the term
        setRelationship("TERM", "termid = :termid");
        addConditionalListWhere("orgid", "1", "orgid = :orgid");

        String[] mappedFields =
        { "termid" };
        String[] lookupFields =
        { "termid" };
        setLookupKeyMapInOrder(mappedFields, lookupFields);
    }

    /**
     * Action Method to the field
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        // getMboSet returns the TERM rows related through termid, so row 0 is the matched term.
        // With no match both descriptions are cleared, so no text from an earlier term remains.
        MboRemote term = getMboSet().getMbo(0);
        if (term != null) {
            getMboValue("description").setValue(term.getString("description"));
            getMboValue("description_longdescription").setValue(
                    term.getString("description_longdescription"));
        } else {
            getMboValue("description").setValueNull();
            getMboValue("description_longdescription").setValueNull();

        }
    }

    @Override
    public void setValueFromLookup(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException {
        // A read-only termid is not overwritten, but the locking below still runs for the value
        // already there.
        if (!(getMboValue("termid").isReadOnly())) {
            super.setValueFromLookup(mbo);
        }

        if (getMboValue().isNull()) {
            return;
        }
        // The term is fetched again with an explicit filter on the current termid, so the canedit
        // check uses the value as it is after the lookup.
        MboSetRemote termSet = getMboValue().getMbo().getMboSet("TERM");

        termSet.setWhere("TERMID='" + SqlFormat.getSQLString(getMboValue("termid").getString()) + "'");

        MboRemote term = termSet.getMbo(0);
        if (term == null) {
            System.out.println("term is null");
        } else {
            if (!term.getBoolean("canedit")) {
                getMboValue("description").setReadOnly(true);
                getMboValue("description_longdescription").setReadOnly(true);
            }
            // Once a term is found, termid becomes read-only, so a later lookup selection on the
            // same record skips setting the value.
            getMboValue("termid").setReadOnly(true);
        }
    }

}
