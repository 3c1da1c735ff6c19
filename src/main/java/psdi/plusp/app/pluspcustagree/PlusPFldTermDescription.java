/*
 * When a record with a term id is loaded, fetches that term and, if the term does not allow
 * editing, makes the description and long description read-only. Records with no value in this
 * field are left as they are.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Class that implements the term field logic
 *
 *
 */
public class PlusPFldTermDescription extends MboValueAdapter {

    /**
     * Constructor
     *
     * @param mv
     */
    public PlusPFldTermDescription(MboValue mv) {
        super(mv);

    }

    @Override
    public void initValue() throws MXException, RemoteException {
        super.initValue();

        if (getMboValue().isNull()) {
            return;
        }
        MboSetRemote termSet = getMboValue().getMbo().getMboSet("TERM");

        // The TERM set is filtered on the record's escaped termid, and only its first row is
        // checked.
        termSet.setWhere("TERMID='" + SqlFormat.getSQLString(getMboValue("termid").getString()) + "'");

        MboRemote term = termSet.getMbo(0);
        if (term != null) {
            if (!term.getBoolean("canedit")) {
                getMboValue("description").setReadOnly(true);
                getMboValue("description_longdescription").setReadOnly(true);
            }
        }
    }
}
