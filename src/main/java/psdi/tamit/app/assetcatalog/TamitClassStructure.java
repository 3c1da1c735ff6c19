/*
 * Class-structure record type that adds no behaviour of its own; TamitClassStructureSet uses it as
 * its row type.
 */
package psdi.tamit.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.assetcatalog.PlusPClassStructure;
import psdi.util.MXException;

public class TamitClassStructure extends PlusPClassStructure implements TamitClassStructureRemote
{

	/**
	 * Constructor for TamitClassStructure
	 */
	public TamitClassStructure(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

}
