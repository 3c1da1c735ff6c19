package psdi.tlom.app.license;

import psdi.server.AppServiceRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface of the LicenseService.
 */
public interface LicenseServiceRemote extends AppServiceRemote {
     /**
      * Remote view of the license service.
      */
     static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
