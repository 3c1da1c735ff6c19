/*
 * Presents a copy of the record's prefixed DIRECTIONS field, or of its long description when this
 * attribute's name contains LONGDESCRIPTION. initValue copies the stored text in, and action
 * writes edits back.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.util.MXException;

public class PlusPFldTkDirections extends MboValueAdapter
{
	public PlusPFldTkDirections(MboValue parent) throws RemoteException, MXException
	{
		super(parent);
		// Field initializers have already run after super(parent), so originalField is DIRECTIONS
		// here; the match is case-sensitive.
		if ((getMboValue().getAttributeName()).indexOf("LONGDESCRIPTION") != -1)
		{
			originalField = (originalField + "_LONGDESCRIPTION");
			longDesc = true;
		}
		// With the prefix PLUSP, for example, the mirrored attribute becomes PLUSPDIRECTIONS.
		prefix = PlusPAgreementFinder.getFieldPrefix(getMboValue().getMbo());
	}
	
	boolean longDesc = false;
	
	private String originalField = "DIRECTIONS";	//Name of the underlying field whose value is mirrored.
	private String prefix = "";
	
	@Override
	public void initValue() throws MXException, RemoteException 
	{
		MboValue mbv = getMboValue();
		mbv.setValue(mbv.getMbo().getString(prefix + originalField), 11L);
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();

		MboValue mbvOrig = getMboValue(prefix + originalField);
		mbvOrig.setValue(getMboValue().getString(), 11L);
		
		if (longDesc) //Long description fields do not automatically save changes.
		{
			mbvOrig.setFlag(512L, true);
			mbvOrig.validate();
		}
	}
}
