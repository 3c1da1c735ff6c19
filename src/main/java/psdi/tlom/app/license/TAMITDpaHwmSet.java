/*
 * Set class that loads TAMITDpaHwm records and hides variant usages and records of deleted
 * software. Its validate runs the required-software check before each record's own validation.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITDpaHwmSet extends MboSet  implements TAMITDpaHwmSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    public TAMITDpaHwmSet(MboServerInterface ms) throws RemoteException
    {
       super(ms);
    }
     

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Each row in this set is a TAMITDpaHwm, so its init, add and validation rules apply.
        return (Mbo) new TAMITDpaHwm(ms);
    }

    public void init() throws MXException, RemoteException
    {
        super.init();
        
        // Hides a record when its software is a variant whose target software already has a record
        // on the same node. Also hides any record whose software is flagged isdeleted=1.
        SqlFormat sqf =  new SqlFormat(getUserInfo(), " tamitdpahwmid not in " + 
                            " ( select vusage.tamitdpahwmid from tamitdpahwm vusage, tloamsoftware variant, tamitdpahwm usage" +
                            " where  vusage.nodeid=usage.nodeid and vusage.tloamsoftwareid=variant.tloamsoftwareid and" +
                            " variant.targetsoftwareid = usage.tloamsoftwareid)"+ 
                            " and   tloamsoftwareid not in (select sw.tloamsoftwareid from tloamsoftware sw where isdeleted=1) ");
        setWhere(sqf.format());
    }
    
    public void validate() throws MXException, RemoteException
    {
        // Walks the loaded records directly and skips null slots and records not needing
        // validation. A missing software fails before the record's own validate runs.
        for (Enumeration e = mboVec.elements(); e.hasMoreElements();) {
            Mbo mbo = (Mbo)e.nextElement();            
            if (mbo == null || !mbo.toBeValidated()) {
                continue;
            }

            ((TAMITDpaHwm)mbo).validateKey("tloamsoftwareid","swname");
            mbo.validate();
        }
    }

}
