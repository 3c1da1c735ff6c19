/*
 * Creates new configuration items as software images in a remote CMDB and copies the stored values
 * back onto the Mbos. createTaddmCis reads connection settings and a library name from the server
 * configuration. It then opens a connection through getConnection, a session and a CMDBApi, and
 * writes a definitive software library under the OMP's GUID. For each qualifying new row it
 * creates a SoftwareImage, reads it back by GUID and updates the row. throwException turns API
 * errors into MXApplicationException, and the finally block closes the api before the session.
 */
package com.ibm.ism.pmrel.app.dsl;

import com.collation.platform.model.AttributeNotSetException;
import com.collation.platform.model.Guid;
import com.collation.platform.model.GuidFormatException;
import com.collation.platform.model.topology.app.DefinitiveSoftwareLibrary;
import com.collation.platform.model.topology.app.SoftwareImage;
import com.collation.platform.util.Props;
import com.collation.proxy.api.client.ApiConnection;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiSession;
import com.collation.proxy.api.client.CMDBApi;
import com.collation.proxy.api.client.DataResultSet;
import com.collation.proxy.api.util.ModelObjectFactory;
import com.ibm.cdb.api.ApiFactory;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelDslTaddmIntegration implements MboConstants,
		PmRelDslConstants {
	private final static Class CLASS = PmRelDslTaddmIntegration.class;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corporation\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n";

	/**
	 * The omp must hold an OMPGUID string that parses as a Guid, otherwise GuidFormatException
	 * ends up as a taddmapiexpn application error.
	 */
	public void createTaddmCis(MboRemote omp, MboSetRemote newcis)
			throws MXApplicationException, RemoteException, MXException {

		CMDBApi api = null;
		ApiSession sess = null;
		Guid ompguid = null;
		String METHOD = "createTaddmCis";
		try {

			// When the set reports no rows, nothing connects and the method returns without
			// touching the CMDB.
			if (newcis.count(2) > 0) {

				MXServer mxser = MXServer.getMXServer();
				Properties configData = mxser.getConfig();

				String hostprop = "TADDM.ServerHostName";
				String userprop = "TADDM.UserName";
				String passprop = "TADDM.UserPassword";
				String dslnameprop = "pmrel.dslname";

				String taddmUsr = configData.getProperty(userprop);
				String taddmHost = configData.getProperty(hostprop);
				String taddmPass = configData.getProperty(passprop);
				String dslname = configData.getProperty(dslnameprop);

				// If any one of the four settings is missing, the method fails before any
				// connection is opened, and the error parameters are the property names.
				if ((taddmUsr == null) || (taddmHost == null)
						|| (taddmPass == null) || (dslname == null)) {
					String params1[] = { hostprop, userprop, passprop,
							dslnameprop };
					if (BidiUtils.isBidiEnabled()) {
						params1[0] = BidiUtils.buildAndPush(
								omp.getName(),
								"TADDM.ServerHostName",
								params1[0],
								omp.getUserInfo().getLangCode());
						params1[1] = BidiUtils.buildAndPush(omp.getName(),
								"TADDM.UserName", params1[1],
								omp.getUserInfo().getLangCode());
						params1[2] = BidiUtils.buildAndPush(omp.getName(),
								"TADDM.UserPassword", params1[2],
								omp.getUserInfo().getLangCode());
						params1[3] = BidiUtils.buildAndPush(omp.getName(),
								"WONUM", params1[3], omp.getUserInfo()
										.getLangCode());
					}
					throw new MXApplicationException("pmreldsl",
							"taddmnoconninfo", params1);
				}

				ApiConnection conn;

				// Server settings such as the port, SSL and the certificate come from
				// getConnection, not from this configuration.
				conn = getConnection(taddmHost);

				PmRelLogHelper.debugEntry(CLASS, METHOD,
						"Apiconnection successful");

				sess = ApiFactory.getInstance().getSession(conn, taddmUsr,
						taddmPass, 0L);

				PmRelLogHelper.debugEntry(CLASS, METHOD,
						"session connection successful");

				api = sess.createCMDBApi();

				String sompguid = omp.getString("OMPGUID");
				ompguid = new Guid(sompguid);

				// The library is committed in its own transaction before any image is created.
				// Every image then points at dsldummy itself as its library.
				api.beginTransaction();

				// find or create the DSL named by the pmrel.dslname property
				DefinitiveSoftwareLibrary dsldummy = (DefinitiveSoftwareLibrary) ModelObjectFactory
						.newInstance(DefinitiveSoftwareLibrary.class);

				dsldummy.setDSLName(dslname);

				api.update(dsldummy, ompguid);
				api.commitTransaction();

				MboSetEnumeration mse = new MboSetEnumeration(newcis);

				while (mse.hasMoreElements()) {

					MboRemote newci = mse.nextMbo();
					// Only rows being added whose NEWCIFLG is neither "M" nor "N" are sent. For
					// example, a new row flagged "M" keeps its values and gets no GUID.
					if (newci.toBeAdded()
							&& (!newci.getString("NEWCIFLG").equals("M"))
							&& (!newci.getString("NEWCIFLG").equals("N"))) {

						// Each image commits separately, so if a later row fails, the images
						// already created for earlier rows stay in the CMDB.
						api.beginTransaction();

						SoftwareImage img = (SoftwareImage) ModelObjectFactory
								.newInstance(SoftwareImage.class);

						img.setLibrary(dsldummy);
						img
								.setSourceToken(newci
										.getString("CISOURCETOKEN"));
						img.setDescription(newci.getString("DESCRIPTION"));
						// DESCRIPTION is used for both the image description and the image name.
						img.setImageName(newci.getString("DESCRIPTION"));
						img.setImageVersion(newci.getString("VERSION"));
						Guid swguid = api.update(img, ompguid);
						api.commitTransaction();

						PmRelLogHelper.debugEntry(CLASS, METHOD,
								"created image= "
										+ newci.getString("DESCRIPTION"));
						// The image is read back by the GUID that update returned, so the row
						// receives the values as stored, including the display name.
						DataResultSet dataSet = api
								.executeQuery(
										"select * from SoftwareImage where guid=='"
												+ swguid.toString() + "'",
										ompguid, null);
						// This expects the query to return the new image, and it takes the model
						// object from the first column of the first row.
						dataSet.first();
						img = (SoftwareImage) dataSet.getModelObject(1);
						// GUID, CINUM, DESCRIPTION and VERSION on the Mbo are overwritten with the
						// values read back.
						newci.setValue("GUID", swguid.toString(), 11L);
						newci.setValue("CINUM", img.getDisplayName(),
								11L);
						newci.setValue("DESCRIPTION", img.getImageName(),
								11L);
						newci.setValue("VERSION", img.getImageVersion(),
								11L);

					}

				}
			}
		} catch (ApiException ae) {
			// Only these three exception types are converted here; RemoteException and MXException
			// from the Mbo calls propagate unchanged.
			throwException(omp, ae);
		} catch (AttributeNotSetException ase) {
			throwException(omp, ase);
		} catch (GuidFormatException e) {
			throwException(omp, e);
		} finally {

			// The nested try makes the session close run even when api.close throws. A failure
			// from either close is rethrown as taddmapiexpn, and under Java finally rules it
			// replaces any exception already leaving the try block.
			try {
				try {
					if (api != null) {
						api.close();
					}
				} finally {
					if (sess != null) {
						sess.close();
					}
				}

			} catch (Exception ee) {
				PmRelLogHelper.debugEntry(CLASS, METHOD, "Exception: "
						+ ee.getLocalizedMessage());
				String[] params = { ee.getLocalizedMessage() };
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(omp.getName(), ee
							.getLocalizedMessage(), params[0], omp.getUserInfo()
							.getLangCode());
				}
				throw new MXApplicationException("pmreldsl", "taddmapiexpn",
						params);
			}

		}
	}

	/**
	 * This method never returns normally. It logs the error, prints the stack trace and rethrows
	 * the localized message as the single parameter of taddmapiexpn.
	 */
	private void throwException(MboRemote omp, Exception e)
			throws RemoteException, MXApplicationException {
		PmRelLogHelper.debugEntry(CLASS, "throwException", "Exception: "
				+ e.getLocalizedMessage());
		e.printStackTrace();
		String[] params = { e.getLocalizedMessage() };
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush(omp.getName(), e
					.getLocalizedMessage(), params[0], omp.getUserInfo()
					.getLangCode());
		}
		throw new MXApplicationException("pmreldsl", "taddmapiexpn", params);
	}

	/**
	 * The host is defhost unless defhost is null or empty, in which case it falls back to
	 * com.ibm.cdb.api.host, or to "localhost" if that is unset. The port defaults to 9530, or to
	 * 9531 when com.ibm.cdb.api.ssl is true, unless com.ibm.cdb.api.port overrides it.
	 */
	private ApiConnection getConnection(String defhost)
			throws MXApplicationException {
		String METHOD = "getConnection";
		try {

			// The com.collation.home system property is set only when it is absent or empty.
			// Props.getHome then provides the base of the default certificate path, home +
			// "/etc/jssecacerts.cert".
			if (System.getProperty("com.collation.home") == null
					|| System.getProperty("com.collation.home").equals("")) {

				System.setProperty("com.collation.home", "C:/ccmdb/sdk");
			}

			String host = defhost;
			if (defhost == null || defhost.equals("")) {
				host = Props.getStringProperty("com.ibm.cdb.api.host",
						"localhost");
			}
			boolean useSsl = Props.getBooleanProperty("com.ibm.cdb.api.ssl",
					false);
			int defaultPort = 9530;
			if (useSsl) {
				defaultPort = 9531;
				PmRelLogHelper.debugEntry(CLASS, METHOD,
						"Need SSL connection");
			}
			int port = Props.getIntProperty("com.ibm.cdb.api.port", defaultPort);
			String certificate = Props.getStringProperty(
					"com.ibm.cdb.api.certificate",
					(new StringBuilder(String.valueOf(
							Props.getHome())).append(
							"/etc/jssecacerts.cert")).toString());

			return ApiFactory.getInstance().getApiConnection(host, port,
					certificate, useSsl);

		} catch (ApiException ae) {
			// Only ApiException is wrapped. The single parameter is the exception's localized
			// message, as in throwException.
			PmRelLogHelper.debugEntry(CLASS, METHOD, "Exception: "
					+ ae.getLocalizedMessage());

			Object[] params = { ae.getLocalizedMessage() };
			throw new MXApplicationException("pmreldsl", "taddmapiexpn", params);
		}
	}
}
