package psdi.tlom.app.license;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The location of a license allocation: one of the site's locations.
 */
public class FldLicLocation extends MAXTableDomain
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/** the allocation's attributes that a chosen location fills */
	public static final String[] TARGET = { "location", "siteid" };

	/** the location's attributes that fill them */
	public static final String[] SOURCE = { "location", "siteid" };

	public FldLicLocation(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("LOCATIONS", "location = :location and siteid = :siteid");
		setLookupKeyMapInOrder(TARGET, SOURCE);
	}
}
