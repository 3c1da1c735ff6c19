package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementUtil;
import psdi.util.MXException;

/**
 * Class handling the field logic for Price Schedule Bill Approved Work
 *
 *
 */
public class PlusPFldPSBillApprWork extends MboValueAdapter {

    /**
     * Constructor
     *
     * @param mv MboValue for the Price Schedule field
     * @throws MXException
     */
    public PlusPFldPSBillApprWork(MboValue mv) throws MXException {
        super(mv);
    }

    /**
     * Init method
     */
    @Override
    public void init() throws MXException, RemoteException {
        super.init();

        setFieldStatus(false);
    }

    @Override
    public void validate() throws MXException, RemoteException {
        super.validate();

        // Passing true lets the dependent fields be reset and reflagged; init passes false so
        // loading a record changes no other field.
        setFieldStatus(true);
    }

    /**
     * Verify if either Minimum or Included Pricing is Filled
     *
     * @return TRUE if at least one of the fields is filled
     * @throws MXException
     * @throws RemoteException
     */
    protected boolean isMinimunOrIncluded() throws MXException, RemoteException {

        MboRemote mbo = this.mboValue.getMbo();

        // Check Minimum pricing
        String[] minimum = PlusPFldMinimumPricing.getMinimum();
        for (String attr : minimum) {
            // All five minimum fields are checked here, MINTOTAL included, unlike the
            // minimum-pricing class which skips the calling field.
            if (!mbo.isNull(attr)) {
                return true;
            }
        }
        String[] included = PlusPFldIncludedPricing.getIncluded();
        for (String attr : included) {
            if (!mbo.isNull(attr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verify if Allow Price is checked
     *
     * @return TRUE if Allow Price is checked
     * @throws RemoteException
     * @throws MXException
     */
    protected boolean isAllowPrice() throws MXException, RemoteException {
        if (this.mboValue.getMbo().getBoolean("allowpricequote")) {
            return true;
        }
        return false;
    }

    /**
     * Verify if it is invalid object for Price Schedule
     *
     * @return TRUE if it is an invalid object
     * @throws MXException
     */
    protected boolean isInvalidObj() throws MXException, RemoteException {
        PlusPServiceAgreementUtil psa = new PlusPServiceAgreementUtil(getMboValue().getMbo());
        String objectname = getMboValue("objectname").getString();
        String objname = psa.getObjectBaseName(objectname);
        if (!(objectname.isEmpty()) && objname.equalsIgnoreCase("WORKORDER")) {
            return false;
        }
        return true;
    }

    /**
     * Set the status of the fields, used in the init and validate methods
     *
     * @throws RemoteException
     * @throws MXException
     */
    protected void setFieldStatus(boolean isvalidate) throws RemoteException, MXException {
        // The logic applies only on PLUSPPRICESCHED records; on any other mbo, or with no mbo, the
        // field is left as is.
        if (this.mboValue.getMbo() != null && this.mboValue.getMbo().getName().equals("PLUSPPRICESCHED")) {

            // A checked value on a non-work-order record is forced back to false; on validate the
            // dependent flags are lifted first so they are not left set.
            if (isInvalidObj() && this.mboValue.getBoolean()) {
                if (isvalidate) {
                    setDependentStatus(false);
                }
                this.mboValue.setValue(false, 11L);
                // set the field as read-only
                this.mboValue.setReadOnly(true);
            } else if (isInvalidObj() || isAllowPrice() || isMinimunOrIncluded()) {
                this.mboValue.setValue(false, 11L);
                // set the field as read-only
                this.mboValue.setReadOnly(true);
            } else {
                if (this.mboValue.getBoolean()) {
                    if (isvalidate) {
                        // Checking the box on validate clears every minimum and included price and
                        // allow-quote, then flags them, so none can be entered alongside it.
                        setDependentValueNull();
                        setDependentStatus(true);
                    }
                    this.mboValue.setReadOnly(false);
                } else if (!this.mboValue.getBoolean() && this.mboValue.getCurrentFieldAccess() == 16L) {
                    if (isvalidate) {
                        setDependentStatus(false);
                    }
                    this.mboValue.setReadOnly(false);
                } else if (!this.mboValue.getBoolean()) {
                    this.mboValue.setReadOnly(false);
                }
            }
        }
    }

    /**
     * Set the Dependent fields status
     *
     * @param status
     * @throws RemoteException
     * @throws MXException
     */
    protected void setDependentStatus(boolean status) throws RemoteException, MXException {
        getMboValue().getMbo().setFieldFlag(PlusPFldIncludedPricing.getIncluded(), MboConstants.READONLY, status);
        getMboValue().getMbo().setFieldFlag(PlusPFldMinimumPricing.getMinimum(), MboConstants.READONLY, status);
        if (!status) {
            // On release, WOACTIVITY keeps allow-quote flagged; this compares case-sensitively,
            // unlike the minimum-pricing class.
            if (getMboValue().getMbo().getString("objectname").equals("WOACTIVITY")) {
                getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, true);
            } else {
                getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, status);
            }
        } else {
            getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, status);
        }
    }

    /**
     * Reset dependent fields
     *
     *
     * @throws RemoteException
     * @throws MXException
     */
    protected void setDependentValueNull() throws RemoteException, MXException {
        for (String attr : PlusPFldMinimumPricing.getMinimum()) {
            getMboValue().getMbo().setValue(attr, "", 11L);
        }

        for (String attr : PlusPFldIncludedPricing.getIncluded()) {
            getMboValue().getMbo().setValue(attr, "", 11L);
        }
        getMboValue().getMbo().setValue("allowpricequote", false, 11L);
    }
}
