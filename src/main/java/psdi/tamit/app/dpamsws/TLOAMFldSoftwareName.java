/*
 * Field domain that checks a software name against the software table by swname. Its lookup lists
 * only entries that are not deleted, have no target software and whose role is not a component.
 */
package psdi.tamit.app.dpamsws;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMFldSoftwareName extends MAXTableDomain {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMFldSoftwareName(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("TLOAMSOFTWARE", "swname = :softwarename");
		String[] target = { "softwarename" };
		String[] source = { "swname" };
		setLookupKeyMapInOrder(target, source);

		setListCriteria(getSwnameCriteria());
	}

	private String getSwnameCriteria() throws MXException {

		String whereClause = "";
		// The translator turns the internal COMPONENT value of the role domain into its list of
		// external values, which fills the not in list.
		String externalRole = getTranslator().toExternalList("TLOAMPRODROLE", "COMPONENT", null, null);

		whereClause = "isdeleted=0 and (targetsoftwareid is null or targetsoftwareid=0) and role not in (" + externalRole
			+ ")";

		return whereClause;

	}

}
