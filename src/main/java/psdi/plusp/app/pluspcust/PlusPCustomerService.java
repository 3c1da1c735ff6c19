package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The customer service (PLUSPCUST). The objects whose customer associations have no primary one
 * besides those the customer utility knows are those the data dictionary relates to PLUSPCUSTASSOC
 * without a customer field of their own (PLUSPCUSTOMER).
 */
public class PlusPCustomerService extends AppService implements PlusPCustomerServiceRemote
{
	public PlusPCustomerService() throws RemoteException {
	}

	public PlusPCustomerService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	public List<String> getExtraNotPrimaryCustomerAssociationObjects() throws MXException, RemoteException
	{
		List<String> objects = new ArrayList<String>();
		MboSetRemote relationships = getMboSet("MAXRELATIONSHIP", getMXServer().getSystemUserInfo());
		relationships.setWhere("child = 'PLUSPCUSTASSOC' and parent not in (select objectname from maxattribute where attributename = 'PLUSPCUSTOMER')");
		MboRemote relationship;
		for (int i = 0; (relationship = relationships.getMbo(i)) != null; i++)
			if (!objects.contains(relationship.getString("parent")))
				objects.add(relationship.getString("parent"));
		relationships.close();
		return objects;
	}
}
