/*
 * Sorts agreement price records so that the one with the highest weighted set of filled-in
 * TRANSTYPE, CRAFT and SKILLLEVEL fields comes first. Ties between records with the same filled
 * fields go to the record with the higher unique ID.
 */
package psdi.plusp.app.pluspcustagree;

import java.io.Serializable;
import java.util.Comparator;

import psdi.mbo.MboRemote;

@SuppressWarnings({ "unchecked", "rawtypes" })
class CraftPriceComparator implements Comparator<MboRemote>, Serializable
{
	// Each flag is its own bit, so ORing them gives a code from 0 to 7 in which SKILLLEVEL alone
	// (4) outweighs TRANSTYPE and CRAFT together (3).
	final static int NULL		 = 0;
	final static int TRANSTYPE 	= 1;
	final static int CRAFT 		= 2;
	final static int SKILLLEVEL = 4;

	/**
	 * Records with more of TRANSTYPE, CRAFT and SKILLLEVEL filled in come first;
	 * records with the same fields filled in are sorted by <strong>UniqueID</strong>, highest first.
	 */
	@Override
	public int compare(MboRemote o1, MboRemote o2) {
		int cmpValue = 0;
		try
		{
			MboRemote mbo1 = o1;
			MboRemote mbo2 = o2;
			int codeFlag1 = NULL;
			int codeFlag2 = NULL;
			codeFlag1 |= (mbo1.isNull("TRANSTYPE") 	 ? NULL : TRANSTYPE);
			codeFlag1 |= (mbo1.isNull("CRAFT") 		 ? NULL : CRAFT);
			codeFlag1 |= (mbo1.isNull("SKILLLEVEL") ? NULL : SKILLLEVEL);
			codeFlag2 |= (mbo2.isNull("TRANSTYPE") 	 ? NULL : TRANSTYPE);
			codeFlag2 |= (mbo2.isNull("CRAFT") 		 ? NULL : CRAFT);
			codeFlag2 |= (mbo2.isNull("SKILLLEVEL") ? NULL : SKILLLEVEL);
			// Example: o1 has TRANSTYPE and CRAFT, so its code is 3; o2 has only SKILLLEVEL, so
			// its code is 4; 4 - 3 = 1, and o2 sorts ahead of o1.
			cmpValue = codeFlag2 - codeFlag1;
			if (cmpValue != 0)
				return cmpValue;
			else
			{
				long longValue = mbo2.getUniqueIDValue() - mbo1.getUniqueIDValue();
				// The long difference is reduced to its sign, so a large gap between IDs never
				// overflows an int.
				cmpValue = (longValue < 0 ? -1 : (longValue > 0 ? 1 : 0));
			}
		}
		catch(Exception e)
		{
			// Both error paths leave cmpValue at 0, so a failed lookup makes the pair compare as
			// equal.
			e.printStackTrace();
		}
		return cmpValue;
	}

}
