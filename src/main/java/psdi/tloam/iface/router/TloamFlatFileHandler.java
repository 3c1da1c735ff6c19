package psdi.tloam.iface.router;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.proc.ControlsCache;
import psdi.iface.router.FlatFileHandler;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Used to provide a custom formatter for file processing. The destination mos
 * and content type utilize enterprise service object structures instead of
 * integration object structures. The destination service is looked up from the
 * integration control value for the message destination channel. This custom
 * handler also provides a custom file location append which specifies the
 * channel name.
 * 
 */

public class TloamFlatFileHandler extends FlatFileHandler {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	/**
	 * Per-message state: mos, destinationService and sourceChannel are filled once and reused, so
	 * one instance carries the first message's values into later calls.
	 */
	private Map<String, Object> msgHeaders = null;
	private String mos = "";
	private String destinationService = "";
	private String sourceChannel = "";
	/**
	 * Integration control name whose value, per channel, gives the enterprise service.
	 */
	public static final String INTCTL_TLOAMMIGDEST = "TLOMMIGDEST";

	/**
	 * Constructor for this class.
	 * 
	 * @param endPointInfo
	 *            information for the end point
	 */
	public TloamFlatFileHandler(MaxEndPointInfo endPointInfo) {

		super(endPointInfo);
	}

	/**
	 * Constructor for this class.
	 */
	public TloamFlatFileHandler() {
	}

	/**
	 * Invokes all matching formattor handlers.
	 * 
	 * @param metaDataMap
	 *            all metadata for the message
	 * @param data
	 *            binary representation of the message data
	 * @return binary representation of the modified message data
	 * @throws MXException
	 *             if an error occurs during processing
	 */
	@Override
	public byte[] invoke(Map<String, ?> metaDataMap, byte[] data)
			throws MXException {
		// copy the metaData map into a Map<String, Object> and save it
		msgHeaders = copyToObjectMap(metaDataMap);
		// initialize destinationService
		getDestinationService();
		// initialize destination mos
		getDestinationMos();
		// now call the super
		byte[] flatData = super.invoke(msgHeaders, data);
		// Order above matters: the service must be set before the mos, since the mos is looked up
		// from the service, and both rewrite msgHeaders before super sees them.
		return flatData;
	}

	/**
	 * Copies a map to an Object based map. Why? Done so classes can avoid
	 * upcasting.
	 * 
	 * @param map
	 *            the original map
	 * @return copy of the specified map as a Map<String, Object>
	 */
	private Map<String, Object> copyToObjectMap(Map<String, ?> map) {
		// Fresh map, so header edits here never touch the caller's map.
		Map<String, Object> props = new HashMap<String, Object>();
		for (@SuppressWarnings("rawtypes")
		Map.Entry e : map.entrySet()) {
			Object val = e.getValue();
			props.put((String) e.getKey(), val);
		}
		return props;
	}

	/**
	 * Sets the mos name to use.
	 * 
	 * @param mosName
	 *            the mos name
	 */
	protected void setDestinationMos(String mosName) {
		this.mos = mosName;
		// now update the osname
		String oldMosName = (String) msgHeaders.put("osname", this.mos);
		if (MicUtil.INTEGRATIONLOGGER.isInfoEnabled())
			MicUtil.INTEGRATIONLOGGER.info("Object structure '" + this.mos
					+ "' used instead of '" + oldMosName + "' found in header.");
	}

	/**
	 * Returns the enterprise object structure name build from the channel name
	 * to be used to pump the data into the destination
	 * 
	 * @return mos name
	 * @throws MXException
	 *             if there is an error finding the mos
	 */
	@SuppressWarnings("deprecation")
	protected String getDestinationMos() throws MXException {
		// An empty string means not yet resolved; a previously set name is reused.
		if (this.mos.equals("")) {
			EnterpriseServiceInfo esInfo;
			esInfo = EnterpriseServiceCache.getInstance()
					.getEnterpriseServiceInfo(getDestinationService());
			// esInfo is not checked, so an unknown service fails with a NullPointerException.
			setDestinationMos(esInfo.getMosName());
		}
		return mos;
	}

	/**
	 * Sets the destination enterprise service.
	 * 
	 * @param enterpriseService
	 *            the enterprise service
	 * @throws MXApplicationException
	 *             if the corresponding control value for the service can't be
	 *             found in the INTCONTROL table
	 */
	protected void setDestinationService(String enterpriseService)
			throws MXApplicationException {
		// The header is overwritten before validation, so even a null value replaces INTERFACE.
		destinationService = enterpriseService;
		// now update the interface header
		String oldSvcName = (String) msgHeaders.put("INTERFACE",
				destinationService);
		// A missing or blank control value aborts with intControlNotFound, naming the control, the
		// value and the original channel.
		if ((destinationService == null)
				|| (destinationService.trim().length() == 0)) {
			Object[] params = new Object[] { INTCTL_TLOAMMIGDEST,
					enterpriseService, oldSvcName };
			// add bidi formatting
			if (BidiUtils.isBidiEnabled()) {
				String dir = "";
				String lang = "";
				String clazz = "";
				// Each message parameter gets bidi formatting with empty direction, language and
				// class.
				params[0] = BidiUtils.buildAndPush(dir, lang, (String) params[0], clazz);
				params[1] = BidiUtils.buildAndPush(dir, lang, (String) params[1], clazz);
				params[2] = BidiUtils.buildAndPush(dir, lang, (String) params[2], clazz);
			}
			throw new MXApplicationException("iface", "intControlNotFound",
					params);
		}
		// The original INTERFACE, the publish channel, is kept for naming the output folder.
		this.sourceChannel = oldSvcName;
		if (MicUtil.INTEGRATIONLOGGER.isInfoEnabled())
			MicUtil.INTEGRATIONLOGGER.info("Enterprise service '"
					+ destinationService + "' used instead of publish channel '"
					+ oldSvcName + "' found in header.");
	}

	/**
	 * Returns the destination service name of the message being processed.
	 * 
	 * @return the destination service
	 * @throws MXException
	 *             if there is an error
	 */
	protected String getDestinationService() throws MXException {
		// Resolved once: the "destination" header names the channel whose control value gives the
		// service.
		if (destinationService.equals("")) {
			String originChannel = (String) msgHeaders
					.get("destination");
			// we need to do a lookup to get the enterprise service
			String dest = ControlsCache.getInstance().getValueControl(
					originChannel,INTCTL_TLOAMMIGDEST);
			// NOW invoke the setter
			setDestinationService(dest);
		}
		return destinationService;
	}

	/**
	 * Returns the default output folder for a file than can be inserted between
	 * INPUT and OUTPUT in the path. Enables function overriding by subclasses.
	 * This method is overridden for this customizaed FlatFileHandler class.
	 * 
	 * @return the output folder inserted between INPUT and OUTPUT.
	 */
	@Override
	protected String getDefaultDestinationFolder() {
		// Folder is TlomMig plus the source channel, for example TlomMig/CHAN on Unix; before
		// setDestinationService runs, sourceChannel is empty.
		return "TlomMig" + File.separator + sourceChannel;
	}

	/**
	 * Returns the default extension to use when a filename is not included in
	 * the file message metadata or the file output path used.
	 * 
	 * @return the default extension to use.
	 */
	@Override
	protected String getDefaultFileExtension() {
		// Used when no filename is supplied, so output files are written as .csv.
		return "csv";
	}

}
