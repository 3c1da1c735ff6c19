/*
 * Restricts the transtype field to the PLUSPGBTRANSTYPE entry whose maxvalue is ACTUAL, both
 * through list criteria and by filtering getList. The constructor picks the companion fixed field,
 * and initValue and action read it together with the internal status of the nearest PLUSPAGREEMENT
 * owner. Only DRAFT, WAPPR and PNDREV count as editable.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMbo;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PlusPFldTransType extends SynonymDomain {
	/**
	 * Companion attribute set once in the constructor and then read by initValue and action.
	 */
	private String fixedField = "fixedamount";

	public PlusPFldTransType(MboValue aMbo) throws RemoteException {
		super(aMbo);
		this.setDomainId("PLUSPGBTRANSTYPE");
		// asset management and asset usage lines keep the fixed value in fixedprice
		if (getMboValue().getMbo().isBasedOn("PLUSPPSASSETMGT") || getMboValue().getMbo().isBasedOn("PLUSPPSASSETUSE")) {
			fixedField = "fixedprice";
		}
		String sMyCrit = this.getListCriteria();
		// Only non-blank criteria get "and", so orgid='A' becomes orgid='A' and (maxvalue = ...).
		// Null becomes a space so the text null is never concatenated in.
		if (sMyCrit != null && sMyCrit.trim().length() > 0) {
			sMyCrit += " and ";
		}
		if (sMyCrit == null) {
			sMyCrit = " ";
		}
		sMyCrit += "(maxvalue = 'ACTUAL' and domainid='PLUSPGBTRANSTYPE')";
		this.setListCriteria(sMyCrit);
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboValue myPM = getMboValue();
		String g_s = getInternalStatus(myPM);
		// A record with no agreement owner gets status "" and so is locked as well.
		if (this.getMboValue(this.fixedField).isNull() || (!"DRAFT".equals(g_s) && !"WAPPR".equals(g_s) && !"PNDREV".equals(g_s))) {
			myPM.getMbo().setFieldFlag("transtype", MboConstants.READONLY, true);
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue myPM = getMboValue();
		String g_s = getInternalStatus(this.getMboValue());

		// Emptying transtype empties the fixed field, drops both required flags and locks
		// transtype, matching initValue's rule for a null fixed field.
		if (myPM.isNull()) {
			myPM.getMbo().setFieldFlag(this.fixedField, MboConstants.REQUIRED, false);
			myPM.getMbo().setValueNull(this.fixedField);
			myPM.getMbo().setFieldFlag("transtype", MboConstants.READONLY, true);
			myPM.setFlag(MboConstants.REQUIRED, false);
		} else {
			// Outside the editable statuses a chosen transtype makes the fixed field REQUIRED.
			if (!"DRAFT".equals(g_s) && !"WAPPR".equals(g_s) && !"PNDREV".equals(g_s)) {
				myPM.getMbo().setFieldFlag(this.fixedField, MboConstants.REQUIRED, true);
				myPM.setFlag(MboConstants.REQUIRED, true);
			}
		}
	}

	private String getInternalStatus(MboValue myPM) throws RemoteException, MXException {
		if (myPM == null) {
			return "";
		}
		// Returns "" for a null value or when no owner is an agreement. The agreement found is
		// cast to StatefulMbo to read its status.
		MboRemote g_gb = this.getAgreementOwner(myPM.getMbo());
		if (g_gb != null) {
			return ((StatefulMbo) g_gb).getInternalStatus();
		}
		return "";
	}

	// walks up the owner chain until an agreement is found
	private MboRemote getAgreementOwner(MboRemote inMbo) throws RemoteException {
		if (inMbo == null) {
			return null;
		}
		if (inMbo.isBasedOn("PLUSPAGREEMENT")) {
			return inMbo;
		} else {
			return this.getAgreementOwner(inMbo.getOwner());
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote g_rs = super.getList();
		// Keeps only entries whose maxvalue is ACTUAL, mirroring the constructor's criteria; null
		// entries are left in place.
		for (int i = g_rs.count() - 1; i >= 0; i--) {
			MboRemote g_r = g_rs.getMbo(i);
			if (g_r != null && (!"ACTUAL".equals(g_r.getString("maxvalue")))) {
				g_rs.remove(g_r);
			}
		}
		return g_rs;
	}
}
