/*
 * Controls the five included-pricing fields: INCTOTAL and the per-category fields for labor,
 * material, services and tool. INCTOTAL and the category fields exclude each other. Filling either
 * kind clears and locks the other kind, the minimum pricing fields, ALLOWPRICEQUOTE and
 * BILLAPPROVEDWORK. Clearing it unlocks them again on work-order-based records. On load, init
 * locks a field when a conflicting value is already present or the record is not work-order-based.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementUtil;
import psdi.util.MXException;

public class PlusPFldIncludedPricing extends MboValueAdapter {

    /**
     * getIncluded and getIncludedNoTotal hand out copies, so callers cannot change these shared
     * arrays.
     */
    private static final String[] INCLUDED = { "inctotal", "inclabor",
            "incmaterial", "incservices", "inctool" };
    private static final String[] INCLUDED_NOTOTAL = { "inclabor",
            "incmaterial", "incservices", "inctool" };

    public PlusPFldIncludedPricing(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {

        super.action();
        setDependentStatusValidate();

    }

    @Override
    public void init() throws MXException, RemoteException {

        super.init();
        setSelfStatus();

    }

    protected void setSelfStatus() throws RemoteException, MXException {

		MboRemote mbo = mboValue.getMbo();

		// INCTOTAL is locked by any filled category field; a category field is locked only by
		// INCTOTAL itself, so categories can be filled side by side.
		if (mboValue.getName().equals("INCTOTAL")) {
			if (isIncludedFilled() || isMinimumFilled() || isAllowFilled() || isInvalidObj() || isBillApprFilled()) {
				mboValue.setFlag(MboConstants.READONLY, true);
			}
		} else if (mbo != null) {
			if (!mbo.isNull("INCTOTAL") || isMinimumFilled() || isAllowFilled() || isInvalidObj() || isBillApprFilled()) {
				mboValue.setFlag(MboConstants.READONLY, true);
			}
		}

	}

    protected void setDependentStatusValidate() throws RemoteException,
            MXException {

        if (mboValue.getName().equals("INCTOTAL")) {
			// A non-null INCTOTAL clears the four category fields, and locks them and the minimum
			// fields. It also forces ALLOWPRICEQUOTE and BILLAPPROVEDWORK to false and locks both.
			if (!mboValue.isNull()) {
				resetFieldValues(getIncludedNoTotal());
				getMboValue().getMbo().setFieldFlag(getIncludedNoTotal(),
						MboConstants.READONLY, true);
				getMboValue().getMbo().setFieldFlag(
						PlusPFldMinimumPricing.getMinimum(),
						MboConstants.READONLY, true);

				getMboValue().getMbo().setValue("ALLOWPRICEQUOTE", false,
						11L);
				getMboValue().getMbo().setFieldFlag("ALLOWPRICEQUOTE",
						MboConstants.READONLY, true);
				getMboValue().getMbo().setValue("BILLAPPROVEDWORK", false,
						11L);
				getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK",
						MboConstants.READONLY, true);

			} else if (!isInvalidObj()) {

				getMboValue().getMbo().setFieldFlag(getIncludedNoTotal(),
						MboConstants.READONLY, false);
				getMboValue().getMbo().setFieldFlag(
						PlusPFldMinimumPricing.getMinimum(),
						MboConstants.READONLY, false);
				getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK",							
							MboConstants.READONLY, false);
				if(!"WOACTIVITY".equalsIgnoreCase(getMboValue("OBJECTNAME").getString())){
					getMboValue().getMbo().setFieldFlag("allowpricequote",
						MboConstants.READONLY, false);
				}					
			}
		} else {
			// IF Items other than Include total are changed
			if (!mboValue.isNull()) {

				// Filling any category field clears INCTOTAL and applies the same locks and false
				// values as filling INCTOTAL does.
				resetFieldValues(new String[] { "INCTOTAL" });

				getMboValue().getMbo().setFieldFlag("INCTOTAL",
						MboConstants.READONLY, true);
				getMboValue().getMbo().setFieldFlag(
						PlusPFldMinimumPricing.getMinimum(),
						MboConstants.READONLY, true);

				getMboValue().getMbo().setValue("ALLOWPRICEQUOTE", false,
						11L);
				getMboValue().getMbo().setFieldFlag("ALLOWPRICEQUOTE",
						MboConstants.READONLY, true);
				getMboValue().getMbo().setValue("BILLAPPROVEDWORK", false,
						11L);
				getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK",
						MboConstants.READONLY, true);
			} else {
				// valid object and no value in the other included fields
				if (!isInvalidObj() && !isIncludedFilled()) {
					getMboValue().getMbo().setFieldFlag(
							PlusPFldIncludedPricing.getIncluded(),
							MboConstants.READONLY, false);
					getMboValue().getMbo().setFieldFlag(
							PlusPFldMinimumPricing.getMinimum(),
							MboConstants.READONLY, false);
					getMboValue().getMbo().setFieldFlag("BILLAPPROVEDWORK",							
								MboConstants.READONLY, false);
					if(!"WOACTIVITY".equalsIgnoreCase(getMboValue("OBJECTNAME").getString())){
						getMboValue().getMbo().setFieldFlag("allowpricequote",
							MboConstants.READONLY, false);
					}
				}
			}
		}

	}
    
    /**
     * Returns true at the first non-null included field other than the one this adapter handles,
     * with names compared ignoring case.
     */
    protected boolean isIncludedFilled() throws MXException, RemoteException {  
        for (String fieldName : getIncluded()) {
        		MboRemote mbo = mboValue.getMbo();
        		if (!mboValue.getName().equalsIgnoreCase(fieldName)) {
        			if(!mbo.isNull(fieldName))
        				return true;   
        		}     		        
        }
		return false;
    }
   
    /**
     * Same scan over the minimum pricing fields, again skipping a field with this adapter's name.
     */
    protected boolean isMinimumFilled() throws MXException, RemoteException {
    	
        for (String fieldName : PlusPFldMinimumPricing.getMinimum()) {        	
        	MboRemote mbo = mboValue.getMbo();
	        if (!mboValue.getName().equalsIgnoreCase(fieldName)) {
	        	if(!mbo.isNull(fieldName))
	        		return true;   
	        }  
        }
        
		return false;

    
    }
    
    protected boolean isAllowFilled() throws MXException, RemoteException {
        
    	return getMboValue("ALLOWPRICEQUOTE").getBoolean();
    }
	protected boolean isBillApprFilled() throws MXException, RemoteException {
        
    		return getMboValue("BILLAPPROVEDWORK").getBoolean();
    }
    
    /**
     * True when objectname is empty or its base name from PlusPServiceAgreementUtil is not
     * WORKORDER, ignoring case.
     */
    protected boolean isInvalidObj() throws MXException, RemoteException {
       
        PlusPServiceAgreementUtil util = new PlusPServiceAgreementUtil(getMboValue().getMbo());
        String objectname = getMboValue("objectname").getString();
        String objectBaseName = util.getObjectBaseName(objectname);

        if (objectname.isEmpty() || !objectBaseName.equalsIgnoreCase("WORKORDER") )
        {
            return true;
        }    
        return false;  
    }

    /**
     * Writes an empty string to each listed field on this record using flag 11.
     */
    protected void resetFieldValues(String[] fieldsToReset)
            throws RemoteException, MXException {
        for (String fieldsName : fieldsToReset) {
            mboValue.getMbo().setValue(fieldsName, "", 11L);
        }
    }

    public static String[] getIncluded() {
        return INCLUDED.clone();
    }

    protected static String[] getIncludedNoTotal() {
        return PlusPFldIncludedPricing.INCLUDED_NOTOTAL.clone();
    }

}
