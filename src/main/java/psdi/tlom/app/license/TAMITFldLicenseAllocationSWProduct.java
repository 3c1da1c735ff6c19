/*
 * Field class that fills SOFTWAREPRODUCT when the field initializes. The value is a
 * comma-separated list of distinct software names taken from the license's already-loaded
 * TLOAMLICSW records. A list longer than the field is cut and ends with an ellipsis.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueData;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITFldLicenseAllocationSWProduct extends MboValueAdapter
{

    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS =
        TAMITFldLicenseAllocationSWProduct.class;

    /**
     * Placed between names; it counts toward the field length.
     */
    static final String SOFTWAREPRODUCT_SEPARATOR = ",";
    
    /**
     * Replaces the tail of a list too long for the field; its three characters are reserved within
     * the limit.
     */
    static final String STRING_CUTOFF_INDICATOR = "...";
    
    public TAMITFldLicenseAllocationSWProduct(MboValue mbv)
                                              throws MXException,
                                                     RemoteException
    {
        super(mbv);
    }
    
    
    public void initValue() throws MXException, RemoteException {
        
        final String METHOD = "initValue";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        
        MboValue    value = getMboValue();
        
        MboRemote   licenseAllocMbo = value.getMbo();
        
        // Read the software names from the already loaded TLOAMLICSW related set.
        
        Vector<MboRemote> tloamlicswMbos =
            licenseAllocMbo.getMboDataSet("TLOAMLICSW");
        // When getMboDataSet returns null, the field is left unchanged.
        if (tloamlicswMbos != null) {
            
            StringBuffer softwareNames = new StringBuffer();
            
            int numberOfSoftwareRecords = tloamlicswMbos.size();
            
            HashSet<String> softwareNamesSet = new HashSet<String>();
            boolean needSeparator = false;
            
            for (int i = 0; i < numberOfSoftwareRecords; i++) {
                
                MboRemote tloamlicsw = tloamlicswMbos.elementAt(i);
                String swName = tloamlicsw.getString("TLOAMSOFTWARE.SWNAME");
                // Blank names are skipped, and names are trimmed before the duplicate check, which
                // is case-sensitive. Names keep the order their records appear in.
                if ((swName != null) && (swName.trim().length() > 0)) {
                    
                    swName = swName.trim();
                    if (!softwareNamesSet.contains(swName)) {

                        // The separator goes before every name but the first.
                        if (needSeparator) {
                            softwareNames.append(SOFTWAREPRODUCT_SEPARATOR);
                        } else {
                            needSeparator = true;
                        }
                        softwareNames.append(swName);
                        softwareNamesSet.add(swName);
                    }
                }
            }
            String softwareNameValue;
            
            MboValueData valueData = licenseAllocMbo.getMboValueData("SOFTWAREPRODUCT");
            int maxLength = valueData.getLength();
            
            // Example: with a field length of 10 and the list Alpha,Beta,Gamma (16 chars), the
            // first 7 chars are kept and the ellipsis is added, giving Alpha,B..., exactly 10
            // long.
            if (softwareNames.length() > maxLength) {
                
                // truncate and append the cut-off indicator
                softwareNameValue =
                    softwareNames.substring
                        (0, maxLength - STRING_CUTOFF_INDICATOR.length());
                softwareNameValue = softwareNameValue + STRING_CUTOFF_INDICATOR;
            } else {
                softwareNameValue = softwareNames.toString();
            }    
            licenseAllocMbo.setValue("SOFTWAREPRODUCT", softwareNameValue);
        }
        
        tamitLogHelper.debugExit(CLASS, METHOD, "");
        
    }

}
