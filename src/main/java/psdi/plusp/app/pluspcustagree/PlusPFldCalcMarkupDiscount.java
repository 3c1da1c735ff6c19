/*
 * Drives a pair of boolean markup/discount flags, a field X and its partner XNP, keeping the two
 * opposite. It also locks the pair when their charges are marked no-charge, and locks the field
 * once the owning agreement has left draft, waiting-approval or pending-revision status. After
 * each load or change, it decides whether the matching material, service or tool price book is
 * required. It does this from the NP flags on the record and on the related markup rows.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldCalcMarkupDiscount extends MboValueAdapter {

    public PlusPFldCalcMarkupDiscount(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
    }

    public void initValue() throws MXException, RemoteException {
        super.initValue();
    }

    public void init() throws MXException, RemoteException {
        // Records whose direct owner is the agreement skip the status check; other records walk up
        // the owner chain to find it.
        MboRemote mbo = getMboValue().getMbo().getOwner();
        if (mbo != null && !(mbo instanceof PlusPAgreement)) {
            MboRemote mboAgreementOwner = getAgreementOwner(mbo);
            if (mboAgreementOwner != null) {
                String agreementStatus = mboAgreementOwner.getString("status");
                // The displayed status is turned into its internal PLUSPAGREESTATUS value, so
                // synonyms of DRAFT, WAPPR and PNDREV all keep the field editable.
                String agreementStatusInternal = getTranslator().toInternalString("PLUSPAGREESTATUS", agreementStatus);
                if (!"DRAFT".equalsIgnoreCase(agreementStatusInternal) &&
                        !"WAPPR".equalsIgnoreCase(agreementStatusInternal) &&
                        !"PNDREV".equalsIgnoreCase(agreementStatusInternal))
                    getMboValue().setFlag(MboConstants.READONLY, true);
            }
        }
        boolean inactive = false;
        String markupfield = mboValue.getName();
        // Only base field names set inactive; for names ending in NP it stays false.
        if ("CALCMATNSMU".equals(markupfield) || "CALCMATMU".equals(markupfield)) {
            inactive = mboValue.getMbo().getBoolean("nochargematerial");
        } else if ("CALCSERVMU".equals(markupfield)) {
            inactive = mboValue.getMbo().getBoolean("nochargeservice");
        } else if ("CALCTOOLMU".equals(markupfield)) {
            inactive = mboValue.getMbo().getBoolean("nochargetool");
        } else if ("CALCMU".equals(markupfield)) {
            // CALCMU lives on child markup rows, so the no-charge flag comes from the owner,
            // chosen by which relationship set the row belongs to.
            String mboSetAttribute = mboValue.getMbo().getName();
            if ("PLUSPPSMATMU".equals(mboSetAttribute))
                inactive = mboValue.getMbo().getOwner().getBoolean("nochargematerial");
            else if ("PLUSPPSSERVMU".equals(mboSetAttribute))
                inactive = mboValue.getMbo().getOwner().getBoolean("nochargeservice");
            else if ("PLUSPPSTOOLSMU".equals(mboSetAttribute))
                inactive = mboValue.getMbo().getOwner().getBoolean("nochargetool");
        }
        // On load, a non-null base field forces its NP partner to the opposite value; an inactive
        // field is instead locked along with its NP partner.
        if (!mboValue.isNull() && !markupfield.endsWith("NP") && !inactive)
            setCorrectValues();
        else if (inactive) {
            MboRemote mbo1 = mboValue.getMbo();
            mbo1.setFieldFlag(markupfield, MboConstants.READONLY, true);
            mbo1.setFieldFlag(markupfield + "NP", MboConstants.READONLY, true);
        }
        setPriceBookRequired();
    }

    public void validate() throws MXException, RemoteException {
        super.validate();
        setCorrectValues();
        setPriceBookRequired();
    }

    /**
     * Three groups, material, service and tool, are checked in turn; each call only acts when the
     * current field belongs to that group.
     */
    protected void setPriceBookRequired() throws RemoteException, MXException {
        ArrayList list = new ArrayList();
        list.add("CALCMATMUNP");
        list.add("CALCMATNSMUNP");
        setPriceBookRequired(list, "PLUSPMATMU", "PLUSPPSMATMU", "ITEMPRICEBOOK");
        list = new ArrayList();
        list.add("CALCSERVMUNP");
        setPriceBookRequired(list, "PLUSPSERVMU", "PLUSPPSSERVMU", "SERVICEPRICEBOOK");
        list = new ArrayList();
        list.add("CALCTOOLMUNP");
        setPriceBookRequired(list, "PLUSPTOOLSMU", "PLUSPPSTOOLSMU", "TOOLPRICEBOOK");
    }

    /**
     * images holds NP field names and calcfields their base names with the last two characters cut
     * off, e.g. CALCMATMUNP gives CALCMATMU. The method applies when the current field is in
     * either list, or when this row sits in the ownerAttribute set and the field is CALCMU or
     * CALCMUNP.
     */
    protected void setPriceBookRequired(ArrayList images, String parentSetAttribute, String ownerAttribute, String pricebookFieldname)
            throws RemoteException, MXException {
        String name = mboValue.getName();
        String ownersetname = mboValue.getMbo().getName();
        ArrayList calcfields = new ArrayList();
        for (Iterator iterator = images.iterator(); iterator.hasNext(); ) {
            String image = (String) iterator.next();
            calcfields.add(image.substring(0, image.length() - 2));
        }

        if (images.contains(name) || calcfields.contains(name) || ownerAttribute.equals(ownersetname) &&
                ("CALCMU".equals(name) || "CALCMUNP".equals(name))) {
            boolean pbrequired = false;
            // Child markup row: look at the owner's NP flags first, then at sibling rows in the
            // same set.
            if (ownerAttribute.equals(ownersetname)) {
                MboRemote owner = mboValue.getMbo().getOwner();
                for (Iterator imageIterator = images.iterator(); imageIterator.hasNext(); ) {
                    String image = (String) imageIterator.next();
                    if (owner.getBoolean(image)) {
                        pbrequired = true;
                        break;
                    }
                }

                if (!pbrequired) {
                    MboSetEnumeration mbos = new MboSetEnumeration(mboValue.getMbo().getThisMboSet());
                    Object mbo;
                    for (; mbos.hasMoreElements(); ) {
                        mbo = mbos.nextMbo();
                        // Rows marked for deletion are ignored, so deleting the only row with
                        // CALCMUNP true lets the price book become optional again.
                        if (((MboRemote) (mbo)).getBoolean("CALCMUNP") && !((MboRemote) (mbo)).toBeDeleted()) {
                            pbrequired = true;
                            break;
                        }
                    }

                }
                // The price book is required when any NP flag on the owner or on a live sibling row
                // is true.
                owner.setFieldFlag(pricebookFieldname, MboConstants.REQUIRED, pbrequired);
            } else {
                // Header record: the price book becomes required if any of its own NP flags is
                // non-null and true. If none is, it becomes required when any row in the
                // parentSetAttribute relationship has CALCMUNP true. For example, setting
                // CALCSERVMUNP true makes SERVICEPRICEBOOK required.
                Object mbo;
                for (Iterator imageIterator = images.iterator(); imageIterator.hasNext(); ) {
                    String image = (String) imageIterator.next();
                    if (!getMboValue(image).isNull() && getMboValue(image).getBoolean()) {
                        pbrequired = true;
                        break;
                    }
                }

                if (!pbrequired) {
                    MboSetEnumeration mbos = new MboSetEnumeration(mboValue.getMbo().getMboSet(parentSetAttribute));
                    for (; mbos.hasMoreElements(); ) {
                        mbo = mbos.nextMbo();
                        if (((MboRemote) (mbo)).getBoolean("CALCMUNP") && !((MboRemote) (mbo)).toBeDeleted()) {
                            pbrequired = true;
                            break;
                        }
                    }

                }
                mboValue.getMbo().setFieldFlag(pricebookFieldname, MboConstants.REQUIRED, pbrequired);
            }
        }
    }

    /**
     * Picks the partner of the current field: CALCTOOLMUNP pairs with CALCTOOLMU, and CALCTOOLMU
     * with CALCTOOLMUNP.
     */
    private void setCorrectValues() throws RemoteException, MXException {
        String fieldname = mboValue.getName();
        if (fieldname.endsWith("NP"))
            setCorrectValues(fieldname.substring(0, fieldname.length() - 2));
        else
            setCorrectValues(fieldname + "NP");
    }

    private void setCorrectValues(String field) throws RemoteException, MXException {
        if (!mboValue.isNull()) {
            // The partner gets the negation of this field, e.g. true here writes false there; both
            // writes use flag 11.
            boolean boTrue = !mboValue.getBoolean();
            mboValue.getMbo().setValue(field, boTrue, 11L);
            mboValue.getMbo().setValue(mboValue.getName(), mboValue.getBoolean(), 11L);
        }
    }

    /**
     * Recurses up getOwner until an owner is a PlusPAgreementRemote; returns null when the chain
     * ends without one.
     */
    private MboRemote getAgreementOwner(MboRemote mboRemote) throws RemoteException {
        if (mboRemote == null)
            return null;
        if (mboRemote.getOwner() instanceof PlusPAgreementRemote)
            return mboRemote.getOwner();
        else
            return getAgreementOwner(mboRemote.getOwner());
    }
}
