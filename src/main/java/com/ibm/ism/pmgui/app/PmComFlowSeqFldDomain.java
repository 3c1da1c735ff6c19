/*
 * Field domain that limits a field to MAXDOMAIN entries and, when the field changes, rebuilds the
 * owner's flow sequence rows. The constructor ties the lookup to the attribute the domain is
 * attached to. action() then reads the owner's PMCOMJPALN and PMCOMJPSYN sets, clears
 * PMCOMFLOWSEQREL, and writes one row per value with a descending SEQUENCE, ALN values before SYN
 * values. The whole rebuild works on the owning mbo, so the owner must provide those three
 * relationships and a JPNUM.
 */
package com.ibm.ism.pmgui.app;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmComFlowSeqFldDomain extends MAXTableDomain {

	public final static String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final Class<PmComFlowSeqFldDomain> CLASS = PmComFlowSeqFldDomain.class;

	public PmComFlowSeqFldDomain(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		String METHOD = "PmComFlowSeqFldDomain";
		PmUiwidgetsLogHelper.debugEntry(CLASS,METHOD,"");
		String thisAttr = getMboValue().getAttributeName();
		// The where clause binds the attribute by name after the colon, so the valid MAXDOMAIN
		// rows are those whose DOMAINID equals this field's current value on the mbo.
		setRelationship("maxdomain","domainid=:"+thisAttr);
		PmUiwidgetsLogHelper.debugNote(CLASS,METHOD,"attributename: "+thisAttr);
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"");

	}

	/**
	 * Runs as the field's action after a value is set. It discards the existing flow sequence rows
	 * and regenerates them from scratch, so repeated calls don't pile up duplicate rows.
	 */
	public void action() throws MXException, RemoteException {
		String METHOD = "action";
		PmUiwidgetsLogHelper.debugEntry(CLASS,METHOD,"");
		
		Mbo mbo = getMboValue().getMbo();
		
		MboSetRemote alnValues = mbo.getMboSet("PMCOMJPALN");
		MboSetRemote synValues = mbo.getMboSet("PMCOMJPSYN");
		
		MboSetRemote seqSet = mbo.getMboSet("PMCOMFLOWSEQREL");
		// Clearing first makes the result depend only on the current ALN and SYN sets; every
		// earlier row in PMCOMFLOWSEQREL is marked for deletion.
		seqSet.deleteAll();

		// The counter starts at 0 and drops by 10 after every row written. If alnValues is null
		// the start stays 0, even when SYN values exist.
		int sequence = 0;
		
		int alnTotal = 0;
		int synTotal = 0;
		
		if(synValues!=null)
		{
			synTotal = synValues.count();
		}
		
		//Starting sequence is 10 per ALN value, or 10 per SYN value when there are no ALN values
		if(alnValues!=null)
		{
			alnTotal = alnValues.count();	

			// Example: 3 ALN values give a start of 30, and with no ALN rows and 2 SYN values the
			// start is 20.
			if(!alnValues.isEmpty())
			{
				sequence = sequence + (10*alnTotal);
			} 
			else
			{
				if(!synValues.isEmpty()) 
				{
					sequence = sequence + (10*synTotal);
				}
			}
		}

		//set values in order to ALN_Values and SYN_Values on PmComFlowSeqRel
		if(alnValues!=null)
		{
			if(alnTotal!=0)
			{
				// ALN rows are written first and take the highest numbers. With 2 ALN values and 1
				// SYN value the start is 20, the ALN rows get 20 and 10, and the counter then sits
				// at 0.
				for(int i=0; i<alnTotal;i++)
				{
					MboRemote alnValue = alnValues.getMbo(i);

					MboRemote seqMbo = seqSet.add();
					// NOACCESSCHECK is passed on every set, which keeps these writes consistent
					// with one another.
					seqMbo.setValue("JPNUM", mbo.getString("JPNUM"), MboConstants.NOACCESSCHECK);
					seqMbo.setValue("SEQUENCE", sequence, MboConstants.NOACCESSCHECK);
					// valueid goes to VALUE and the value field goes to DISPLAYVALUE; the SYN loop
					// below uses the same mapping.
					seqMbo.setValue("VALUE", alnValue.getString("valueid"), MboConstants.NOACCESSCHECK);
					seqMbo.setValue("DISPLAYVALUE", alnValue.getString("value"), MboConstants.NOACCESSCHECK);

					sequence = sequence - 10;
				}
			}
		}
		
		if(synValues!=null)
		{
			if(synTotal!=0)
			{
				// The countdown carries on from where the ALN loop stopped, so SYN rows always get
				// lower numbers than ALN rows; in the 2 ALN, 1 SYN example the SYN row gets 0.
				for(int i=0; i<synTotal;i++)
				{
					MboRemote synValue = synValues.getMbo(i);

					MboRemote seqMbo = seqSet.add();
					seqMbo.setValue("JPNUM", mbo.getString("JPNUM"), MboConstants.NOACCESSCHECK);
					seqMbo.setValue("SEQUENCE",sequence , MboConstants.NOACCESSCHECK);
					seqMbo.setValue("VALUE", synValue.getString("valueid"), MboConstants.NOACCESSCHECK);
					seqMbo.setValue("DISPLAYVALUE", synValue.getString("value"), MboConstants.NOACCESSCHECK);

					sequence = sequence - 10;
				}
			}
		}
		
		// Flags the owner as changed so the framework sees a pending change on it, even when none
		// of its own fields were edited.
		mbo.setModified(true);
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"");
	}

}
