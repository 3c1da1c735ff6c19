/*
 * Mirrors the PLUSPSYNCASSETCI system variable in this field. It keeps the PLUSPLINKASSETCI field
 * of the same record editable only while the sync value is not "0". init loads the stored variable
 * and sets the lock, and action repeats the lock check whenever the value changes.
 */
package psdi.plusp.app.system.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;

public class PlusPFldMaxVarInputSyncAssetCI extends MboValueAdapter
{
    public PlusPFldMaxVarInputSyncAssetCI( MboValue mbv ) throws MXException 
    {
        super(mbv);
    }

    public static final String SYNC_MAXVAR_NAME = "PLUSPSYNCASSETCI";
    public static final String LINK_MAXVAR_NAME = "PLUSPLINKASSETCI";
    
    @Override
    public void init() throws MXException, RemoteException 
    {
        super.init();
        
        MaxVarService maxVarService = (MaxVarService) MXServer.getMXServer().lookup( "MAXVARS" );
        String syncAssetCI = maxVarService.getString( SYNC_MAXVAR_NAME, "" );
        getMboValue().setValue( syncAssetCI, 11L );
        
        // A missing variable yields the empty default rather than "0", so the link field then
        // stays editable.
        getMboValue( LINK_MAXVAR_NAME ).setReadOnly( syncAssetCI.equals( "0" ) );
    }
    
    @Override
    public void action() throws MXException, RemoteException 
    {
        super.action();

        getMboValue( LINK_MAXVAR_NAME ).setReadOnly( getMboValue().getString().equals( "0" ) );
    }
}
