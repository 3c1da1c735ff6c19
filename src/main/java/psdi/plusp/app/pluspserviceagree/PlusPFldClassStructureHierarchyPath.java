/*
 * Classification lookup that validates against CLASSSTRUCTURE and copies id, description and
 * hierarchy path back. initValue derives read-only state from the owner. setValueFromLookup pushes
 * the chosen classification id to the owner, resolving it from the path for search solutions.
 * action clears the owner's classification once the field is emptied.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.FldClassStructureHierarchyPath;
import psdi.app.invoice.InvoiceLine;
import psdi.app.po.POLine;
import psdi.app.pr.PRLine;
import psdi.app.rfq.RFQLine;
import psdi.app.solution.virtual.SearchSolution;
import psdi.app.ticket.TKTemplate;
import psdi.app.ticket.TKTempltActivity;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldClassStructureHierarchyPath extends FldClassStructureHierarchyPath {
	public PlusPFldClassStructureHierarchyPath(MboValue mboValue) throws MXException {
		super(mboValue);
		String[] targetAttrs = {
				"classstructureid", "description", "hierarchypath"
		};

		String[] lookupAttrs = {
				"classstructure.classstructureid", "classstructure.description", "classstructure.hierarchypath"
		};

		setLookupKeyMapInOrder(targetAttrs, lookupAttrs);
		setRelationship("CLASSSTRUCTURE", "");
		setErrorMessage("assetcatalog", "invalidclassification");
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// READONLY is forced on when there is no owner, or when the owner has it set and is not a
		// SearchSolution.
		MboRemote owner = getMboValue().getMbo().getOwner();
		MboValue mboValue = getMboValue();
		MboRemote mbo = mboValue.getMbo();
		if (owner != null) {
			// CI owners that already have a classification get description_class filled, and a
			// SearchSolution also gets its classification text from the path.
			if (owner.isBasedOn("CI") && !owner.getString("classstructureid").equals("")) {
				mbo.setValue("description_class", mbo.getString("description"), 18L);
				if (owner instanceof SearchSolution) {
					owner.setValue("classification", mbo.getString("hierarchypath"), 16L);
				}
			}

			// For zombie records the flag mirrors the owner's classification attribute in both
			// directions; a null attribute leaves the field editable.
			if (mbo.isZombie()) {
				MboValue classStructureValue = getCorrectClassStructureMboValue();
				if (classStructureValue != null && classStructureValue.isReadOnly()) {
					mboValue.setFlag(MboConstants.READONLY, true);
				} else {
					mboValue.setFlag(MboConstants.READONLY, false);
				}
			} else if (owner != null && !owner.isFlagSet(MboConstants.READONLY)
					&& !owner.isFlagSet(MboConstants.NOUPDATE) && !mboValue.isReadOnly()) {
				// Editable records under an updatable owner only ever gain READONLY here, never
				// lose it.
				MboValue classStructureValue = getCorrectClassStructureMboValue();
				if (classStructureValue != null && classStructureValue.isReadOnly()) {
					mboValue.setFlag(MboConstants.READONLY, true);
				}
			}

			if (owner.isFlagSet(MboConstants.READONLY) && !(owner instanceof SearchSolution)) {
				mboValue.setFlag(MboConstants.READONLY, true);
			}
		} else {
			mboValue.setFlag(MboConstants.READONLY, true);
		}

		// Applied last, so for agreements and price books the active state alone decides
		// read-only, clearing it too when inactive.
		if (owner != null && (owner.isBasedOn("PLUSPSERVAGREE") || owner.isBasedOn("PLUSPPRICEBOOK"))) {
			PlusPServiceAgreementRemote plusServiceAgree = (PlusPServiceAgreementRemote) owner;
			getMboValue().setReadOnly(plusServiceAgree.isActive());
		}
	}

	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null) {
			// Search solutions store an id resolved from the chosen path; a path the service
			// cannot resolve stores "--NOTFOUND--" and an empty path stores "".
			if (owner instanceof SearchSolution) {
				String s = mbo.getString("hierarchypath");
				if (!s.equals("")) {
					AssetCatalogServiceRemote assetCatalogServiceRemote = (AssetCatalogServiceRemote) MXServer
							.getMXServer().lookup("ASSETCATALOG");
					MboRemote mbo1 = assetCatalogServiceRemote
							.getClassStructureFromPath(getMboValue().getMbo().getUserInfo(), s);
					String val = "";
					if (mbo1 == null) {
						val = "--NOTFOUND--";
					} else {
						val = mbo1.getString("classstructureid");
					}

					owner.setValue("CLASSSTRUCTUREID", val, MboConstants.NOACCESSCHECK);
				} else {
					owner.setValue("CLASSSTRUCTUREID", "", MboConstants.NOACCESSCHECK);
				}
			} else {
				owner.setValue("classstructureid", mbo.getString("classstructureid"), 18L);
			}
		}
	}

	@Override
	public MboSetRemote smartFind(String keyValue, boolean strict) throws MXException, RemoteException {
		// Ignores strict and filters the full lookup list by description with a non-exact match.
		MboSetRemote mboSetRemote = getList();
		mboSetRemote.setQbeExactMatch(false);
		mboSetRemote.setQbe("description", keyValue);
		mboSetRemote.reset();
		return mboSetRemote;
	}

	private String getCorrectClassStructureAttribute() throws MXException, RemoteException {
		// The owner attribute is the relation name of this record's set; null, empty or
		// "CLASSSTRUCTURE" fall back to "classstructureid".
		String s = getMboValue().getMbo().getThisMboSet().getRelationName();
		if (s == null || s.equals("") || s.equalsIgnoreCase("CLASSSTRUCTURE")) {
			s = "classstructureid";
		}
		return s;
	}

	private MboValue getCorrectClassStructureMboValue() throws MXException, RemoteException {
		String s = getCorrectClassStructureAttribute();
		MboValue mboValue = null;
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner == null) {
			return null;
		}

		// Any failure reading the attribute yields null, which callers treat as not read-only.
		try {
			mboValue = ((Mbo) owner).getMboValue(s);
		} catch (Exception ex) {
			mboValue = null;
		}

		return mboValue;
	}

	@Override
	public void action() throws MXException, RemoteException {

		MboRemote owner = getMboValue().getMbo().getOwner();
		// Only an emptied value triggers cleanup; a new value changes nothing here.
		if (getMboValue().isNull()) {
			if ((owner instanceof POLine) || (owner instanceof PRLine) || (owner instanceof RFQLine)
					|| (owner instanceof InvoiceLine) || (owner instanceof TKTemplate)
					|| (owner instanceof TKTempltActivity)) {
				// Deletes the set named after the owner plus SPECCLASS, e.g. POLINE gives
				// POLINESPECCLASS.
				owner.getMboSet(owner.getName() + "SPECCLASS").deleteAll();
			}
			owner.setValueNull("classstructureid", 11L);
			owner.setValueNull("classstructure.classstructureid", 11L);
			owner.setValueNull("classstructure.description_class", 11L);
		}
	}
}
