/*
 * Field class for a software name that looks up TLOAMSOFTWARE by swname and copies tloamsoftwareid
 * and swname. The lookup list hides deleted software, software with a target software, and
 * component roles. setValueFromLookup checks again for deleted or component picks and rejects
 * them. Picking other software clears the software id and install path, and clearing the name also
 * clears tloamsoftwareid and the related softwareid.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDpaHwmSwname extends MAXTableDomain {

	public FldDpaHwmSwname(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("TLOAMSOFTWARE", "swname=:swname");
		String[] keys = { "tloamsoftwareid", "swname" };
		String[] tokens = { "tloamsoftwareid", "swname" };
		setLookupKeyMapInOrder(keys, tokens);

	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull()) {
			Mbo mbo = getMboValue().getMbo();
			if (mbo == null)
				return;
			mbo.setValueNull("tloamsoftwareid", 11L);
			// Nulls softwareid through the tloamvdpasoftware relationship as well as on this
			// record.
			mbo.setValueNull("tloamvdpasoftware.softwareid", 11L);
			mbo.setValueNull("softwareid", 11L);
			mbo.setValueNull("installpath", 11L);

		}
	}
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		if (mbo == null)
			return super.getList();

		if (mbo.isZombie())
			return super.getList();
		
		// The external values of the COMPONENT role are joined into a NOT IN list, so every
		// synonym of that role is excluded.
		String externalRole = getTranslator().toExternalList("TLOAMPRODROLE", "COMPONENT", null, null);
		// Keeps only software that is not deleted, has no target software (null or 0), and has a
		// role other than component.
		setListCriteria("isdeleted=0 "
				+ "and (targetsoftwareid is null or targetsoftwareid = 0) and "
				+ " role not in (" + externalRole + ")");
		
		return super.getList();
	}
	
	@Override
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// Resolves the default external value of COMPONENT for the source row; only that one value
		// is compared below, unlike the list filter.
		String componentRole = translate.toExternalDefaultValue("TLOAMPRODROLE", "COMPONENT", sourceMbo);
		
		String errorKey = null;
		if ( sourceMbo.getBoolean("isdeleted") )
			errorKey = "CannotSelectDelSoft";
		// If both checks apply, the component error wins because it is checked second.
		if ( sourceMbo.getString("role").equals(componentRole))
			errorKey = "CannotSelectSoftComponent";
	
		if ( errorKey != null)
			throw new MXApplicationException("license", errorKey);

		// If the software id is changed when the software already been set
		// then we have to make it as null
		if ( !getMboValue("softwareid").isNull() ) {
			Long swid = getMboValue("tloamsoftwareid").getLong();
			Long selectedSWID = sourceMbo.getLong("tloamsoftwareid");
			// Example: tloamsoftwareid 3 is stored with software set and the lookup selects 8, so
			// softwareid and installpath are cleared before the new id is copied.
			if ( !swid.equals(selectedSWID) ) {
				this.getMboValue().getMbo().setValueNull("softwareid", 11L);				
				this.getMboValue().getMbo().setValueNull("installpath", 11L);
			}
		}
		super.setValueFromLookup(sourceMbo);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		Mbo dpahwm = getMboValue().getMbo();
		MboValue tloamsoftwareid = getMboValue("tloamsoftwareid");
		
		if ( tloamsoftwareid == null)
			return;
		
		// On load, the shown name is read through the tloamsoftware relationship.
		this.getMboValue().setValue(dpahwm.getString("tloamsoftware.swname"),11L);		
	}

}
