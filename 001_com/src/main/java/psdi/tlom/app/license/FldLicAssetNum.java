package psdi.tlom.app.license;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The asset or partition of a license allocation: one of the assets (an asset number names one asset).
 */
public class FldLicAssetNum extends MAXTableDomain
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/** the allocation's attributes that a chosen asset fills */
	public static final String[] TARGET = { "assetnum", "siteid" };

	/** the asset's attributes that fill them */
	public static final String[] SOURCE = { "assetnum", "siteid" };

	public FldLicAssetNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("ASSET", "assetnum = :assetnum");
		setLookupKeyMapInOrder(TARGET, SOURCE);
	}
}
