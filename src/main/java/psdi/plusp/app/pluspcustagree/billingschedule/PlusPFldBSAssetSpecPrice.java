/*
 * Locks or unlocks a price value on a billing-schedule asset specification row, depending on the
 * row's calculation setting and data type. init() sets the lock state through setFieldStatus.
 * validate() does the same through setCalculationTypeByPrice once an attribute is set, and that
 * method also blanks the value whenever it locks the field.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSAssetSpecPrice extends MboValueAdapter {

    public PlusPFldBSAssetSpecPrice(MboValue mbv)
    {
        super(mbv);
    }

    public void init() throws MXException, RemoteException
    {
        super.init();
        setFieldStatus();
    }

    /**
     * Updates the calculation type by price once an attribute is set.
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        if (!getMboValue().getMbo().isNull("assetattrid"))
        {
            setCalculationTypeByPrice();
        }
    }

    /**
     * Does nothing when assetattrid or calculation is null. Otherwise a MULTIPLY calculation locks
     * the field and PRICE unlocks it. A MAXTABLE data type locks it whatever the calculation is.
     */
    protected void setFieldStatus() throws RemoteException, MXException {
        MboValue mboval = getMboValue();
        PlusPBSAssetSpec bsAssetSpec = (PlusPBSAssetSpec) mboval.getMbo();
        if (!bsAssetSpec.isNull("assetattrid")) {
            if (!bsAssetSpec.isNull("calculation") && !bsAssetSpec.getDataType().equals("MAXTABLE")) {
                String calculation = mboval.getMbo().getString("calculation");
                // Comparing the internal PLUSPATTRIBUTECALC value keeps the checks below
                // independent of the translated text stored in calculation.
                String calculationType = getTranslator().toInternalString("PLUSPATTRIBUTECALC", calculation);
                if (calculationType.equals("MULTIPLY")) {
                    mboval.setReadOnly(true);
                }
                else if (calculationType.equals("PRICE")) {
                    mboval.setReadOnly(false);
                }
            }
            else if (!bsAssetSpec.isNull("calculation") && bsAssetSpec.getDataType().equals("MAXTABLE")) {
                mboval.setReadOnly(true);
            }
        }
    }
    
    /**
     * Makes the same decisions as setFieldStatus, but clears the value before each lock. This way
     * a price entered earlier does not stay on a row whose calculation is MULTIPLY or whose data
     * type is MAXTABLE.
     */
    protected void setCalculationTypeByPrice() throws RemoteException, MXException {
        MboValue mboval = getMboValue();
        PlusPBSAssetSpec bsAssetSpec = (PlusPBSAssetSpec) mboval.getMbo();
        if (!bsAssetSpec.isNull("assetattrid") && !bsAssetSpec.isNull("calculation") && !bsAssetSpec.getDataType().equals("MAXTABLE")) {
            String calculation = bsAssetSpec.getString("calculation");
            String calculationType = getTranslator().toInternalString("PLUSPATTRIBUTECALC", calculation);
            if (calculationType.equals("MULTIPLY")) {
                this.mboValue.setValue("", 11L);
                mboval.setReadOnly(true);
            }
            else if (calculationType.equals("PRICE")) {
                mboval.setReadOnly(false);
            }
        }
        else if (!bsAssetSpec.isNull("assetattrid") && !bsAssetSpec.isNull("calculation") && bsAssetSpec.getDataType().equals("MAXTABLE")) {
            this.mboValue.setValue("", 11L);
            mboval.setReadOnly(true);
        }
    }
}
