package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementUtil;
import psdi.util.MXException;

/**
 * Class handling the field logic for Minimum Pricing
 * 
 *
 */
public class PlusPFldMinimumPricing extends MboValueAdapter {

    /** String array with the Minimum Pricing names used */
    private static final String[] MINIMUM =
    { "mintotal", "minlabor", "minmaterial", "minservices", "mintool" };
    /** String array with the Minimum Pricing names used, except MINTOTAL, since it is treated differently */
    private static final String[] MINIMUM_NOTOTAL =
    { "minlabor", "minmaterial", "minservices", "mintool" };

    /**
     * Constructor
     * 
     * @param mv           MboValue for the Minimum Pricing
     */
    public PlusPFldMinimumPricing(MboValue mv) {
        super(mv);
    }

    /**
     * Action method
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        setDependentStatusValidate();
    }

    /**
     * Init method
     */
    @Override
    public void init() throws MXException, RemoteException {
        super.init();

        setSelfStatus();
    }

    /**
     * Set the status of the Minimum Pricing fields
     * 
     * @throws RemoteException
     * @throws MXException
     */
    protected void setSelfStatus() throws RemoteException, MXException {

        MboRemote mbo = this.mboValue.getMbo();

        // MINTOTAL is checked apart from the other minimum fields, because filling it excludes
        // them and filling any of them excludes it.
        if (this.mboValue.getName().equals("MINTOTAL")) {
            // For MINTOTAL, any filled included, other minimum, allow-quote or bill-approved
            // field, or a record whose object is not a work order, sets READONLY on this field.
            if (isIncludedFilled() || isMinimumFilled() || isAllowFilled() || isInvalidObj() || isBillApprFilled()) {
                this.mboValue.setFlag(MboConstants.READONLY, true);
            }
        } else if (mbo != null) {
            // For the other minimum fields, only a filled MINTOTAL counts among the minimum
            // fields; sibling component minimums may be filled together.
            if (!mbo.isNull("MINTOTAL") || isIncludedFilled() || isAllowFilled() || isInvalidObj() || isBillApprFilled()) {
                this.mboValue.setFlag(MboConstants.READONLY, true);
            }
        }
    }

    /**
     * Runs only on validations setting flags
     * 
     * @throws RemoteException
     * @throws MXException
     */
    protected void setDependentStatusValidate() throws RemoteException, MXException {
        // Runs on each change, so the flags on dependent fields always follow the latest value of
        // this field.
        if (this.mboValue.getName().equals("MINTOTAL")) {
            if (!this.mboValue.isNull()) {
                // Clearing the component minimums before flagging them keeps a total and component
                // values from being stored together.
                resetFieldValues(getMinimumNoTotal());
                // reset Flags
                getMboValue().getMbo().setFieldFlag(getMinimumNoTotal(), MboConstants.READONLY, true);
                getMboValue().getMbo().setFieldFlag(PlusPFldIncludedPricing.getIncluded(), MboConstants.READONLY, true);
                // The allow-quote and bill-approved values are cleared as well as flagged, so a
                // minimum never coexists with either option set.
                getMboValue().getMbo().setValue("ALLOWPRICEQUOTE", false, 11L);
                getMboValue().getMbo().setFieldFlag("ALLOWPRICEQUOTE", MboConstants.READONLY, true);
                getMboValue().getMbo().setValue("BILLAPPROVEDWORK", false, 11L);
                getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK", MboConstants.READONLY, true);

            } else {
                // Flags are lifted only when no other minimum field still holds a value and the
                // object is a work order; otherwise a remaining value keeps its dependents
                // flagged.
                if (!isInvalidObj() && !isMinimumFilled()) {
                    getMboValue().getMbo().setFieldFlag(getMinimum(), MboConstants.READONLY, false);
                    getMboValue().getMbo().setFieldFlag(PlusPFldIncludedPricing.getIncluded(), MboConstants.READONLY,
                            false);
                    getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK", MboConstants.READONLY, false);
                    // Work order activities keep the allow-quote flag, so it is lifted only for
                    // other object names.
                    if (!"WOACTIVITY".equalsIgnoreCase(getMboValue("OBJECTNAME").getString())) {
                        getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, false);
                    }
                }
            }
        } else {
            if (!this.mboValue.isNull()) {
                // Entering a component minimum clears MINTOTAL, the mirror of the MINTOTAL branch
                // above.
                resetFieldValues(new String[] { "MINTOTAL" });
                // reset flags
                getMboValue().getMbo().setFieldFlag("MINTOTAL", MboConstants.READONLY, true);
                getMboValue().getMbo().setFieldFlag(PlusPFldIncludedPricing.getIncluded(), MboConstants.READONLY, true);
                getMboValue().getMbo().setValue("ALLOWPRICEQUOTE", false, 11L);
                getMboValue().getMbo().setFieldFlag("ALLOWPRICEQUOTE", MboConstants.READONLY, true);
                getMboValue().getMbo().setValue("BILLAPPROVEDWORK", false, 11L);
                getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK", MboConstants.READONLY, true);
            } else {
                // Same release rule as the MINTOTAL branch: nothing is unflagged while another
                // minimum field is filled.
                if (!isInvalidObj() && !isMinimumFilled()) {
                    getMboValue().getMbo().setFieldFlag(getMinimum(), MboConstants.READONLY, false);
                    getMboValue().getMbo().setFieldFlag(PlusPFldIncludedPricing.getIncluded(), MboConstants.READONLY,
                            false);
                    getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK", MboConstants.READONLY, false);
                    if (!"WOACTIVITY".equalsIgnoreCase(getMboValue("OBJECTNAME").getString())) {
                        getMboValue().getMbo().setFieldFlag("allowpricequote", MboConstants.READONLY, false);
                    }
                }

            }
        }
    }

    /**
     * Verify which include pricing fields are filled
     * 
     * @return true if one of the fields is filled
     * @throws RemoteException
     * @throws MXException
     */
    protected boolean isIncludedFilled() throws MXException, RemoteException {

        for (String attr : PlusPFldIncludedPricing.getIncluded()) {
            if (!this.mboValue.getMbo().isNull(attr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verify which minimum pricing fields are filled except the attribute that called the leave
     * 
     * @return true if one of the fields is filled
     * @throws RemoteException
     * @throws MXException
     */
    protected boolean isMinimumFilled() throws MXException, RemoteException {

        for (String attr : getMinimum()) {
            MboRemote mbo = this.mboValue.getMbo();
            // The field being changed is skipped, so its own value never counts as "another field
            // filled"; with an empty value this reports only the remaining fields.
            if (!this.mboValue.getName().equalsIgnoreCase(attr) && !mbo.isNull(attr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verify if Allow Pricing is filled
     * 
     * @return true if it is filled
     * @throws RemoteException
     * @throws MXException
     */
    protected boolean isAllowFilled() throws MXException, RemoteException {

        return getMboValue("ALLOWPRICEQUOTE").getBoolean();
    }

    /**
     * Verify if BILLAPPROVEDWORK is filled
     * 
     * @return true if it is filled
     * @throws RemoteException
     * @throws MXException
     */
    protected boolean isBillApprFilled() throws MXException, RemoteException {

        return getMboValue("BILLAPPROVEDWORK").getBoolean();
    }

    /**
     * Verify if it is invalid object for Minimum Pricing
     * 
     * @return TRUE if it is an invalid object
     * @throws MXException
     */
    protected boolean isInvalidObj() throws MXException, RemoteException {
        // A record counts as valid only when its object name is non-empty and its base name, as
        // resolved by the utility, is WORKORDER; an empty name is always invalid.
        PlusPServiceAgreementUtil psa = new PlusPServiceAgreementUtil(getMboValue().getMbo());
        String objectname = getMboValue("objectname").getString();
        String objname = psa.getObjectBaseName(objectname);
        if (!(objectname.isEmpty()) && objname.equalsIgnoreCase("WORKORDER")) {
            return false;
        }
        return true;
    }

    /**
     * Reset the value of the given fields
     * 
     * @param attrs names of the fields to set to empty values
     * @throws RemoteException
     * @throws MXException
     */
    protected void resetFieldValues(String[] attrs) throws RemoteException, MXException {

        for (String attr : attrs) {
            // Each listed field is set to an empty string, which the mbo treats as null for the
            // isNull checks in this class.
            this.mboValue.getMbo().setValue(attr, "", 11L);
        }
    }

    /**
     * Gets the Minimum Pricing names
     * 
     * @return array with Minimum attribute names
     */
    public static String[] getMinimum() {
        // A copy is returned so callers cannot alter the shared name list.
        return MINIMUM.clone();
    }

    /**
     * Gets the Minimum Pricing names minus mintotal
     * 
     * @return array with Minimum attribute names
     */
    protected static String[] getMinimumNoTotal() {
        // A copy is returned so callers cannot alter the shared name list.
        return MINIMUM_NOTOTAL.clone();
    }

}
