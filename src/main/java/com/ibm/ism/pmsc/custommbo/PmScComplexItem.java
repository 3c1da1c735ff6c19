/*
 * Maximo business object for a table row of a custom object, and it enforces a row limit before
 * the row is added. add finds the owner's first PMSCOFFERING offering and scans its PMSCCUSTOMMBOS
 * rows for the one that names this object. When that row has TABLEDATA set and a MAX value, add
 * counts the live rows of this set and refuses the add above the limit. After the check, the row
 * takes ticketid from its owner.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmScComplexItem extends Mbo implements PmScComplexItemRemote
{
	private static final Class CLASSNAME = PmScComplexItem.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	public PmScComplexItem(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	public void add() throws MXException,RemoteException
	{
		final String METHOD="add";
		log.debugEntry(CLASSNAME,METHOD);
		OfferingSetRemote offSet=(OfferingSetRemote)this.getOwner().getMboSet("PMSCOFFERING");
		OfferingRemote off=(OfferingRemote)offSet.getMbo(0);
		if(off!=null)
		{
			PmScCustomMBOsSetRemote customMBOSet=(PmScCustomMBOsSetRemote)off.getMboSet("PMSCCUSTOMMBOS");
			// Walks the rows until getMbo returns null. Every row whose MBONAME matches gets the
			// check, not just the first.
			for(int i=0;(customMBOSet.getMbo(i))!=null;i++)
			{
				PmScCustomMBOsRemote customMBO=(PmScCustomMBOsRemote)customMBOSet.getMbo(i);
				if(customMBO.getString("MBONAME").equals(getName()))
				{
					boolean tableData=customMBO.getBoolean("TABLEDATA");
					if(tableData)
					{
						if(!customMBO.getInitialValue("MAX").isNull())
						{
							int mboCounter=0;
							int maximumRec=customMBO.getInt("MAX");
							MboSetRemote mboSet=getThisMboSet();
	
							MboSetEnumeration mboIterator = new MboSetEnumeration(mboSet);
							if (mboIterator != null)
						  	{
							  	while (mboIterator.hasMoreElements())
								{
									MboRemote mbo = mboIterator.nextMbo();
									// Null rows and rows already marked for deletion do not count
									// toward MAX.
									if (mbo == null || mbo.toBeDeleted())
										continue;
									mboCounter++;
									if(mboCounter>maximumRec) {
										// Example with MAX 3: the fourth live row makes the
										// counter 4, so this row is marked deleted and
										// maxRowsAllowed is thrown with 3.
										setDeleted(true);
									}
								}
						  	}
							if(mboCounter>maximumRec)
						  	{
								Object[] param = {maximumRec};
								throw new MXApplicationException("pmsccomp", "maxRowsAllowed", param);
						  	}
						}
					}
				}
			}
		}// end of if off!=null
		super.add();
		setValue("ticketid",(this.getOwner().getString("ticketid")) , 11L);
		log.debugExit(CLASSNAME,METHOD);
	}
}
