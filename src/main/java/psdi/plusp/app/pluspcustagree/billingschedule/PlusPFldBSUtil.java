/*
 * Provides stateless helpers used by the billing-schedule field classes. They set a field's
 * read-only state from the agreement status and the specification data type, and keep ranges among
 * sibling rows from overlapping. They also revalidate the owner's pricing fields. Each field class
 * keeps its own instance and passes in its MboValue.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldBSUtil {

	/**
	 * Applies only to PLUSPBSACTUSE, PLUSPBSASSETRANGE and PLUSPBSASSETSPEC rows. The status is
	 * read from the grandparent for usage rows and one level higher for asset range and spec rows;
	 * a missing ancestor changes nothing. Any status other than DRAFT, WAPPR or PNDREV locks the
	 * field. In those three statuses, spec rows defer to checkAccessAlphanum and other rows are
	 * unlocked.
	 */
	public void checkAccess(MboValue mv) throws MXException, RemoteException {
		Mbo obj = (Mbo) mv.getMbo();
		if (obj.isBasedOn("PLUSPBSACTUSE") || obj.isBasedOn("PLUSPBSASSETRANGE") || obj.isBasedOn("PLUSPBSASSETSPEC")) {
			if ((obj.getOwner() != null) && (obj.getOwner().getOwner() != null)) {
				MboRemote owner = (MboRemote)obj.getOwner().getOwner();
				if (obj.isBasedOn("PLUSPBSASSETSPEC") || obj.isBasedOn("PLUSPBSASSETRANGE")) {
					owner = (MboRemote)owner.getOwner();

					if (owner == null) {
						return;
					}
				}

				String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPAGREESTATUS", owner.getString("status"));
				if ((!status.equals("DRAFT")) && (!status.equals("WAPPR")) && (!status.equals("PNDREV"))) {
					mv.setReadOnly(true);
				} else {
					if (obj.isBasedOn("PLUSPBSASSETSPEC")) {
						checkAccessAlphanum(mv);
					} else {
						mv.setReadOnly(false);
					}
				}
			}
		}
	}

	/**
	 * rangeVal is the bound being edited. itAssetsRange is raised when the upper bound is not
	 * above the lower one (for example 10 to 10), or when the grouping column is null. Each other
	 * row with the same grouping value, compared case-insensitively and with both bounds set, is
	 * then checked for overlap with inclusive ends. For example, against an existing range of 1 to
	 * 10, a new lower bound of 10 raises rangeHasIntersection.
	 */
	public void validateRange(MboValue rangeFrom, MboValue rangeTo, String obj_attribute, double rangeVal) throws MXException, RemoteException {

		Mbo obj = (Mbo) rangeTo.getMbo();
		double toDbl = rangeTo.getDouble();
		double fromDbl = rangeFrom.getDouble();

		if (!rangeFrom.isNull() && !rangeTo.isNull() && toDbl <= fromDbl)
			throw new MXApplicationException("pluspservprov", "itAssetsRange");

		if (obj.isNull(obj_attribute))
			throw new MXApplicationException("pluspservprov", "itAssetsRange");

		MboSetRemote mboSet = obj.getThisMboSet();
		MboSetEnumeration objEnum = new MboSetEnumeration(mboSet);

		while (objEnum.hasMoreElements()) {
			MboRemote objSame = (MboRemote) objEnum.nextMbo();

			if (!obj.equals(objSame)) {
				String attributeValue = objSame.getString(obj_attribute);
				if (attributeValue.equalsIgnoreCase(obj.getString(obj_attribute))) {
					if (!objSame.isNull("rangefrom") && !objSame.isNull("rangeto")) {
						double rangeFromAux = objSame.getDouble("rangefrom");
						double rangeToAux = objSame.getDouble("rangeto");

						if (rangeFromAux <= rangeVal && rangeVal <= rangeToAux) {
							throw new MXApplicationException("pluspusagemeter", "rangeHasIntersection");
						}

						// The second test catches an existing range that lies wholly inside the
						// edited one. For example, an edited range of 0 to 20 contains an existing
						// range of 5 to 8.
						if (!rangeFrom.isNull() && !rangeTo.isNull()
								&& ((fromDbl <= rangeFromAux && rangeFromAux <= toDbl) || (fromDbl <= rangeToAux && rangeToAux <= toDbl))) {
							throw new MXApplicationException("pluspusagemeter", "rangeHasIntersection");
						}
					}

				}
			}
		}

	}

	/**
	 * Applies to asset range rows, and to other non-usage rows whose classstructureid is set. It
	 * validates the owner's rangepricing and then unitprice with flag 512 set, and the finally
	 * block clears both flags even when a check throws.
	 */
	public void validateAssetRangeAndPrice(MboValue mbval) throws RemoteException, MXException {
		Mbo obj = (Mbo) mbval.getMbo();
		if(obj != null) {
			if (obj.isBasedOn("PLUSPBSASSETRANGE") || (!obj.isBasedOn("PLUSPBSACTUSE") && !obj.isNull("classstructureid"))) {
				Mbo owner = (Mbo) obj.getOwner();
				if (owner != null) {
					try {
						owner.getMboValue("rangepricing").setFlag(512L, true);
						owner.getMboValue("rangepricing").validate();
						owner.getMboValue("unitprice").setFlag(512L, true);
						owner.getMboValue("unitprice").validate();
					}
					catch (MXException e1) {
						throw e1;
					} finally {
						owner.getMboValue("rangepricing").setFlag(512L, false);
						owner.getMboValue("unitprice").setFlag(512L, false);
					}
				}
			}
		}
	}
	
	/**
	 * For asset spec rows with an attribute, the field stays editable only when the data type is
	 * NUMERIC or null; any other type locks it. Rows of other objects are left unchanged.
	 */
	public void checkAccessAlphanum(MboValue mv) throws MXException, RemoteException {
		Mbo obj = (Mbo) mv.getMbo();
		if(obj != null) {
			if(obj.isBasedOn("PLUSPBSASSETSPEC")) {
				if(!obj.getMboValue("assetattrid").isNull()) {
					SpecificationMbo assetSpec = (SpecificationMbo)obj; 
					String dataType = assetSpec.getDataType();
					if(dataType != null && !dataType.equals("NUMERIC")) {
						mv.setReadOnly(true);
					} else {
						mv.setReadOnly(false);
					}
				}
			}
		}
	}
	
}
