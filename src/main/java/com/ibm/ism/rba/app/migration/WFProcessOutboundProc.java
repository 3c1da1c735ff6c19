/*
 * Adjusts the outbound process message before the base rules run, through ovrdColValueMap. A
 * process's classstructureid is sent as its classification hierarchy path, and the bytes of a
 * readable FILE-type document are sent in RBA_DOCTRANSPORT, which WFProcessInboundProc writes back
 * to a file.
 */
package com.ibm.ism.rba.app.migration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Processes the outbound PROCESS message, handling special cases.
 */
@SuppressWarnings("serial")
public class WFProcessOutboundProc extends MicSetOut {
    public WFProcessOutboundProc() throws MXException, RemoteException {
    }
    private static long setupTime = 0;
	public boolean isNull(String m) {
		if (m == null || m.trim().equals(""))
			return true;

		return false;
	}
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String,Object> ovrdColValueMap) throws MXException, RemoteException {
		if (mbo.getName().equalsIgnoreCase("WFPROCESS")) {	
			String val = mbo.getString("classstructureid");		
			if (!isNull(val)) {
				// If no hierarchy path is found, the id is sent unchanged.
				String hp = ClassificationHelper.getHierarchyPath(val, mbo.getUserInfo());
				if (!isNull(hp)) {
					ovrdColValueMap.put("CLASSSTRUCTUREID", hp);				
				}
			}		
		}
		if (mbo.getName().equalsIgnoreCase("DOCINFO") && mbo.getString("URLTYPE").equalsIgnoreCase("FILE")) {		
			String urlname = mbo.getString("urlname");			
			if (urlname != null && !urlname.equals("")) {				
				File file = new File(urlname);				
				if (file.canRead()) {					
					// The file length is cast to int to size the buffer. read may return fewer
					// bytes than asked, so the loop continues until the buffer is full or the
					// stream ends, leaving any unread tail as zeros.
					int len = (int)file.length();
                    FileInputStream f = null;
                    try{
                        f = new FileInputStream(file);
                        byte[] bueafileData = new byte[len];
                        int off = 0;
                        while (off < len) {
                            int n = f.read(bueafileData, off, len - off);
                            if (n < 0) break;
                            off += n;
                        }
                        //Save the bytes to be sent
                        ovrdColValueMap.put("RBA_DOCTRANSPORT", bueafileData);
                    }catch(Exception fe){
                        // The bytes are put into the map only after a complete read, so on an
                        // error the message goes out without content.
                        fe.printStackTrace();
                    } finally {
                        try{
                            if (f != null) f.close();
                        }catch(IOException ex){
                            //Ignore error thrown here.
                        }
                    }                    
				}
			}
		}	
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}
}
