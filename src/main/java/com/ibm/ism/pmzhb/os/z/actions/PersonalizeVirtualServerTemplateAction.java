package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.common.PmzhbOsMessageLoader;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class is the implementation of the custom class for the logical system operation [Personalize virtual server template [PMZHB_PERSONALIZE_VST]].
 * 
 * The operation updates the following values of the target virtual server template: the "zVM_Prototype" property if it is not yet set, the group
 * name and VLAN id of each NIC resource requirement, the group name of all disk resource requirements with a "zVM_DiskType" property, the
 * "how many" and "size" values of the CPU and memory resource requirements, and the property "zVM_Userid" with the value from the workflow input
 * container.
 */
public class PersonalizeVirtualServerTemplateAction implements ActionCustomClass,
		MboConstants {

	/**
	 * Kept as a public constant so the notice stays in the class.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * This static final field holds the class to be used in the logging system
	 * during programmatic errors.
	 */
	private static final Class $CLASS = PersonalizeVirtualServerTemplateAction.class;

	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/**
	 * 
	 * This class is used to pass parameters into methods which are responsible
	 * for vlan mapping in combination with a nic switch port definition.
	 * <p>
	 * There is an nicGroup-Name per nic and there is a LWO input parameter of
	 * a vlan and a port device number defined per nic. For this reason every
	 * nic definition is represented by this data object.
	 * <p>
	 * This class is used to store parsed input data and to make them available
	 * to methods.
	 * 
	 */
	public static class NicSetupArgs {
		/**
		 * Holds the switch port group name that is written as the group name of the matching NIC
		 * resource requirement.
		 */
		private String nicGroup;
		private String vlanName;
		private String portDevNumber;
		/**
		 * Parsed form of portDevNumber. It stays null until a number has been set, and
		 * getPortDeviceNumber then reports -1.
		 */
		private Integer portDevNumberInt;
		private int nicSeqId;

		/**
		 * Initialize the sequence id.
		 * 
		 * @param nicSequence
		 */
		NicSetupArgs(int nicSequence) {
			// The NIC fields start as null. The caller fills them in, and the VLAN name may stay
			// null when the optional input is blank.
			this.nicSeqId = nicSequence;
			this.nicGroup = null;
			this.vlanName = null;
			this.portDevNumber = null;
			this.portDevNumberInt = null;
		}

		// Getters and setters
		public String getNicGroupName() {
			return nicGroup;
		}

		public void setNicGroupName(String nicGroupName) {
			this.nicGroup = nicGroupName;
		}

		public int getPortDeviceNumber() {
			// Returns -1 when no port device number has been set. A caller can tell this apart
			// from a parsed value because this path parses with a radix and no sign is expected.
			return this.portDevNumberInt == null ? -1 : this.portDevNumberInt
					.intValue();
		}

		public String getPortDeviceNumberHexadecimal() {
			return portDevNumber;
		}

		public void setPortDeviceNumberHexadecimal(String hexPortDeviceNumber) {
			// The input is read as hexadecimal. For example, "0A00" is stored as the string "0A00"
			// and the number 2560.
			setPortDeviceNumber(hexPortDeviceNumber, 16);
		}

		private void setPortDeviceNumber(String portDeviceNumber, int radix) {
			// The trim only affects the parsing. The untrimmed string is kept, and that string
			// later filters the resource requirements by property value.
			String tmp = portDeviceNumber.trim();
			// A string that is not hexadecimal throws NumberFormatException before either field is
			// assigned. The object then keeps its earlier values, and the outer catch of
			// applyCustomAction turns the failure into a TPM backend failure.
			int i = Integer.valueOf(tmp, radix).intValue();

			this.portDevNumber = portDeviceNumber;
			this.portDevNumberInt = new Integer(i);
		}

		public String getVlanDcmName() {
			return vlanName;
		}

		public void setVlanDcmName(String vlanDcmName) {
			this.vlanName = vlanDcmName;
		}

		public int getNicSeqId() {
			return this.nicSeqId;
		}

	}

	/**
	 * Action which is executed by the successful execution of the respective
	 * workflow activity.
	 * 
	 * @param mbo
	 *            The LWO which initiated the action.
	 * @param params
	 *            additional arguments of the action - not used
	 * @throws MXException
	 *             for user visible errors
	 * @throws RemoteException
	 *             for server problems
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String $METHOD_NAME = "applyCustomAction(MboRemote,Object[])"; //$NON-NLS-1$

		// The workflow state starts as success. It is changed to failed only by the outer catch
		// blocks, and it is always written to the input container at the end.
		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, ""); //$NON-NLS-1$

		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
		try {

			// With the property pmzhb.backendless.mode set to "Y" (any case), all TPM work is
			// skipped. Only the success log entry and the workflow state are written, and the
			// logged template id is then null.
			String backendlessMode = MXServer.getMXServer().getProperty(
					"pmzhb.backendless.mode"); //$NON-NLS-1$
			LogHelper.debugNote(LOGGER, $CLASS, $METHOD_NAME,
					"backendlessMode = " + backendlessMode); //$NON-NLS-1$

			String idVirtualServerTemplateCopy = null;
			if (StringUtil.isEmpty(backendlessMode)
					|| !backendlessMode
							.equalsIgnoreCase("Y")) { //$NON-NLS-1$

				// Input values are stored per operation. The sequence number picks the values that
				// belong to this operation.
				long operationSequenceNumber = lwo
						.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE
								.toString());

				HashMap<String, String> inputMap = lwo.getInputContainer()
						.getAllValuesForOperation(operationSequenceNumber);

				// ------------------------------
				// -- Load LWO input parameters.
				// ------------------------------

				// virtual server template id reported in the success log entry
				idVirtualServerTemplateCopy = LWOHelper
						.loadAndCheckParameter(lwo, inputMap,
								"tgtVSTDCMObjectId"); //$NON-NLS-1$

				// target virtual server template
				String targetVdcId = LWOHelper
						.loadAndCheckParameter(
								lwo,
								inputMap,
								"tgtVSTDCMObjectId"); //$NON-NLS-1$

				// z/VM guest user id.
				String zVMGuestUserId = LWOHelper
						.loadAndCheckParameter(lwo, inputMap,
								SOA_MBO.A_PMZHBOZMPRV.ZVM_USER.toString());

				// The guest prototype name of the virtual server template is
				// preferred. Only if it is missing, the guest prototype of the
				// OS image is required.
				String zVMPrototypeName = inputMap
						.get(SOA_MBO.A_PMZHBOZMVST.VST_ZVM_GUEST_PROTOTYPE.toString());

				// An empty or missing template prototype falls back to the OS image prototype.
				// That prototype is a required input, so its absence fails here, before any TPM
				// call.
				if (!StringUtil.isEmpty(zVMPrototypeName)) {
					LogHelper
							.debugNote(LOGGER, $CLASS, $METHOD_NAME,
									"Using zVM guest prototype name from virtual server template.");
				} else {
					zVMPrototypeName = LWOHelper
							.loadAndCheckParameter(
									lwo,
									inputMap,
									SOA_MBO.A_PMZHBOZMOSI.ZVM_GUEST_PROTOTYPE
											.toString());
				}
				// These number values can only be verified later after knowing
				// the target
				// virtual server template.
				double guestCpuSize = Double.parseDouble(LWOHelper
						.loadAndCheckParameter(lwo, inputMap,
								SOA_MBO.A_PMZHBOZMPRV.CPU.toString()));
				// A non-numeric CPU, memory or NIC count throws NumberFormatException outside the
				// inner try. The error therefore skips the TPM log entry and reaches the Throwable
				// handler as an unexpected exception.
				int guestMemorySize = Integer.parseInt(LWOHelper
						.loadAndCheckParameter(lwo, inputMap,
								SOA_MBO.A_PMZHBOZMPRV.MEMORY.toString()));
				// Only the values 1 to 3 produce NIC definitions. Zero, a negative number or
				// anything above 3 yields at most three entries, and the NIC count check below
				// must still hold.
				int numberOfNics = Integer.parseInt(LWOHelper
						.loadAndCheckParameter(lwo, inputMap,
								SOA_MBO.A_PMZHBOZMVST.NUM_NICS.toString()));
				String zvmDiskGroupName = LWOHelper
						.loadAndCheckParameter(lwo, inputMap,
								SOA_MBO.A_PMZHBOZMPRV.DISK_POOL.toString());

				try {
					TpmInvocation invocation = TpmInvocationFactory
							.getTpmInvocation();
					// The keys are the zero-based NIC sequence numbers 0, 1 and 2. The update loop
					// looks up the requirement with index i by exactly these keys.
					Map<Integer, NicSetupArgs> nicSetupDefs = new HashMap<Integer, NicSetupArgs>(
							3);
					if (numberOfNics >= 1) {
						NicSetupArgs nic = new NicSetupArgs(0);
						nicSetupDefs.put(new Integer(0), nic);
						nic.setNicGroupName(LWOHelper.loadAndCheckParameter(
								lwo, inputMap,
								SOA_MBO.A_PMZHBOZMNWC.LAN0_SWITCHPORT_GROUP_NAME
										.toString()));
						nic.setPortDeviceNumberHexadecimal(LWOHelper
								.loadAndCheckParameter(lwo, inputMap,
										SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER
												.toString()));
						// The trailing false makes the VLAN name optional. A missing or blank
						// value leaves vlanName null, and that NIC's VLAN property is then not
						// written.
						String vlanDcmName = LWOHelper.loadAndCheckParameter(
								lwo, inputMap,
								SOA_MBO.A_PMZHBOZMNWC.LAN0_VLAN_DCM_NAME.toString(),
								false);
						if ((vlanDcmName != null)
								&& (vlanDcmName.trim().length() > 0)) {
							nic.setVlanDcmName(vlanDcmName);
						} else {
							LogHelper
									.debugNote(
											LOGGER,
											$CLASS,
											$METHOD_NAME,
											"Optional parameter "
													+ SOA_MBO.A_PMZHBOZMNWC.LAN0_VLAN_DCM_NAME
															.toString()
													+ " not specified for personalize VST.");
						}
					}
					if (numberOfNics >= 2) {
						NicSetupArgs nic = new NicSetupArgs(1);
						nicSetupDefs.put(new Integer(1), nic);
						nic.setNicGroupName(LWOHelper.loadAndCheckParameter(
								lwo, inputMap,
								SOA_MBO.A_PMZHBOZMNWC.LAN1_SWITCHPORT_GROUP_NAME
										.toString()));
						nic.setPortDeviceNumberHexadecimal(LWOHelper
								.loadAndCheckParameter(lwo, inputMap,
										SOA_MBO.A_PMZHBOZMNWC.LAN1_PORT_DEVICE_NUMBER
												.toString()));

						// Same rule as LAN0: the VLAN name is optional.
						String vlanDcmName = LWOHelper.loadAndCheckParameter(
								lwo, inputMap,
								SOA_MBO.A_PMZHBOZMNWC.LAN1_VLAN_DCM_NAME.toString(),
								false);
						if ((vlanDcmName != null)
								&& (vlanDcmName.trim().length() > 0)) {
							nic.setVlanDcmName(vlanDcmName);
						} else {
							LogHelper
									.debugNote(
											LOGGER,
											$CLASS,
											$METHOD_NAME,
											"Optional parameter "
													+ SOA_MBO.A_PMZHBOZMNWC.LAN1_VLAN_DCM_NAME
															.toString()
													+ " not specified.");
						}
					}
					if (numberOfNics >= 3) {
						NicSetupArgs nic = new NicSetupArgs(2);
						nicSetupDefs.put(new Integer(2), nic);
						nic.setNicGroupName(LWOHelper.loadAndCheckParameter(
								lwo, inputMap,
								SOA_MBO.A_PMZHBOZMNWC.LAN2_SWITCHPORT_GROUP_NAME
										.toString()));
						nic.setPortDeviceNumberHexadecimal(LWOHelper
								.loadAndCheckParameter(lwo, inputMap,
										SOA_MBO.A_PMZHBOZMNWC.LAN2_PORT_DEVICE_NUMBER
												.toString()));
						// Same rule as LAN0: the VLAN name is optional.
						String vlanDcmName = LWOHelper.loadAndCheckParameter(
								lwo, inputMap,
								SOA_MBO.A_PMZHBOZMNWC.LAN2_VLAN_DCM_NAME.toString(),
								false);
						if ((vlanDcmName != null)
								&& (vlanDcmName.trim().length() > 0)) {
							nic.setVlanDcmName(vlanDcmName);
						} else {
							LogHelper
									.debugNote(
											LOGGER,
											$CLASS,
											$METHOD_NAME,
											"Optional parameter "
													+ SOA_MBO.A_PMZHBOZMNWC.LAN2_VLAN_DCM_NAME
															.toString()
													+ " not specified.");
						}
					}
					// -----------------------------------------------
					// Select VST data and update should follow here.
					// -----------------------------------------------

					/*
					 * 1.) Check the property zVM_Prototype of the VST. If it
					 * is empty, add the guest prototype name from the LWO.
					 */
					String vst_zVM_Prototype = getPropertyFromDcmObject(
							invocation, targetVdcId,
							OSConstants.TPM.ComponentName.ENTIRE_SYSTEM, "zVM_Prototype");
					// An existing zVM_Prototype on the template is never overwritten. The input
					// prototype is added only when the property is empty.
					if (StringUtil.isEmpty(vst_zVM_Prototype)) {
						// zVMPrototypeName cannot be null here, because loadAndCheckParameter
						// supplies it when the template value is empty. The else branch only
						// guards against that call returning null.
						if (zVMPrototypeName != null) {
							addPropertyToVirtualServerTemplate(invocation,
									targetVdcId, "zVM_Prototype",
									zVMPrototypeName);
						} else {
							PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
									"CTJZH7724E_DCM_MISSING_VALUE",
									new Object[] {
											targetVdcId,
											"zVM_Prototype" });
							PmzhbOsMessageLoader.reportMessage_eng(LOGGER,
									pmzhbException, $CLASS, $METHOD_NAME);
							throw pmzhbException;
						}
					}

					// In the first step get the resource type id of NICs
					// -------------------------------------------
					String nicResourceTypeId = findResourceTypeIdByName(
							invocation,
							"nic"); //$NON-NLS-1$
					// This map is reused. It is cleared before each VLAN lookup, so the vstId and
					// typeId entries are not valid after the loop begins.
					Map<String, String> variablesMap = new HashMap<String, String>(
							3);

					// -------------------------------------------
					// Select the NIC resource requirements of the
					// VST. Every one of them needs a NIC setup
					// definition from the LWO.
					// --------------------------------------------
					variablesMap.put("vstId", targetVdcId); //$NON-NLS-1$
					variablesMap.put("typeId", nicResourceTypeId); //$NON-NLS-1$

					String query = "/virtualServerTemplate[@id=$vstId]/resourcerequirement[@resourcetypeid=$typeId]/@id"; //$NON-NLS-1$
					String[] vstNicIds = invocation.invokeDcmSelect(query,
							variablesMap);
					int vstNicsNumber = ((vstNicIds == null) ? 0
							: vstNicIds.length);
					// Each NIC requirement of the template needs a setup definition from the
					// input. For example, a template with 3 NIC requirements and numberOfNics = 2
					// fails here, before any NIC is updated. Extra input definitions beyond the
					// template's count are ignored.
					if (vstNicsNumber > nicSetupDefs.size()) {
						String msgId = "CTJZH7725E_MISSING_NIC_SETUP_DETAILS"; //$NON-NLS-1$
						Object[] objs = new Object[] { targetVdcId };
						PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
								msgId, objs);

						PmzhbOsMessageLoader.reportMessage_eng(LOGGER,
								pmzhbException, $CLASS, $METHOD_NAME);

						throw pmzhbException;
					}

					// -----------------------------------------------------
					// Update every NIC resource requirement of the VST
					// -----------------------------------------------------
					for (int i = 0; i < vstNicsNumber; i++) {
						// This is never null, because vstNicsNumber <= nicSetupDefs.size() and the
						// keys run from 0 without gaps.
						NicSetupArgs nicSetupArgs = nicSetupDefs.get(new Integer(
								i));
						// Resolve the DCM id of the VLAN, if a VLAN name is
						// given.
						String vlanDcmName = nicSetupArgs.getVlanDcmName();
						String vlanDcmId = null;
						// When no VLAN with this name exists, vlanDcmId stays null and the VLAN
						// property is skipped without an error. When several match, the first
						// result is used.
						if (vlanDcmName != null) {
							variablesMap.clear();
							variablesMap.put("name", vlanDcmName); //$NON-NLS-1$
							query = "/vlan[@name=$name]/@id"; //$NON-NLS-1$
							String results[] = invocation.invokeDcmSelect(
									query, variablesMap);
							if (results != null && results.length > 0) {
								// Only the first match is used.
								vlanDcmId = results[0];
							}
						}
						// The NIC resource requirement is identified by its
						// port device number.
						setGroupNameAndVLanDcmIdForVstNicResourceRequirement(
								invocation, targetVdcId,
								"zVM_NetworkPortDeviceNumber",
								nicSetupArgs.getPortDeviceNumberHexadecimal(),
								nicSetupArgs.getNicGroupName(),
								"zVM_AccessVLANID",
								vlanDcmId);
					} // End current VST NIC was updated.

					// ------------------
					/*
					 * Set the zvm resource group name of all disk resources
					 * objects.
					 */
					setGroupNameForVstDiskResourceRequirements(invocation,
							targetVdcId, zvmDiskGroupName);

					/*
					 * Set the CPU size and how many values.
					 */
					String strNumberOfCPU = String
							.valueOf(new Double(guestCpuSize).intValue());
					// The CPU count is truncated, not rounded. For example, an input of "2.7"
					// becomes how-many 2 with size 0.0.
					setSizeInVSTRequirement(invocation, targetVdcId, "cpu",
							strNumberOfCPU, "0.0");
					// ------------------------------------------------------------------------------------
					// -------- END Set VST CPU
					// -----------------------------------------
					// ------------------------------------------------------------------------------------

					// ------------------------------------------------------------------------------------
					// -------- Set VST memory size
					// -----------------------------------
					// ------------------------------------------------------------------------------------
					/* Set the memory size and how many values. */
					{
						String strMemorySize = String.valueOf(guestMemorySize);
						// The memory amount becomes the how-many value, and the size is fixed at
						// 0.0.
						setSizeInVSTRequirement(invocation, targetVdcId,
								"memory", strMemorySize, "0.0");
					}
					// ------------------------------------------------------------------------------------
					// -------- END Set VST
					// memory------------------------------------
					// ------------------------------------------------------------------------------------

					// -----------------------------------------------------------------------------------------------------------------------------------------------
					// Last step:
					// -----------------------------------------------------------------------------------------------------------------------------------------------
					/*
					 * Add the new z/VM unique guest user id of the provided
					 * VST.
					 */
					addPropertyToVirtualServerTemplate(invocation, targetVdcId,
							"zVM_Userid", zVMGuestUserId);

					// This statement repeats the initial value. The success log entry below
					// depends only on no exception having been thrown.
					state = OSConstants.WorkflowState.success;

				} catch (Exception exception) {
					// A PmZhbOSZSystemException is forwarded unchanged, any
					// other exception is wrapped as a TPM backend failure.
					// The error is added to the log of the LWO.
					PmZhbOSZSystemException pmZhbFinalExc = null;
					// Every failure inside the TPM block is logged once to the LWO with the
					// component "TPM" and then rethrown. The outer PmZhbOSZSystemException catch
					// only marks the state as failed, so it does not log the error a second time.
					if (exception instanceof PmZhbOSZSystemException) {
						pmZhbFinalExc = (PmZhbOSZSystemException) exception;
					} else {
						pmZhbFinalExc = new PmZhbOSZSystemException(
								"CTJZH7797E_TPM_BACKEND_FAILURE", //$NON-NLS-1$
								exception);
					}
					LWOHelper.addLogEntry(lwo,
							pmZhbFinalExc.getErrorGroup(),
							pmZhbFinalExc.getErrorKey(),
							pmZhbFinalExc.getParameters(),
							"TPM"); //$NON-NLS-1$
					throw pmZhbFinalExc;
				}
			}
			// The template updates are not rolled back when a later step fails. A failure partway
			// through leaves the earlier TPM changes in place.
			if (state == OSConstants.WorkflowState.success) {
				// ---------------------------------------------------------------------
				// Confirm the personalization in the log of the LSWO.
				// ---------------------------------------------------------------------
				LWOHelper
						.addLogEntry(lwo, "ctjzh", //$NON-NLS-1$
								"CTJZH7406I_PERSONALIZE_VST", //$NON-NLS-1$
								new Object[] { idVirtualServerTemplateCopy},
								"LSWO"); //$NON-NLS-1$

			}
		} catch (PmZhbOSZSystemException e) {
			// The cause has already been logged to the LWO by the inner catch or by
			// reportMessage_eng. Only the state is changed here.
			state = OSConstants.WorkflowState.failed;
		} catch (Throwable e) {
			e.printStackTrace(System.err);

			// ---------------------------------------------------------------------
			// Log the unexpected exception to the LSWO and set the operation
			// into a failed state.
			// ---------------------------------------------------------------------
			LWOHelper.addLogEntry(lwo, "ctjzh", //$NON-NLS-1$
					"CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { //$NON-NLS-1$
							$CLASS, $METHOD_NAME, e.toString() },
					"LSWO"); //$NON-NLS-1$
			// All errors end up here or in the block above, so this method never propagates
			// exceptions. The workflow learns of a failure only through the WorkflowState value.
			state = OSConstants.WorkflowState.failed;
		}
		// ---------------------------------------------------------------------
		// Write the resulting workflow state into the input container.
		// ---------------------------------------------------------------------
		lwo.getInputContainer().setValue("WorkflowState", //$NON-NLS-1$
				state.toString());

		LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, "");
	}

	/**
	 * Select a property of a given DCM object.
	 * 
	 * @param invocation
	 *            - TPM commodity class object used to communicate with TPM.
	 * @param dcmObjectId
	 *            - The DCM object-id which owns the property.
	 * @param propertyKomponent
	 *            The component of the property, or <code>null</code> to
	 *            ignore the component.
	 * @param propertyKey
	 *            The key which identify a property inside of the DCM object.
	 * @return The property value of the given DCM object specified by the
	 *         provided key, or <code>null</code> if none is found.
	 */
	private String getPropertyFromDcmObject(TpmInvocation invocation,
			String dcmObjectId, OSConstants.TPM.ComponentName propertyKomponent,
			String propertyKey) {
		final String $METHOD_NAME = "getPropertyFromDcmObject"; //$NON-NLS-1$

		// The single-argument LogHelper overloads used in this method omit the LOGGER name.
		LogHelper.debugEntry($CLASS, $METHOD_NAME, dcmObjectId + ","
				+ propertyKomponent + "," + propertyKey); //$NON-NLS-1$

		String componentId = null;
		String propertyQuery = null;
		Map<String, String> params = new HashMap<String, String>();

		if (propertyKomponent != null) {
			params.put("componentName", propertyKomponent.getComponentName()); //$NON-NLS-1$
			{
				String[] results = invocation
						.invokeDcmSelect(
								"/kanahacomponent[@name=$componentName]/@id", params); //$NON-NLS-1$
				// An unknown component yields an empty id instead of null. The property query then
				// matches nothing and the method returns null.
				componentId = (((results != null) && (results.length != 0)) ? results[0]
						: "");
			}
			params.clear();

			params.put("componentId", componentId); //$NON-NLS-1$
			// When a component name is given, the query returns only properties of that component.
			// A property with the same key stored under another component is not found.
			propertyQuery = "/property[@dcmobjectid=$dcmObjectId and @componentId=$componentId and @key=$propertyKey]/@value"; //$NON-NLS-1$
		} else {
			propertyQuery = "/property[@dcmobjectid=$dcmObjectId and @key=$propertyKey]/@value"; //$NON-NLS-1$
		}

		params.put("dcmObjectId", dcmObjectId); //$NON-NLS-1$
		params.put("propertyKey", propertyKey); //$NON-NLS-1$

		String results[] = invocation.invokeDcmSelect(propertyQuery, params);

		// When several properties match, only the first value is returned.
		String propertyValue = ((results != null) && (results.length != 0) ? results[0]
				: null);

		// This closing trace also uses debugEntry.
		LogHelper.debugEntry($CLASS, $METHOD_NAME, ""); //$NON-NLS-1$

		return (propertyValue);
	}

	/**
	 * Add a property as child to the provided DCM VST object-id. The property
	 * is added without a component.
	 * 
	 * @param invocation
	 *            - TPM commodity class object used to communicate with TPM.
	 * 
	 * @param vstDCMId
	 *            - The DCM object-id of the target virtual server template.
	 * 
	 * @param propertyName
	 *            The property name which used to identify the property.
	 * @param propertyValue
	 *            The property value which should be added.
	 */
	private void addPropertyToVirtualServerTemplate(TpmInvocation invocation,
			String vstDCMId, String propertyName, String propertyValue) {
		final String $METHOD_NAME = "addPropertyToVirtualServerTemplate"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, vstDCMId + ","
				+ propertyName + "," + propertyValue); //$NON-NLS-1$

		Map<String, String> params = new HashMap<String, String>(1);
		params.put("id", vstDCMId); //$NON-NLS-1$
		// The id is passed as a query variable, while the inserted XML is assembled from text.
		// That is why the name and value are escaped before insertion.
		String whereString = "/VirtualServerTemplate[@id=$id]"; //$NON-NLS-1$

		StringBuilder sb = new StringBuilder();
		sb.append("<property name=\""); // $NON-NLS-1$
		sb.append(escapeXmlAttribute(propertyName));
		sb.append("\" value=\""); // $NON-NLS-1$
		// A null value is not escaped, so the StringBuilder appends the text "null".
		sb.append(escapeXmlAttribute(propertyValue));
		sb.append("\" />"); // $NON-NLS-1$

		invocation.invokeDcmInsert(whereString, params, sb.toString());

		LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Escapes the characters that would end or break an XML attribute value.
	 * 
	 * @param value
	 *            The attribute value, may be <code>null</code>.
	 * @return The escaped value, or <code>null</code> for <code>null</code>.
	 */
	private static String escapeXmlAttribute(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise the "&" inside the entities added by the
		// later replacements would be escaped again. For example, "<" would turn into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replace(">", "&gt;").replace("\"", "&quot;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replace("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Find a resource type id by its name.
	 * 
	 * @param invocation
	 *            - TPM commodity class object used to communicate with TPM.
	 * 
	 * @param resourceTypeName
	 *            The name of the resource type to be searched for.
	 * @return The resource type id, or <code>null</code> if none is found.
	 *                
	 */
	private String findResourceTypeIdByName(TpmInvocation invocation,
			String resourceTypeName) {
		final String $METHOD_NAME = "findResourceTypeIdByName"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, resourceTypeName); //$NON-NLS-1$

		Map<String, String> params = new HashMap<String, String>();

		params.put("resourceTypeName", resourceTypeName); //$NON-NLS-1$
		String query = "/ResourceType[@name=$resourceTypeName]/@id"; //$NON-NLS-1$
		String results[] = invocation.invokeDcmSelect(query, params);
		// An unknown type name returns null. That null is then passed as the type id variable of
		// the callers' selects, and those selects are expected to find nothing.
		String resourceTypeId = ((results != null) && (results.length > 0) ? results[0]
				: null);

		// ----------------------------------------------------------------------
		// A null resourceTypeId is returned to the caller, which has to
		// handle this case.
		// ----------------------------------------------------------------------

		LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, ""); //$NON-NLS-1$

		return (resourceTypeId);
	}

	/**
	 * Update the group name of the single NIC resource requirement of the
	 * virtual server template that matches the given property filter, and
	 * insert or update its VLAN id property if a VLAN id is given.
	 * 
	 * @param invocation
	 *            The invocation object.
	 * @param vstId
	 *            The virtual-server-template parent DCM-object id of the resource requirements.
	 * @param filterPropertyKey
	 *            A property key which specified the resource requirement.
	 * @param filterPropertyValue
	 *            A value for the given <code>filterPropertyKey</code>.
	 * @param groupName
	 *            The new group name of the identified NIC.
	 * @param propertyKeyVlanDcmId
	 *            The property key of the VLAN id.
	 * @param propertyValueVLanDcmId
	 *            The VLAN DCM id, or <code>null</code> to skip the VLAN setup.
	 * @throws PmZhbOSZSystemException
	 *             If not exactly one NIC resource requirement is identified.
	 */
	private void setGroupNameAndVLanDcmIdForVstNicResourceRequirement(
			TpmInvocation invocation, String vstId, String filterPropertyKey,
			String filterPropertyValue, String groupName,
			String propertyKeyVlanDcmId, String propertyValueVLanDcmId)
			throws PmZhbOSZSystemException {
		// The method name written to the trace differs from the actual method name.
		final String $METHOD_NAME = "setGroupNameForVstNicResourceRequirement"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, vstId + ","
				+ filterPropertyKey + "," //$NON-NLS-1$
				+ filterPropertyValue + "," + groupName + "," //$NON-NLS-1$
				+ propertyKeyVlanDcmId + "," //$NON-NLS-1$
				+ propertyValueVLanDcmId);

		Map<String, String> params = null;

		// The NIC type id is looked up again on every call, once per NIC requirement.
		String nicResourceTypeId = findResourceTypeIdByName(invocation,
				"nic"); //$NON-NLS-1$

		params = new HashMap<String, String>(3);
		params.put("vstId", vstId); //$NON-NLS-1$
		params.put("nicResourceTypeId", nicResourceTypeId); //$NON-NLS-1$
		params.put("keyPropertyFilter", filterPropertyKey); //$NON-NLS-1$
		params.put("valuePropertyFilter", filterPropertyValue); //$NON-NLS-1$

		LogHelper
				.debugNote(
						LOGGER,
						$CLASS,
						$METHOD_NAME,
						"Select NIC resource requirements with the following filter arguments: " + params); //$NON-NLS-1$

		String query = "/virtualServerTemplate[@id=$vstId]" //$NON-NLS-1$
				+ "/resourcerequirement[@resourcetypeid=$nicResourceTypeId]" //$NON-NLS-1$
				+ "/property[@key=$keyPropertyFilter and @value=$valuePropertyFilter]" //$NON-NLS-1$
				+ "/dcmobject/@id"; //$NON-NLS-1$

		String nicReqirementIds[] = invocation.invokeDcmSelect(query, params);

		// The port device number must identify exactly one NIC requirement of the template. No
		// match or several matches throw CTJZH7726E, and no update is made.
		if ((nicReqirementIds != null) && (nicReqirementIds.length == 1)) {
			String targetNicId = nicReqirementIds[0];

			LogHelper
					.debugNote(
							LOGGER,
							$CLASS,
							$METHOD_NAME,
							"Identified one NIC resource requirement for update. id: " + targetNicId); //$NON-NLS-1$

			// The current shared flag is read and written back, because the update element also
			// sets is-shared.
			boolean attributeShared = isResourceRequirementShared(invocation,
					targetNicId);

			params.clear();

			params.put("targetNicId", targetNicId); //$NON-NLS-1$
			// Update both arguments
			params.put("groupName", groupName); //$NON-NLS-1$
			params.put("sharedNic", Boolean.valueOf(attributeShared) //$NON-NLS-1$
					.toString());

			LogHelper.debugNote(LOGGER, $CLASS, $METHOD_NAME,
					"NIC update attributes: " + params); //$NON-NLS-1$

			String whereToUpdate = "/ResourceRequirement[@id=$targetNicId]"; //$NON-NLS-1$
			// The group name is placed by the variable $groupName, not joined into the text like
			// the properties added through addPropertyToVirtualServerTemplate.
			String whatToUpdate = "<resource-requirement resource-type=\"nic\" group-name=\"$groupName\" is-shared=\"$sharedNic\" />"; //$NON-NLS-1$

			invocation.invokeDcmUpdate(whereToUpdate, params, whatToUpdate);

			// Both the key and the id must be non-empty for the VLAN property to be written. If
			// either is empty, the NIC keeps its existing VLAN property.
			if ((propertyKeyVlanDcmId != null)
					&& (propertyKeyVlanDcmId.length() > 0)
					&& (propertyValueVLanDcmId != null)
					&& (propertyValueVLanDcmId.length() > 0)) {
				LogHelper.debugNote(LOGGER, $CLASS, $METHOD_NAME,
						"Going to define VLAN id for NIC " + targetNicId); //$NON-NLS-1$
				params.clear();
				params.put("targetNicId", targetNicId); //$NON-NLS-1$
				params.put("propertyName", propertyKeyVlanDcmId); //$NON-NLS-1$
				// The lookup and the write both use componentId 0 and component KANAHA. Any
				// existing property under another component is neither found nor changed.
				params.put("componentId", "0"); //$NON-NLS-1$
				params.put("component", "KANAHA"); //$NON-NLS-1$
				params.put("value", propertyValueVLanDcmId); //$NON-NLS-1$
				query = "/property[@dcmObjectId=$targetNicId" //$NON-NLS-1$
						+ " and @componentId=$componentId" //$NON-NLS-1$
						+ " and @key=$propertyName]/@id"; //$NON-NLS-1$

				{
					String propertyId = null;
					String results[] = invocation.invokeDcmSelect(query,
							params);
					propertyId = (((results != null) && (results.length > 0)) ? results[0]
							: null);

					// An existing VLAN property is updated in place, so repeated runs do not add
					// duplicate properties.
					if (propertyId != null) {
						// Update the property
						params.put("propertyId", propertyId); //$NON-NLS-1$
						LogHelper
								.debugNote(
										LOGGER,
										$CLASS,
										$METHOD_NAME,
										"Update VLAN property with values: " + params); //$NON-NLS-1$
						whereToUpdate = "/property[@id=$propertyId]"; //$NON-NLS-1$
						whatToUpdate = "<property name=\"$propertyName\" component=\"$component\" value=\"$value\" />"; //$NON-NLS-1$
						invocation.invokeDcmUpdate(whereToUpdate, params,
								whatToUpdate);
					} else {
						// Insert new property
						params.put("targetNicId", targetNicId); //$NON-NLS-1$
						LogHelper
								.debugNote(
										LOGGER,
										$CLASS,
										$METHOD_NAME,
										"Insert VLAN property with values: " + params); //$NON-NLS-1$
						whereToUpdate = "/ResourceRequirement[@id=$targetNicId]"; //$NON-NLS-1$
						whatToUpdate = "<property name=\"$propertyName\" component=\"$component\" value=\"$value\" />"; //$NON-NLS-1$
						invocation.invokeDcmInsert(whereToUpdate, params,
								whatToUpdate);
					}
				}
			} else {
				LogHelper
						.debugNote(
								LOGGER,
								$CLASS,
								$METHOD_NAME,
								"VLanDCM id is not added to the NIC resource requirement. Given key: " //$NON-NLS-1$
										+ propertyKeyVlanDcmId + " - given value: " //$NON-NLS-1$
										+ propertyValueVLanDcmId);
			}

			// The closing trace here also uses debugEntry.
			LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, ""); //$NON-NLS-1$
		} else {
			// The ids found are listed in the error message. For example, two matches are shown as
			// "[ 12 34]".
			StringBuilder nicResultList = new StringBuilder();
			nicResultList.append('[');
			if (nicReqirementIds != null) {
				for (int i = 0; i < nicReqirementIds.length; i++) {
					nicResultList.append(' ').append(nicReqirementIds[i]);
				}
			}
			nicResultList.append(']');

			// No NIC or more than one NIC matches the filter.
			String msgId = "CTJZH7726E_NIC_SETUP_NOT_UNIQUE"; //$NON-NLS-1$
			Object[] objs = new Object[] { filterPropertyKey,
					filterPropertyValue, nicResultList.toString() };
			PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
					msgId, objs);

			PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException,
					$CLASS, $METHOD_NAME);

			throw pmzhbException;
		}
	}

	/**
	 * Get the shared flag of the given resource requirement.
	 * 
	 * @param invocation
	 *            The invocation object.
	 * @param resourceRequirementId
	 *            The resource requirement id from DCM.
	 * @return <code>true</code> if the shared attribute of the resource requirement is "Y", otherwise return <code>false</code>.
	 * @throws PmZhbOSZSystemException
	 *             If the resource requirement id is missing.
	 */
	private boolean isResourceRequirementShared(TpmInvocation invocation,
			String resourceRequirementId) throws PmZhbOSZSystemException {
		final String $METHOD_NAME = "isResourceRequirementShared"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME,
				resourceRequirementId);

		// Only null is rejected. An empty id is queried and simply returns false.
		if (resourceRequirementId == null) {
			String msgId = "CTJZH7702E_MISSING_PARAMETER"; //$NON-NLS-1$
			Object[] objs = new Object[] { $CLASS.getName(), $METHOD_NAME,
					"resourceRequirementId" }; //$NON-NLS-1$
			PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
					msgId, objs);

			PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException,
					$CLASS, $METHOD_NAME);

			throw pmzhbException;
		}

		// Read the shared attribute of the resource requirement.

		Map<String, String> params = new HashMap<String, String>(1);
		params.put("resourceRequirementId", resourceRequirementId); //$NON-NLS-1$
		String query = "/resourcerequirement[@id=$resourceRequirementId]" //$NON-NLS-1$
				+ "/@shared"; //$NON-NLS-1$
		String results[] = invocation.invokeDcmSelect(query, params);

		// A missing attribute or any value other than "Y" (any case) counts as not shared.
		boolean isSharedResource = (((results != null) && (results.length > 0)) && results[0]
				.equalsIgnoreCase("Y")); //$NON-NLS-1$

		LogHelper
				.debugExit(
						LOGGER,
						$CLASS,
						$METHOD_NAME,
						(resourceRequirementId
								+ " is " + (isSharedResource ? "shared " //$NON-NLS-1$
										: "not shared ")));

		return (isSharedResource);
	}

	/**
	 * Update the storage resource requirements of the given virtual server template and type of disk and the attribut name "zVM_DiskType" with the
	 * group name received from the input container value.
	 * 
	 * @param invocation
	 *            The invocation object.
	 * @param vstId
	 *            The virtual server template parent DCM-object id of the resource requirements.
	 * @param diskResourceGroupName
	 *            The new group for the zVM disk resources of the new deployed virtual server instance.
	 * @throws PmZhbOSZSystemException
	 *             If an unexpected error occurred.
	 */
	private void setGroupNameForVstDiskResourceRequirements(
			TpmInvocation invocation, String vstId,
			String diskResourceGroupName) throws PmZhbOSZSystemException {
		final String $METHOD_NAME = "setGroupNameForVstDiskResourceRequirements"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, vstId + "," //$NON-NLS-1$
				+ diskResourceGroupName);

		String diskResourceTypeId = findResourceTypeIdByName(invocation,
				"disk"); //$NON-NLS-1$

		Map<String, String> params = new HashMap<String, String>(3);

		params.put("vstId", vstId); //$NON-NLS-1$
		params.put("diskResourceTypeId", diskResourceTypeId); //$NON-NLS-1$
		params.put("propertyKey", "zVM_DiskType"); //$NON-NLS-1$

		LogHelper
				.debugNote(
						LOGGER,
						$CLASS,
						$METHOD_NAME,
						"Select disk resource requirements with the following arguments: " //$NON-NLS-1$
								+ params);

		// Only disk requirements that have a zVM_DiskType property are selected, whatever its
		// value. Other disk requirements keep their group.
		String query = "/virtualServerTemplate[@id=$vstId]" //$NON-NLS-1$
				+ "/resourcerequirement[@resourcetypeid=$diskResourceTypeId]" //$NON-NLS-1$
				+ "/property[@key=$propertyKey]" //$NON-NLS-1$
				+ "/dcmobject/@id"; //$NON-NLS-1$

		String diskReqirementIds[] = invocation.invokeDcmSelect(query, params);

		// When no disk requirement matches, only a debug note is written. This case is not an
		// error.
		if ((diskReqirementIds != null) && (diskReqirementIds.length > 0)) {
			if (LogHelper.isDebugEnabled()) {
				StringBuilder resultList = new StringBuilder();
				for (int i = 0; i < diskReqirementIds.length; i++) {
					resultList.append(' ').append(diskReqirementIds[i]);
				}

				LogHelper
						.debugNote(
								LOGGER,
								$CLASS,
								$METHOD_NAME,
								"Identified disk resource requirements for update:" //$NON-NLS-1$
										+ resultList.toString());
			}

			// The map is cleared once before the loop. Its keys are then overwritten for each
			// disk, so no value from the previous disk remains in the map.
			params.clear();
			params.put("groupName", diskResourceGroupName); //$NON-NLS-1$
			for (int i = 0; i < diskReqirementIds.length; i++) {
				String targetDiskReqId = diskReqirementIds[i];
				boolean sharedDiskReq = isResourceRequirementShared(invocation,
						targetDiskReqId);
				params.put("sharedDiskReq", Boolean.valueOf(sharedDiskReq) //$NON-NLS-1$
						.toString());

				params.put("targetDiskReqId", targetDiskReqId); //$NON-NLS-1$
				// The trace text says "NIC" even though disks are being updated here.
				LogHelper.debugNote(LOGGER, $CLASS, $METHOD_NAME,
						"NIC update attributes: " + params); //$NON-NLS-1$

				query = "/ResourceRequirement[@id=$targetDiskReqId]"; //$NON-NLS-1$
				String value = "<resource-requirement resource-type=\"disk\" group-name=\"$groupName\" is-shared=\"$sharedDiskReq\" />"; //$NON-NLS-1$

				invocation.invokeDcmUpdate(query, params, value);
			}
		} else {
			LogHelper
					.debugNote(
							LOGGER,
							$CLASS,
							$METHOD_NAME,
							"No disk resource found with given search criterias " + params); //$NON-NLS-1$
		}

		LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Update the virtual server template resource memory or CPU size and how-many values.
	 * 
	 * @param invocation
	 *            The invocation object.
	 * @param vstId
	 *            The virtual server template parent DCM-object id of the resource requirements.
	 * @param resourceTypeName
	 *            The name of the resource type.
	 * @param newHowMany
	 *            The new how-many value of the identified resource requirement.
	 * @param newSize
	 *            The new size value of the identified resource requirement.
	 * @throws PmZhbOSZSystemException
	 *             If not exactly one resource requirement of the type is identified.
	 */
	private void setSizeInVSTRequirement(TpmInvocation invocation,
			String vstId, String resourceTypeName, String newHowMany,
			String newSize) throws PmZhbOSZSystemException {
		final String $METHOD_NAME = "setSizeInVSTRequirement"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, vstId + ","
				+ resourceTypeName + "," + newHowMany //$NON-NLS-1$
				+ "," + newSize); //$NON-NLS-1$

		String resourceTypeId = findResourceTypeIdByName(invocation,
				resourceTypeName);

		Map<String, String> variablesMap = new HashMap<String, String>(3);

		variablesMap.put("vstId", vstId); //$NON-NLS-1$
		variablesMap.put("typeId", resourceTypeId); //$NON-NLS-1$

		String query = "/virtualServerTemplate[@id=$vstId]/resourcerequirement[@resourcetypeid=$typeId]/@id"; //$NON-NLS-1$
		String[] resourceRequirements = invocation.invokeDcmSelect(query,
				variablesMap);

		// A single requirement of this type must exist, as with the NICs. Zero or several throw
		// CTJZH7727E.
		if ((resourceRequirements != null) && (resourceRequirements.length == 1)) {
			String requirementId = resourceRequirements[0];
			boolean isResourceShared = isResourceRequirementShared(invocation,
					requirementId);

			// newHowMany may carry a fraction. It is truncated toward zero, so "4.9" becomes "4".
			// A non-numeric value throws NumberFormatException.
			double double_howMany = Double.parseDouble(newHowMany);
			int int_howMany = new Double(double_howMany).intValue();
			String string_howMany = String.valueOf(int_howMany);

			Map<String, String> params = new HashMap<String, String>();

			params.put("newSize", newSize); //$NON-NLS-1$
			params.put("newHowMany", string_howMany); //$NON-NLS-1$
			params.put("sharedRequirement", Boolean.valueOf(isResourceShared) //$NON-NLS-1$
					.toString());
			params.put("requirementId", requirementId); //$NON-NLS-1$
			params.put("resourceTypeName", resourceTypeName); //$NON-NLS-1$
			LogHelper.debugNote(LOGGER, $CLASS, $METHOD_NAME,
					"requirement size update attributes: " + params); //$NON-NLS-1$

			String whereToUpdate = "/ResourceRequirement[@id=$requirementId]"; //$NON-NLS-1$
			// The resource type is repeated in the update together with the shared flag just read.
			// These values must match the existing requirement.
			String whatToUpdate = "<resource-requirement resource-type=\"$resourceTypeName\" how-many=\"$newHowMany\" size=\"$newSize\" is-shared=\"$sharedRequirement\" />"; //$NON-NLS-1$

			invocation.invokeDcmUpdate(whereToUpdate, params, whatToUpdate);
			LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, ""); //$NON-NLS-1$
		} else {
			StringBuilder nicResultList = new StringBuilder();
			nicResultList.append('[');
			if (resourceRequirements != null) {
				for (int i = 0; i < resourceRequirements.length; i++) {
					nicResultList.append(' ').append(resourceRequirements[i]);
				}
			}
			nicResultList.append(']');

			// No resource requirement or more than one of the type is found.
			String msgId = "CTJZH7727E_RESIZE_RESOURCE_IDENT_ERROR"; //$NON-NLS-1$
			Object[] objs = new Object[] { vstId, resourceTypeName,
					nicResultList.toString() };
			PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
					msgId, objs);

			PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException,
					$CLASS, $METHOD_NAME);

			throw pmzhbException;
		}
	}
}
