package psdi.tloam.app.financial;

import psdi.app.financial.GLComponentsSetRemote;

/*****************************************************************************
 * TloamGLComponentsSetRemote.java
 *****************************************************************************/
public interface TloamGLComponentsSetRemote extends GLComponentsSetRemote
{

}
