/*
 * Backs the software distribution record screen: each public uppercase handler works on the app
 * bean's current record, checks it, and then either simulates results from a bundled XML file or
 * starts a workflow process whose name comes from server configuration. The usual path runs
 * handler → isSimulation → simulateIds, or handler → validateDeployment → startWorkFlow → save →
 * isTargetCiInvalid → message box. The launch handlers instead queue a LAUNCHENTRY event named by
 * a related launch-entry record. All handlers share the current record and clientSession. A new
 * record must be saved before the distribution handlers proceed, and the row is made current
 * before a long operation runs.
 */
package com.ibm.ism.pmrel.webclient.beans.swdist;

import com.ibm.ism.pmrel.app.swdist.PmRelSwDistConstants;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;
import com.ibm.ism.util.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/**
 * Implements the two constant interfaces so their constants can be used unqualified. Handlers
 * return 1 on normal completion; GETSTATUS, TESTCONN and distributeSoftware return 0 after showing
 * a caught MXException, while the others return 1 even then.
 */
public class PmRelDistAppBean extends AppBean implements PmRelSwDistConstants, MboConstants {


	/**
	 * Passed as the source class to every debug log call in this bean.
	 */
	private static final Class CLASS = PmRelDistAppBean.class;


	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n" + "(C)Copyright ExampleCo Corporation 2007, 2012.\nAll Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";





	/**
	 * Refreshes target status, either from the simulation file ("STATUS" branch of simulateIds) or
	 * through the workflow configured on the first GETSTATUSBUTTON row.
	 */
	public int GETSTATUS() throws MXException, RemoteException {
		final String METHOD = "GETSTATUS";
		PmRelLogHelper.debugEntry(CLASS, "GETSTATUS", "");
		try {
			// Read once so the same event supplies both the row index and the closing message box.
			WebClientEvent event = clientSession.getCurrentEvent();
			int row;

			// Process through workflow if desired
			// Check whether the running in Simulation Mode

			if (isSimulation()) {
				MboRemote swDidtMbo = app.getAppBean().getMbo();
				// The row is taken from the event only while no long operation has started, so the
				// current row is not reset once one is under way.
				if (!clientSession.hasLongOpStarted()) {
					row = getRowIndexFromEvent(event);
					setCurrentRow(row);
				}
				// The name passed matches this method's own name; the work below runs only when
				// runLongOp returns true.
				if (clientSession.runLongOp(this, "GETSTATUS")) {
					// simulate Deployment
					simulateIds(swDidtMbo, "STATUS");
					// Persists the TOOLREPORTEDSTATUS values that simulateIds wrote on the target
					// rows.
					save();
					clientSession.showMessageBox(event, "pmrelrel", "targetstatusUpdated", null);
				}
			} else {
				if (!clientSession.hasLongOpStarted()) {
					row = getRowIndexFromEvent(event);
					setCurrentRow(row);
				}
				if (clientSession.runLongOp(this, "GETSTATUS")) {
					// Only the first action row is used. Its DEPWKFLPROP holds a configuration
					// key, not a process name; if that key has no property, startWorkFlow gets
					// null and throws nowfconfigured, which the catch below shows before returning
					// 0.
					MboSetRemote actions = app.getAppBean().getMbo().getMboSet("GETSTATUSBUTTON");
					if (actions.count() != 0) {
						MboRemote action = actions.getMbo(0);
						String workflowKey = action.getString("DEPWKFLPROP");
						LogHelper.debugNote(CLASS, METHOD, workflowKey);
						String workFlow = MXServer.getMXServer().getConfig().getProperty(workflowKey);
						startWorkFlow(workFlow);
					}
					// Runs even when no action row exists, so the record is saved either way.
					save();
					// Checks target rows after the save, so statuses written by the workflow are
					// the ones tested.
					if(isTargetCiInvalid()) {
						String targetStatusFail = Resolver.getResolver().getMessage("pmrelrel", "invalidTargetGetStatus").getMessage();
						clientSession.showMessageBox(clientSession.getCurrentEvent(), "GET STATUS", targetStatusFail, 0);
					}else {
						String targetStatusPass = Resolver.getResolver().getMessage("pmrelrel", "targetstatusUpdated").getMessage();
			
						clientSession.showMessageBox(event, "pmrelrel", targetStatusPass, 0);
					}
				}
			}

		} catch (MXException mxe) {
			// Any MXException from the steps above is logged and shown in the UI instead of
			// propagating.
			LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			return 0;
		}
		PmRelLogHelper.debugExit(CLASS, "GETSTATUS", "");

		return 1;

	}




	/**
	 * Runs the test-connection workflow from the first TESTCONNBUTTON row and reports the
	 * TESTCONNECTION flag the workflow leaves on the record. No long operation is used here, and
	 * nothing happens when no action row exists.
	 */
	public int TESTCONN() throws MXException, RemoteException {
		final String METHOD = "TESTCONN";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "Entry");
		try {
			MboRemote swDidtMbo = null;

			swDidtMbo = app.getAppBean().getMbo();

			// If new object, need to save the object before proceeding.
			if (swDidtMbo.isNew()) {
				// Prompts the user to save first and returns without starting any workflow,
				// because a new record cannot be used yet.
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "inventory", "savecontinue", null);
				return 1;
			}

			// Process through workflow, based on whether or not a custom value is carried in through the button
			MboSetRemote actions = app.getAppBean().getMbo().getMboSet("TESTCONNBUTTON");
			if (actions.count() != 0) {

				String omp = swDidtMbo.getString("OMPID");

				// Cannot submit without OMP
				if (omp == null || omp.trim().equals("")) {
					// The OMP value is trimmed here, so a value of only spaces is rejected;
					// validateDeployment compares without trimming.
					PmRelLogHelper.debugNote(CLASS, METHOD, " An OMP must be selected to perform test connection.");
					throw new MXApplicationException("pmrelrel", "selectOmpToTestConn");
				}

				MboRemote action = actions.getMbo(0);
				String workflowKey = action.getString("DEPWKFLPROP");
				LogHelper.debugNote(CLASS, METHOD, workflowKey);
				String workFlow = MXServer.getMXServer().getConfig().getProperty(workflowKey);
				startWorkFlow(workFlow);

				save();
				// Read after save(), so the flag reflects what the workflow set on this record.
				boolean tstConn = swDidtMbo.getBoolean("TESTCONNECTION");
				String tstConnSucess = Resolver.getResolver().getMessage("pmrelrel", "testconnpass").getMessage();
				String testconnfail = Resolver.getResolver().getMessage("pmrelrel", "testconnfail").getMessage();

				PmRelLogHelper.debugNote(CLASS, METHOD, " test connection  tstConn = " + tstConn);

				if (tstConn) {
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "TEST CONNECTION", tstConnSucess, 0);
				} else {
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "TEST CONNECTION", testconnfail, 0);
				}

			}

		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			return 0;
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "Exit");
		return 1;

	}



	/**
	 * Starts a deployment. Exceptions from validateDeployment and from the software CI check are
	 * thrown out of this method; errors raised inside distributeSoftware are shown by it instead.
	 */
	public int DISTSOFT() throws MXException, RemoteException {
		final String METHOD = "DISTSOFT";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		MboRemote swDidtMbo = null;
		int row;
		swDidtMbo = app.getAppBean().getMbo();
		// If new object, need to save the object before proceeding.
		if (swDidtMbo.isNew()) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "inventory", "savecontinue", null);
			return 1;
		}

		WebClientEvent event = clientSession.getCurrentEvent();
		// Process through workflow if desired
		// Check whether the running in Simulation Mode
		if (isSimulation()) {
			// The simulation path skips validateDeployment and the software CI check entirely.
			if (!clientSession.hasLongOpStarted()) {
				row = getRowIndexFromEvent(event);
				setCurrentRow(row);
			}
			if (clientSession.runLongOp(this, "DISTSOFT")) {
				// simulate Deployment
				simulateIds(swDidtMbo, "DEPLOY");
				save();
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmrelrel", "deploymentUpdated", null);
			}
		} else {
			// Every path of validateDeployment that does not throw returns true, so this branch is
			// taken whenever validation passes.
			if (validateDeployment()) {
				if(!isSoftwareCIValid()) {
					throw new MXApplicationException("pmrelrel", "softwareCIEmpty");
				}
				// Its return value is ignored; this method returns 1 once the call completes.
				distributeSoftware();
			}
		}

		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;

	}




	/**
	 * Launch the Deploy Action
	 * 
	 */

	public int distributeSoftware() throws MXException, RemoteException {
		// Runs the deployment workflow named by the first DEPBUTTON row as a long operation,
		// saves, and reports success or invalid targets. Also callable directly, since it is
		// public.
		final String METHOD = "distributeSoftware";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		int row;
		WebClientEvent event = clientSession.getCurrentEvent();

		try {

			if (!clientSession.hasLongOpStarted()) {
				row = getRowIndexFromEvent(event);
				setCurrentRow(row);
			}
			// The name passed matches this method's name, not DISTSOFT, which calls it.
			if (clientSession.runLongOp(this, "distributeSoftware")) {
				MboSetRemote actions = app.getAppBean().getMbo().getMboSet("DEPBUTTON");
				// With no action row, nothing is started or saved and no message is shown.
				if (actions.count() != 0) {
					MboRemote action = actions.getMbo(0);
					String workflowKey = action.getString("DEPWKFLPROP");
					LogHelper.debugNote(CLASS, METHOD, workflowKey);
					String workFlow = MXServer.getMXServer().getConfig().getProperty(workflowKey);
					startWorkFlow(workFlow);
					save();
					// Do a notification of successful deployment
					String deploySucess = Resolver.getResolver().getMessage("pmrelrel", "deploymentUpdated").getMessage();
					String deployInvalidTargets = Resolver.getResolver().getMessage("pmrelrel", "deploymentInvalidTarget").getMessage();
					// If any target reports the invalid status, the invalid-target message is
					// shown instead of the success message.
					if (isTargetCiInvalid()) {
						clientSession.showMessageBox(
								clientSession.getCurrentEvent(),
								"DEPLOYMENT",
								deployInvalidTargets,
								0);
					} else {
						clientSession.showMessageBox(
								clientSession.getCurrentEvent(),
								"DEPLOYMENT",
								deploySucess,
								0);
					}
				}

			}

		} catch (MXException mxe) {
			// Catches MXException from the workflow start, including nowfconfigured, shows it, and
			// returns 0.
			LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			return 0;
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;

	}



	/**
	 * Checks if the application is running in Simulation Mode
	 * 
	 * @return true if simulation mode is configured
	 * @throws RemoteException
	 */
	private boolean isSimulation() throws RemoteException {
		// Simulation is on only when the pmrel.simulateDeployment property is exactly "1"; a
		// missing property or any other value means real workflows run.
		final String METHOD = "isSimulationMode";
		PmRelLogHelper.debugEntry(CLASS, "isSimulationMode", "");

		String simMode = MXServer.getMXServer().getConfig().getProperty("pmrel.simulateDeployment");

		// For example, "1" enables simulation, while "true" or " 1" do not.
		if (simMode != null && simMode.equals("1")) {
			PmRelLogHelper.debugNote(CLASS, "isSimulationMode", "Simulation Mode is set");
			return true;
		}
		PmRelLogHelper.debugNote(CLASS, "isSimulationMode", "Simulation Mode is set to False");
		return false;
	}



	/**
	 * This Method is for simulation of the Ids 1. Read a XML file and simulate deploymentId, target status, and deployment status
	 * 
	 * @param mbo
	 * @param type
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void simulateIds(MboRemote mbo, String type) throws MXException, RemoteException {

		// Fills distribution fields from the XML file named by pmrel.simulation.file. "DEPLOY"
		// sets OMPDEPLOYMENTID and DISTSTATUS on the record; any other type sets
		// TOOLREPORTEDSTATUS on each related target row.
		InputStream xmlFile = null;
		InputStream xmlSchemaFile = null;
		try {
			// Load the configured simulation file
			String simulationfile = MXServer.getMXServer().getConfig().getProperty("pmrel.simulation.file");

			// The property value gets ".xml" appended and is resolved through
			// Class.getResourceAsStream, so it is relative to this class's package unless it
			// begins with "/".
			xmlFile = this.getClass().getResourceAsStream(simulationfile + ".xml");

			DocumentBuilderFactory xmlfactory = DocumentBuilderFactory.newInstance();
			xmlfactory.setNamespaceAware(true);
			DocumentBuilder builder = xmlfactory.newDocumentBuilder();
			// The whole document is parsed into DOM first, because validation below runs against
			// the DOM tree.
			Document xmlDoc = builder.parse(xmlFile);
			// Validate the simulation file against its schema
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			// The schema is loaded from the classpath root.
			xmlSchemaFile = this.getClass().getResourceAsStream("/pmrel_swdist_simulationschema.xsd");
			Source schemaFile = new StreamSource(xmlSchemaFile);
			Schema schema = factory.newSchema(schemaFile);
			Validator validator = schema.newValidator();
			// Validation happens before any field is written, so a file that fails the schema
			// throws SAXException and leaves the record unchanged.
			validator.validate(new DOMSource(xmlDoc));
			// Only the exact string "DEPLOY" takes this branch; every other type value, including
			// "STATUS", falls to the target-status branch.
			if (type.equals("DEPLOY")) {
				NodeList nodes = xmlDoc.getDocumentElement().getElementsByTagName("deployment");
				String cinum = mbo.getString("SOFTWARECI");

				// Only the first deployment element is read; with none, no field is set.
				if (nodes.getLength() > 0) {
					Element deployNode = (Element) nodes.item(0);
					// Get the Default DeploymentId and status
					String defDeployId = deployNode.getAttribute("defaultDeploymentId");
					String defDeployStatus = deployNode.getAttribute("defaultDeploymentStatus");

					// Check if there is a source element
					NodeList sourceCiNodes = deployNode.getElementsByTagName("sourceci");
					// A sourceci whose ciname equals SOFTWARECI replaces the default deployment
					// id; e.g. SOFTWARECI "CI1" with a sourceci ciname "CI1" and deploymentId "D7"
					// sets OMPDEPLOYMENTID to "D7". The first match wins.
					for (int i = 0; i < sourceCiNodes.getLength(); i++) {
						Element sourceNode = (Element) sourceCiNodes.item(i);
						if (sourceNode.getAttribute("ciname").equals(cinum)) {
							defDeployId = sourceNode.getAttribute("deploymentId");
							break;
						}
					}
					// The status always comes from defaultDeploymentStatus; source elements only
					// override the id. DOM getAttribute returns "" for a missing attribute, so an
					// absent default writes an empty value.
					mbo.setValue("OMPDEPLOYMENTID", defDeployId, 11L);
					mbo.setValue("DISTSTATUS", defDeployStatus, 11L);
				}
			} else {
				// Only the first deploymentStatus element is read; with none, no target row is
				// changed.
				NodeList nodes = xmlDoc.getDocumentElement().getElementsByTagName("deploymentStatus");

				if (nodes.getLength() > 0) {
					Element deployNode = (Element) nodes.item(0);
					String defDeploystatus = deployNode.getAttribute("defaultTargetStatus");
					MboSetRemote msTargets = mbo.getMboSet("PMRELSWDSTCIREL");
					String deploymentId = mbo.getString("OMPDEPLOYMENTID");
					MboSetEnumeration mse = new MboSetEnumeration(msTargets);
					// Each target starts from defaultTargetStatus and keeps it unless a targetci
					// matches.
					while (mse.hasMoreElements()) {
						MboRemote target = mse.nextMbo();
						String cinum = target.getString("TARGETCI");
						String targetStatus = defDeploystatus;
						NodeList targetCiNodes = deployNode.getElementsByTagName("targetci");
						for (int i = 0; i < targetCiNodes.getLength(); i++) {
							Element targetNode = (Element) targetCiNodes.item(i);
							// Both ciname and deploymentId must match; e.g. target "CI2" on a
							// record with OMPDEPLOYMENTID "D7" takes statusId only from a targetci
							// with ciname "CI2" and deploymentId "D7".
							if (targetNode.getAttribute("ciname").equals(cinum) && targetNode.getAttribute("deploymentId").equals(deploymentId)) {
								targetStatus = targetNode.getAttribute("statusId");
								break;
							}
						}
						target.setValue("TOOLREPORTEDSTATUS", targetStatus, 11L);
					}

				}

			}
		} catch (IOException e) {
			// All three checked exceptions become an MXApplicationException through
			// showExceptionMessage, so this method either completes or throws.
			showExceptionMessage(mbo, e);
		} catch (ParserConfigurationException e) {
			showExceptionMessage(mbo, e);
		} catch (SAXException e) {
			showExceptionMessage(mbo, e);
		} finally {
			// Both streams are closed on every path, including when the schema or parse step
			// throws.
			closeQuietly(xmlFile);
			closeQuietly(xmlSchemaFile);
		}
	}

	/**
	 * A failure while closing is swallowed so it cannot replace an exception already being thrown.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}




	/**
	 * Never returns normally: it prints the stack trace and always throws an
	 * MXApplicationException that carries the original message as its only parameter.
	 */
	private void showExceptionMessage(MboRemote mbo, Exception e) throws RemoteException, MXApplicationException {
		e.printStackTrace();
		String[] params = new String[] {
			e.getMessage()
		};
		// With bidirectional text enabled, the message is passed through BidiUtils with the
		// record's name and the user's language code before display.
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush(mbo.getName(), "tablevalue", params[0], mbo.getUserInfo().getLangCode());
		}
		throw new MXApplicationException("pmrel", "swdistsimulationerror", params);
	}




	/**
	 * Launch a TPM Launch Entry
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int LAUNCHDEPLOY() throws MXException, RemoteException {
		// Queues a LAUNCHENTRY event for the launch entry linked to the first DEPBUTTON row. If
		// either related set is empty, nothing is queued or shown.
		final String METHOD = "LAUNCHDEPLOY";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		try {

			MboSetRemote actions = app.getAppBean().getMbo().getMboSet("DEPBUTTON");

			// Get the Launch Entry mbo from the Deployment Button
			if (actions.count() != 0) {
				MboRemote action = actions.getMbo(0);
				MboSetRemote launchentry = action.getMboSet("SWDEPLICREL");
				if (launchentry.count() != 0) {
					MboRemote licmbo = launchentry.getMbo(0);
					String licname = licmbo.getString("LAUNCHENTRYNAME");
					LogHelper.debugNote(CLASS, METHOD, licname);

					WebClientEvent event = clientSession.getCurrentEvent();
					// The new event's value is a two-element array: the original event, then the
					// launch entry name.
					Object[] newEvenValue = {
						event, licname
					};
					// Queue a LAUNCHENTRY event
					WebClientEvent newEvent = new WebClientEvent("LAUNCHENTRY", event.getTargetId(), newEvenValue, clientSession);
					// The event is queued with the same target id as the current event, then the
					// launchbrowser message is shown on the current event.
					clientSession.queueEvent(newEvent);
					clientSession.showMessageBox(event, "pmrel", "launchbrowser", null);
				}

			}
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}



	/**
	 * Launch Ops status
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int LAUNCHOPSSTATUS() throws MXException, RemoteException {
		// Same launch sequence as LAUNCHDEPLOY, but the action row comes from GETTPMOPSBTN.
		final String METHOD = "LAUNCHOPSSTATUS";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		try {

			MboSetRemote actions = app.getAppBean().getMbo().getMboSet("GETTPMOPSBTN");

			// Get the Launch Entry mbo from the button's action
			if (actions.count() != 0) {
				MboRemote action = actions.getMbo(0);
				MboSetRemote launchentry = action.getMboSet("SWDEPLICREL");
				if (launchentry.count() != 0) {
					MboRemote licmbo = launchentry.getMbo(0);
					String licname = licmbo.getString("LAUNCHENTRYNAME");
					LogHelper.debugNote(CLASS, "LAUNCHOPSSTATUS", licname);

					WebClientEvent event = clientSession.getCurrentEvent();
					Object[] newEvenValue = {
						event, licname
					};
					// Queue a LAUNCHENTRY event
					WebClientEvent newEvent = new WebClientEvent("LAUNCHENTRY", event.getTargetId(), newEvenValue, clientSession);
					clientSession.queueEvent(newEvent);
					clientSession.showMessageBox(event, "pmrel", "launchbrowser", null);

				}

			}
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "LAUNCHOPSSTATUS", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}



	/**
	 * Launch Status action
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int LAUNCHSTATUS() throws MXException, RemoteException {
		// Same launch sequence as LAUNCHDEPLOY, but the action row comes from GETSTATUSBUTTON, the
		// relation GETSTATUS also uses.
		final String METHOD = "LAUNCHSTATUS";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		try {

			MboSetRemote actions = app.getAppBean().getMbo().getMboSet("GETSTATUSBUTTON");

			// Get the Launch Entry mbo from the button's action
			if (actions.count() != 0) {
				MboRemote action = actions.getMbo(0);
				MboSetRemote launchentry = action.getMboSet("SWDEPLICREL");
				if (launchentry.count() != 0) {
					MboRemote licmbo = launchentry.getMbo(0);
					String licname = licmbo.getString("LAUNCHENTRYNAME");
					LogHelper.debugNote(CLASS, "LAUNCHSTATUS", licname);

					WebClientEvent event = clientSession.getCurrentEvent();
					Object[] newEvenValue = {
						event, licname
					};
					// Queue a LAUNCHENTRY event
					WebClientEvent newEvent = new WebClientEvent("LAUNCHENTRY", event.getTargetId(), newEvenValue, clientSession);
					clientSession.queueEvent(newEvent);
					clientSession.showMessageBox(event, "pmrel", "launchbrowser", null);
				}
			}
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "LAUNCHSTATUS", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}



	/**
	 * Start the passed Workflow Process
	 * 
	 * @param workFlow
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void startWorkFlow(String workFlow) throws MXException, RemoteException {
		// Requires a non-empty process name; null or "" throws nowfconfigured, which callers catch
		// and show.
		final String METHOD = "STARTWORKFLOW";
		PmRelLogHelper.debugEntry(CLASS, "STARTWORKFLOW", "");

		if (workFlow != null && workFlow.length() > 0) {
			PmRelLogHelper.debugNote(CLASS, METHOD, "Workflow is not null" + workFlow);
			WorkflowDirector director = clientSession.getWorkflowDirector();
			director.preventAutoInit();
			director.allowAutoInit();
			director.setProcessName(workFlow);
			PmRelLogHelper.debugNote(CLASS, METHOD, "AppId=" + clientSession.getCurrentApp().getId());
			PmRelLogHelper.debugNote(CLASS, METHOD, "MBO=" + getMbo().getString("PMRELSWDSTID"));
			// Starts workflow input for the current app id and this bean's current record, then
			// hands the director to the inherited getWorkflowDirections to continue processing.
			director.startInput(clientSession.getCurrentApp().getId(), getMbo(), DirectorInput.workflow);
			// Continue workflow processing
			getWorkflowDirections(director);
		} else {
			throw new MXApplicationException("pmrelrel", "nowfconfigured");

		}

		PmRelLogHelper.debugExit(CLASS, "STARTWORKFLOW", "");
	}



	/**
	 * Validate that there is a task open or the process can be executed anyway
	 */
	private boolean validateDeployment() throws RemoteException, MXException {
		// Either returns true or throws an MXApplicationException naming the first failed rule:
		// missing OMP, missing task when tasks are required, or a task not in progress.
		final String METHOD = "validateDeployment";
		boolean validated = true;

		PmRelLogHelper.debugEntry(CLASS, "validateDeployment", "");

		MboRemote swDidtMbo = app.getAppBean().getMbo();

		// OMP must be selected
		String omp = swDidtMbo.getString("OMPID");
		// Not trimmed, so an OMP of only spaces passes this check.
		if (omp == null || omp.equals("")) {
			validated = false;
			throw new MXApplicationException("pmrelrel", "selectomp");
		}

		// Check task's existence
		// If the property is set to 1, we must use a task
		String isTaskNeeded = MXServer.getMXServer().getConfig().getProperty("pmrel.processTaskNeededForDeployment");

		PmRelLogHelper.debugNote(CLASS, "validateDeployment", "Task needed Global value-->" + isTaskNeeded + "<--");

		// The task rules apply only when pmrel.processTaskNeededForDeployment is exactly "1".
		if (isTaskNeeded != null && isTaskNeeded.equals("1")) {
			String task = getMbo().getString("TASKWONUM");

			if (task == null || task.equals("")) {
				PmRelLogHelper.debugNote(CLASS, "validateDeployment", "Task is null cannot deploy");
				validated = false;
				throw new MXApplicationException("pmrelrel", "deploywithouttask");
			}

			// Check that the task is in Progress Status
			MboSetRemote tasks = app.getAppBean().getMbo().getMboSet("PMRELSWDSTTSKREL");
			// With a task number set but no related task row, the status check is skipped and
			// validation passes.
			if (tasks.count() != 0) {
				MboRemote taskMbo = tasks.getMbo(0);
				// The displayed status is translated to its internal WOSTATUS value, so a status
				// whose internal value is INPRG passes even if it is shown under another name.
				String taskStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", taskMbo.getString("STATUS"));
				PmRelLogHelper.debugNote(CLASS, METHOD, "Status = " + taskStatus);
				if (!taskStatus.equals("INPRG")) {
					// Task is not in Progress
					PmRelLogHelper.debugNote(CLASS, METHOD, "Task status is -->" + taskStatus);
					validated = false;
					throw new MXApplicationException("pmrelrel", "taskisnotinprgr");
				} else {
					PmRelLogHelper.debugNote(CLASS, METHOD, "Task status is in Progress");
					validated = true;
				}

			}
		}

		PmRelLogHelper.debugExit(CLASS, "validateDeployment", "");

		return validated;

	}
	
	/**
	 * Checks whether any target CI reports the invalid target status.
	 * 
	 * @return true if an invalid target was found
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean isTargetCiInvalid() throws RemoteException, MXException {
		// Compares each target's TOOLREPORTEDSTATUS with the text of the invalidTargetStatus
		// message, so that text must match what the workflow or simulation file writes.
		final String METHOD = "isTargetInvalid";
		String invTgtStatus = Resolver.getResolver().getMessage("pmrelrel", "invalidTargetStatus").getMessage();
		MboRemote pmRelSwDistMbo = app.getAppBean().getMbo();
		MboSetRemote swDistCiRel = pmRelSwDistMbo.getMboSet("PMRELSWDSTCIREL");
		MboSetEnumeration mse = new MboSetEnumeration(swDistCiRel);
		while (mse.hasMoreElements()) {
			MboRemote target    = mse.nextMbo();
			String ciStatus     = target.getString("TOOLREPORTEDSTATUS"); 
			// Returns on the first match; an empty target set gives false.
			if (ciStatus.equals(invTgtStatus)) {
				PmRelLogHelper.debugNote(CLASS, METHOD, "Found invalid target.");
				return true;
			}
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return false;
	}
	/**
	 * Method that invokes a TPM Selected Operation
	 */
	public int PMRELINVOKEOPS() throws MXException, RemoteException {
		// Runs the workflow from the first INVOKETPMOPSBTN row as a long operation after checking
		// the deployment rules and ACTIONNAME.
		final String METHOD = "PMRELINVOKEOPS";

		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		MboRemote swDidtMbo = app.getAppBean().getMbo();

		// If new object, need to save the object before proceeding.
		if (swDidtMbo.isNew()) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "inventory", "savecontinue", null);
			return 1;
		}

		/*
		 * Validate params
		 */
		if (validateDeployment()) {
			// Called outside the try block, so exceptions from both validations propagate to the
			// caller instead of being shown here.
			validateParams();
			// Process through workflow, based on whether or not a custom value is carried in through the button
			try {
				WebClientEvent event = clientSession.getCurrentEvent();
				// Make the event's row current

				int row;
				if (!clientSession.hasLongOpStarted()) {
					row = getRowIndexFromEvent(event);
					setCurrentRow(row);
				}
				if (clientSession.runLongOp(this, "PMRELINVOKEOPS")) {
					MboSetRemote actions = app.getAppBean().getMbo().getMboSet("INVOKETPMOPSBTN");
					// Use the assciated workflow process
					if (actions.count() != 0) {
						// Get this action from the set
						MboRemote action = actions.getMbo(0);

						// Look up the workflow process configured for the button
						String workflowKey = action.getString("DEPWKFLPROP");
						LogHelper.debugNote(CLASS, METHOD, workflowKey);
						String workFlow = MXServer.getMXServer().getConfig().getProperty(workflowKey);
						startWorkFlow(workFlow);
						save();
						// Do a notification of deployment initiation
						String deploySucess = Resolver.getResolver().getMessage("pmrelrel", "deploymentUpdated").getMessage();
						clientSession.showMessageBox(
								clientSession.getCurrentEvent(),
								"DEPLOYMENT",
								deploySucess,
								0);
					}
				}

			} catch (MXException mxe) {
				LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
				Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			}
		}

		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}




	/**
	 * POPULATE TPM OPERATIONS STATUS
	 * 
	 */
	public int PMRELGETOPSSTATUS() throws MXException, RemoteException {
		// Runs the workflow from the first GETTPMOPSBTN row as a long operation, saves, and shows
		// the operation-status message; no deployment validation is done first.
		final String METHOD = "PMRELGETOPSSTATUS";

		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		MboRemote swDidtMbo = app.getAppBean().getMbo();

		// If new object, need to save the object before proceeding.
		if (swDidtMbo.isNew()) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "inventory", "savecontinue", null);
			return 1;
		}

		try {
			WebClientEvent event = clientSession.getCurrentEvent();
			// Make the event's row current

			int row;
			if (!clientSession.hasLongOpStarted()) {
				row = getRowIndexFromEvent(event);
				setCurrentRow(row);
			}
			if (clientSession.runLongOp(this, "PMRELGETOPSSTATUS")) {
				MboSetRemote actions = app.getAppBean().getMbo().getMboSet("GETTPMOPSBTN");
				// Use the assciated workflow process
				if (actions.count() != 0) {
					// Get this action from the set
					MboRemote action = actions.getMbo(0);

					// Look up the workflow process configured for the button
					String workflowKey = action.getString("DEPWKFLPROP");
					LogHelper.debugNote(CLASS, METHOD, workflowKey);
					String workFlow = MXServer.getMXServer().getConfig().getProperty(workflowKey);
					startWorkFlow(workFlow);
					save();
					// Notify that the operation status was updated
					String deployStatus = Resolver.getResolver().getMessage("pmrelrel", "tpmOperationStatusUpdated").getMessage();
					// Uses the event captured before the long operation rather than re-reading the
					// current event.
					clientSession.showMessageBox(event, "pmrelrel", deployStatus, 0);

				}

			}
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, METHOD, mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}




	/**
	 * Validate that the parameters for invoking this operation are correct.
	 */
	private void validateParams() throws RemoteException, MXException {
		// Throws tpmOperationNameEmpty when ACTIONNAME is null or empty; otherwise it returns
		// normally.
		final String METHOD = "validateParams";

		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		String actionName = getMbo().getString("ACTIONNAME");

		if (actionName == null || actionName.equals("")) {
			PmRelLogHelper.debugNote(CLASS, METHOD, "actionName is null cannot deploy");
			throw new MXApplicationException("pmrelrel", "tpmOperationNameEmpty");
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 *Validate that the Software CI is not blank.
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean isSoftwareCIValid() throws RemoteException,MXException{
		// Returns false only for a null or empty SOFTWARECI; the value is not trimmed, so spaces
		// count as valid.
		final String METHOD = "isValidSoftwareCI";
		boolean validated = true;

		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		String softwareCI = getMbo().getString("SOFTWARECI");

		if (softwareCI == null || softwareCI.equals("")) {
			PmRelLogHelper.debugNote(CLASS, METHOD, "softwareCI is null cannot deploy");
			validated = false;
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return validated;
	}
	
}
