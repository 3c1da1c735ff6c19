/*
 * Holds the logger ids for the license engine's driver, engine and transaction loggers; unlike
 * LICAPP_LOGGERID, these carry no "log4j.logger." prefix.
 */
package psdi.tlom.app.common;

import psdi.tloam.app.common.CopyRight;

public interface LoggingConstants 
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;	
		
	// log levels for LicenseEngine
	static final String LICENSEENGINE_DRIVER_LOGGERID = "maximo.LicenseEngine.driver";
	static final String LICENSEENGINE_ENGINE_LOGGERID = "maximo.LicenseEngine.engine";
	static final String LICENSEENGINE_TRANSACTION_LOGGERID = "maximo.LicenseEngine.transaction";
}
