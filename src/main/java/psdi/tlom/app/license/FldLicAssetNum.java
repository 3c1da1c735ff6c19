package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The asset or partition of a license allocation: one of the assets (an asset is its number at the allocation's site).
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
		setRelationship("ASSET", "assetnum = :assetnum and siteid = :siteid");
		setLookupKeyMapInOrder(TARGET, SOURCE);
	}

	/** the asset of the number at the allocation's site; one of no site yet (given after its number), the assets of the number */
	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException
	{
		if (getMboValue().getMbo().isNull("siteid"))
			return getMboSet("assetnum = :assetnum");
		return super.getMboSet();
	}
}
