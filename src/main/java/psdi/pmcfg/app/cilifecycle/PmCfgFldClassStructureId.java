package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.MboValue;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * Field class for the classification id on CI records; only the object name it reports differs
 * from the inherited behaviour.
 */
public class PmCfgFldClassStructureId extends FldClassStructureId
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<?> CLASS = PmCfgFldClassStructureId.class;
	
	public PmCfgFldClassStructureId(MboValue mbv)
			throws MXException, RemoteException
	{
		super(mbv);
	}
	
	/**
	 * @return The name of the MBO associated with this Field.
	 * @throws MXException
	 *         Thrown to indicate field error. Automatically handled by
	 *         framework
	 * @throws RemoteException
	 */
	public String getObjectName() throws MXException, RemoteException
	{
		final String methodName = "getObjectName";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return "CI";
	}
}
