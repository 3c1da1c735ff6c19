/*
 * Class-structure set that creates TamitClassStructure rows and adds three names to the inherited
 * customer-filter exception list.
 */
package psdi.tamit.app.assetcatalog;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.assetcatalog.PlusPClassStructureSet;
import psdi.util.MXException;

public class TamitClassStructureSet extends PlusPClassStructureSet implements TamitClassStructureSetRemote
{

	
/**
 * Constructor for TamitClassStructureSet
 */
public TamitClassStructureSet(MboServerInterface ms) throws MXException, RemoteException
{
	super(ms);
}

/**
* MBO factory for the remote set.
*/
@Override
protected Mbo getMboInstance(MboSet ms)
throws MXException, RemoteException
{
// Every row of this set is a TamitClassStructure.
return new TamitClassStructure(ms);
}

@Override
public ArrayList<String> getExceptionsToCustomerFilter() 
{
	// Adds to the parent's list rather than replacing it, so the parent's own exceptions stay in
	// effect.
	ArrayList<String> temp = super.getExceptionsToCustomerFilter();
	temp.add("TLOAMPROMOTE");
	temp.add("TLOAMPRMVALUE");
	temp.add("TLOAMPRMDFLT");
	return temp;
}
}
