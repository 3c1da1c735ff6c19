/*
 * Field validator that keeps each combination of TYPE, IMPACT and URGENCY unique among
 * ImpactUrgency rows. When one of those three attributes is validated and all three are set, it
 * merges the rows of the record's own set with those from the THIS_IMPACTURGENCY relationship. It
 * then throws a not-unique exception, naming the type, at the first other row holding the same
 * combination. Rows are told apart by IMPACTURGENCYID.
 */
package com.ibm.tsd.util;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class ImpactUrgencyValidator extends MboValueAdapter {
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class CLASS = ImpactUrgencyValidator.class;

    public ImpactUrgencyValidator() {
        super();
    }

    public ImpactUrgencyValidator(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate";
        comLogger.debugEntry(CLASS, METHOD);

        String attribute = this.getMboValue().getAttributeName();

        // Attribute names are compared case-sensitively, so the check runs only when bound to
        // exactly IMPACT, URGENCY or TYPE.
        if (attribute.equals("IMPACT") || attribute.equals("URGENCY") || attribute.equals("TYPE")) {

            MboRemote mbo = this.getMboValue().getMbo();
            int impact = mbo.getInt("IMPACT");
            int urgency = mbo.getInt("URGENCY");
            String type = mbo.getString("TYPE");

            // The check is skipped until all three values are set; a zero impact or urgency, or an
            // empty type, counts as not yet filled in.
            if (impact > 0 && urgency > 0 && type != null && !type.equals("")) {
                
                //compare against both the rows in this set and those already saved
                List<MboRemote> all = PmMboUtil.mergeTxMboSets(mbo.getThisMboSet(), mbo.getMboSet("THIS_IMPACTURGENCY", "IMPACTURGENCY"));
                MboRemote currMbo;

                // A row can appear in both merged sources, so the record itself may be met here;
                // equal ids mark it as the current record.
                for (Iterator iterator = all.iterator(); iterator.hasNext();) {
                    currMbo = (MboRemote) iterator.next();
                    // Only rows with a different IMPACTURGENCYID can clash with the current
                    // record.
                    if (currMbo.getInt("IMPACTURGENCYID") != mbo.getInt("IMPACTURGENCYID")) {
                        // TYPE is compared ignoring case, so for example "Incident" with impact 2
                        // and urgency 3 clashes with "INCIDENT" 2/3, while impact and urgency must
                        // match exactly.
                        if (currMbo.getString("TYPE").equalsIgnoreCase(type) && currMbo.getInt("IMPACT") == impact && currMbo.getInt("URGENCY") == urgency) {
                            comLogger.debugExit(CLASS, METHOD, "exception thrown");
                            throw new TSDApplicationException(TSDCommonMessage.CTGRD00001E_notunique, new String[]{type});
                        }
                    } else
                    {
                        if (currMbo.getInt("IMPACTURGENCYID") != mbo.getInt("IMPACTURGENCYID") && currMbo.getInt("IMPACT") == impact && currMbo.getInt("URGENCY") == urgency && currMbo.getString("TYPE").equalsIgnoreCase(type)) {
                            comLogger.debugExit(CLASS, METHOD, "exception thrown 2");
                            throw new TSDApplicationException(TSDCommonMessage.CTGRD00001E_notunique, new String[]{type});
                        }
                    }
                }
            }
        }

        comLogger.debugExit(CLASS, METHOD);
    }
}
