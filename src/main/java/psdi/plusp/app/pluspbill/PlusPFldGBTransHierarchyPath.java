/*
 * Field class for a class hierarchy path on a transaction. Validation resolves the typed path
 * through the asset catalog service and writes the matching classstructureid, or nulls that id
 * when the path is blank. initValue fills the path from the related class structure row.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.FldClassStructureHierarchyPath;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldGBTransHierarchyPath extends FldClassStructureHierarchyPath{

	public PlusPFldGBTransHierarchyPath(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("CLASSSTRUCTURE", "classstructureid=:classstructureid");
		String[] reffields = {"classstructureid"};
		String[] requiredfields = {"classstructureid"};
		setLookupKeyMapInOrder(reffields, requiredfields);
	}

	@Override
	public void validate() throws MXException, RemoteException 
	{
		// A blank path nulls classstructureid, so the record loses its class.
		if (getMboValue().isNull()) {
			getMboValue("classstructureid").setValueNull(3L);
		} else {
            AssetCatalogServiceRemote service = (AssetCatalogServiceRemote)MXServer.getMXServer().lookup("ASSETCATALOG");
            // The lookup uses the full path text and the current user's info; if nothing matches,
            // invalidPath is thrown with the path that was entered.
            MboRemote assetHierarchyMbo = service.getClassStructureFromPath(getMboValue().getMbo().getUserInfo(), getMboValue().getString());
            if (assetHierarchyMbo == null) {
                Object param[] = { getMboValue().getString() };
                // With bidirectional text enabled, the path is formatted for the user's language
                // before it goes into the message.
                if (BidiUtils.isBidiEnabled()) param[0] = BidiUtils.buildAndPush("", "", (String)param[0],getMboValue().getMbo().getUserInfo().getLangCode());
                throw new MXApplicationException("assetcatalog", "invalidPath", param);
            } else {
                getMboValue("classstructureid").setValue(assetHierarchyMbo.getString("classstructureid"),  3L);
            }
			
		}
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		// With no related CLASSSTRUCTURE row the path is left as it is. The value is set without
		// validation or action, so loading does not run validate.
		MboSetRemote set = getMboValue().getMbo().getMboSet("CLASSSTRUCTURE");
		MboRemote classStructure = set.getMbo(0);
		if (classStructure != null) {
	        String cs = classStructure.getString("hierarchyPath");
			getMboValue().setValue(cs,MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION
                    | MboConstants.NOACTION);
		}
	}
}
