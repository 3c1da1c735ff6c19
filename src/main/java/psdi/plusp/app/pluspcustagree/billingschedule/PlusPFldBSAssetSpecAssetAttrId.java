/*
 * Asset attribute field on a billing-schedule asset spec. A lookup pick first blanks ten dependent
 * fields and clears their read-only and required flags. It then sets the value and revalidates
 * ALNVALUE, CALCULATION, RANGEFROM and RANGETO, so their rules reapply for the new attribute.
 * Typed validation does the same revalidation and blanks the dependents only when an editable
 * attribute was cleared. After a change, action() locks ALNVALUE for non-ALN attributes.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.assetcatalog.PlusPFldCommonSpecAssetAttrid;
import psdi.util.MXException;

public class PlusPFldBSAssetSpecAssetAttrId extends PlusPFldCommonSpecAssetAttrid {
	
	public PlusPFldBSAssetSpecAssetAttrId(MboValue mbv) throws MXException {
		super(mbv);
	}	
	

	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException,RemoteException {
		// Because the fields are cleared before super.setValueFromLookup(), values left from the
		// previous attribute never reach the revalidation that follows.
		resetMboFields();
		resetMboFieldsStatus();
		
		super.setValueFromLookup(mbo);
		
		validateDependentsFields();

	}

	protected void validateDependentsFields() throws RemoteException,
	MXException {
		try {
			// Each dependent carries flag 512 during its own validation. The finally block clears
			// it on all four even if one validation throws.
			getMboValue("alnvalue").setFlag(512L, true);
			getMboValue("alnvalue").validate();
			
			getMboValue("calculation").setFlag(512L,true);
			getMboValue("calculation").validate();
			
			getMboValue("rangefrom").setFlag(512L,true);
			getMboValue("rangefrom").validate();

			getMboValue("rangeto").setFlag(512L,true);
			getMboValue("rangeto").validate();
		} catch (RemoteException rexp) {
			throw rexp;
		} catch (MXException mexp) {
			throw mexp;
		} finally {
			getMboValue("alnvalue").setFlag(512L, false);
			getMboValue("calculation").setFlag(512L,false);
			getMboValue("rangefrom").setFlag(512L,false);
			getMboValue("rangeto").setFlag(512L,false);
		}

	}
	
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		validateDependentsFields();
		// An empty read-only value is left alone, so its dependents keep their values.
		if ((getMboValue().isNull()) && !getMboValue().isReadOnly()) {

			resetMboFields();
			resetMboFieldsStatus();
		}
	}

	protected void resetMboFieldsStatus() throws MXException, RemoteException {
		String child_fields[] = { "ALNVALUE", "CALCULATION", "MEASUREUNITID",
				"RANGEFROM", "RANGETO", "FACTOR", "PRICE", "SECTION",
				"TABLEVALUE", "NUMVALUE" };
		
		getMboValue().getMbo().setFieldFlag(child_fields, MboConstants.READONLY, false);
		getMboValue().getMbo().setFieldFlag(child_fields, MboConstants.REQUIRED, false);
		
	}

	protected void resetMboFields() throws MXException, RemoteException {
		getMboValue().getMbo().setValue("ALNVALUE", "", 11L);
		getMboValue().getMbo().setValue("CALCULATION", "", 11L);
		getMboValue().getMbo().setValue("MEASUREUNITID", "", 11L);
		getMboValue().getMbo().setValue("RANGEFROM", "", 11L);
		getMboValue().getMbo().setValue("RANGETO", "", 11L);
		getMboValue().getMbo().setValue("FACTOR", "", 11L);
		getMboValue().getMbo().setValue("PRICE", "", 11L);
		getMboValue().getMbo().setValue("SECTION", "", 11L);
		getMboValue().getMbo().setValue("TABLEVALUE", "", 11L);
		getMboValue().getMbo().setValue("NUMVALUE", "", 11L);
	}	
	

	/**
	 * Takes SECTION from the spec's getSectionProgressiveNum().
	 */
	protected void setSectionValue()throws RemoteException, MXException {
		PlusPBSAssetSpecRemote bsAssetSpec = (PlusPBSAssetSpecRemote) getMboValue().getMbo();
		getMboValue().getMbo().setValue("SECTION", bsAssetSpec.getSectionProgressiveNum(), 11L);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		validateAlnStatus();
	}

	protected void validateAlnStatus() throws RemoteException, MXException {
		PlusPBSAssetSpec parentMbo  = (PlusPBSAssetSpec) getMboValue().getMbo();
		// This only locks ALNVALUE. For a later ALN attribute, resetMboFieldsStatus() in the
		// lookup path or in the cleared-value path is what unlocks it.
		if(!mboValue.isNull() && !parentMbo.getDataType().equals("ALN")) {
			parentMbo.getMboValue("ALNVALUE").setReadOnly(true);
		}
	}

}
