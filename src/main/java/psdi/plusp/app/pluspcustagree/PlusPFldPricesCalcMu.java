package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Class that is used to prevent changes of the field used in the calculated price when the agreement is in certain status
 *
 *
 */
public class PlusPFldPricesCalcMu extends MboValueAdapter {

    /**
     * Constructor that handles the logic.
     *
     * @param value
     * @throws MXException
     * @throws RemoteException
     */
    public PlusPFldPricesCalcMu(MboValue value) throws MXException, RemoteException {
        super(value);

        // Owners that are agreements themselves are skipped, as are records without an owner; only
        // nested records look further up for their agreement.
        MboRemote owner = getMboValue().getMbo().getOwner();
        if (owner != null && !(owner instanceof PlusPAgreement)) {
            MboRemote owningPlusPAgree = getAgreementOwner(owner);
            if (owningPlusPAgree != null) {
                String status = owningPlusPAgree.getString("status");
                // The status is mapped to its internal value so synonyms of DRAFT, WAPPR and
                // PNDREV are matched too.
                status = getTranslator().toInternalString("PLUSPAGREESTATUS", status);
                // In any status other than these three, READONLY is set on the field when it is
                // created.
                if (!("DRAFT".equalsIgnoreCase(status) || "WAPPR".equalsIgnoreCase(status) || "PNDREV".equalsIgnoreCase(status))) {
                    getMboValue().setFlag(MboConstants.READONLY, true);
                }
            }
        }
    }

    /**
     * Initialize the value to 0 if it is null
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void initValue() throws MXException, RemoteException {
        super.initValue();

        if (getMboValue() != null) {
            if (getMboValue().isNull()) {
                // A null value is stored as 0.0, so later reads of the field always get a number.
                getMboValue().setValue(0.0, 11L);
            }
        }
    }

    /**
     * Get MboRemote from PLUSPAGREEMENT
     *
     * @param mbo
     * @return PlusPAgreement MboRemote if found recursively
     * @throws RemoteException
     */
    private MboRemote getAgreementOwner(MboRemote mbo) throws RemoteException {

        // Recursion ends at a null owner, so a chain with no agreement returns null.
        if (mbo == null) {
            return null;
        }

        // The check is on the owner, so the record passed in is never returned itself.
        if (mbo.getOwner() instanceof PlusPAgreementRemote) {
            return mbo.getOwner();
        }

        return getAgreementOwner(mbo.getOwner());
    }

    /**
     * Validate that the value cannot be less than -100
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void validate() throws MXException, RemoteException {
        super.validate();

        // -100 itself is accepted; -100.5 raises calcValidValue.
        if (getMboValue().getDouble() < -100.0) {
            throw new MXApplicationException("pluspagree", "calcValidValue");
        }

    }

    /**
     * Re-initialize value if it is null
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        // Reset to 0 if value is null
        if (getMboValue().isNull()) {
            // Clearing the field puts 0.0 back, matching initValue.
            getMboValue().setValue(0.0, 11L);
        }
    }
}
