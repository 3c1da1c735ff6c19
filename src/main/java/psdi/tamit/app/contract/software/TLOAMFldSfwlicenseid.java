/*
 * Holds a contract-line license row's license id, looked up from TLOAMLICENSE. It is required, and
 * read-only once an existing row has a value. On a new row, validation raises the contsfw
 * dupsfwlicenseid message when another row in the same set carries the same licenseid.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TLOAMFldSfwlicenseid extends MAXTableDomain {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TLOAMFldSfwlicenseid(MboValue mbv) throws MXException {
        super(mbv);
        setRelationship("TLOAMLICENSE", "tloamlicenseid = :licenseid");

        String[] targetAttrs = {"tloamlicenseid"};
        String[] originAttrs = {"licenseid"};
        setLookupKeyMapInOrder(targetAttrs, originAttrs);
    }

    public void init() throws MXException, RemoteException {

        getMboValue().setRequired(true);

        MboRemote mboRemote = getMboValue().getMbo();
        if (mboRemote.toBeAdded()) {
        	return;
        }

        if (!getMboValue().isNull()) {
            getMboValue().setReadOnly(true);
        }
    }

    public void validate() throws MXException, RemoteException {
        MboRemote mboRemote = (MboRemote)getMboValue().getMbo();
        if (mboRemote.toBeAdded() && !getMboValue().isNull()) {
            MboSetRemote clicenseSet = (MboSetRemote)mboRemote.getThisMboSet();
            int foundCount = 0;
            // The value under validation is read from this field, and each row in the set, this
            // one included, is compared by its licenseid, so a count above 1 means a duplicate.
            long sfwlicenseid = getMboValue().getLong();
            int setSize = clicenseSet.getSize();
            for (int i = 0; i < setSize; i++) {
                MboRemote clicense = clicenseSet.getMbo(i);

                if (sfwlicenseid == clicense.getLong("licenseid")) {
                    if (++foundCount > 1) {
                        String[] params = { mboRemote.getString("licenseid"),
                                            mboRemote.getOwner().getString("contractlinenum") };
                        // Unlike the license-number lookup, the duplicate value is not cleared
                        // before the error is raised.
                        throw new MXApplicationException("contsfw", "dupsfwlicenseid", params);
                    }
                }
            }
        }

        super.validate();
    }

}
