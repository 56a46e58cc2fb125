/*
 * Bootstraps the native SDK through an external Android service that supplies its resources and
 * native libraries. init finds the service by its action string, stores the context and callback
 * in static fields, and binds. Once connected, the connection asks the service to initialize,
 * checks that its data directory exists, loads every library it lists, and calls the native
 * initAndroidApp. It reports one outcome through the callback and then unbinds.
 */
package com.talnotro.nuitrack.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;

public class Nuitrack {
	public interface NuitrackCallback{
		void onInitSuccess(Context context);
		void onInitFailure(int errorCode);
	}
	
	private static INuitrackManager nuitrackManager = null;
	private static NuitrackCallback mNuitrackCallback = null;
	private static Context mContext = null;
	
	public static final String NuitrackService = "com.talnotro.nuitrack.sdk.NuitrackService";
	
	public static final int INIT_NUITRACK_SERVICE_OK = 0;				// Nuitrack service is ready to work
	public static final int INIT_NUITRACK_SERVICE_NOT_INSTALLED = 1;	// Nuitrack service is not installed
	public static final int INIT_NUITRACK_RESOURCES_NOT_INSTALLED = 2;	// Some Nuitrack resources are not installed
	public static final int INIT_NUITRACK_SERVICE_ERROR = 3;			// Error while talking to the service
	public static final int INIT_NUITRACK_SERVICE_BAN = 4;				// Nuitrack service refused initialization
	
    /**
     * Unbinds on every path after connecting, whether it succeeds, is refused, lacks resources or
     * hits a RemoteException, so the binding lasts only for this handshake.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        	nuitrackManager = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
        	nuitrackManager = INuitrackManager.Stub.asInterface(service);
        	try {
        		if(!nuitrackManager.init()) {
        			if(mNuitrackCallback != null) {
        				mNuitrackCallback.onInitFailure(INIT_NUITRACK_SERVICE_BAN);
        			}
        			mContext.unbindService(mConnection);
        			return;
        		}
        		// Check data path
        		String dataPath = nuitrackManager.getDataPath();
        		File data_dir = new File(dataPath);
        		if(!data_dir.isDirectory())
        		{
        			if(mNuitrackCallback != null) {
        				mNuitrackCallback.onInitFailure(INIT_NUITRACK_RESOURCES_NOT_INSTALLED);
        			}
        			mContext.unbindService(mConnection);
        			return;
        		}
        		// Load libs
        		String libPath = nuitrackManager.getLibraryPath();
        		String libs[] = nuitrackManager.getLibraryList();
        		// Libraries load in the order the service returns them. Each is joined to the
        		// library path with a slash, so "/p" and "a.so" load "/p/a.so".
        		for(String lib:libs)
        		{
        			System.load(libPath + "/" + lib);
        		}
        		// Runs only after the libraries are loaded, since this native method has no
        		// implementation until they are.
        		initAndroidApp(mContext);     		
        		if(mNuitrackCallback != null) {
        			mNuitrackCallback.onInitSuccess(mContext);
        		}
        	} catch (RemoteException re) {
        		if(mNuitrackCallback != null) {
        			mNuitrackCallback.onInitFailure(INIT_NUITRACK_SERVICE_ERROR);
        		}
        	}
        	mContext.unbindService(mConnection);
        }
    };
    
    /**
     * The context and listener are stored before binding because the connection reads them later.
     * Calling init again overwrites them. A null listener only silences the reports.
     */
    public static void init(Context context, NuitrackCallback listener) {
        mContext = context;
    	mNuitrackCallback = listener;
        Intent service_intent = new Intent(NuitrackService);
        ResolveInfo info = mContext.getPackageManager().resolveService(service_intent, 0);
        if(info == null) {
        	if(mNuitrackCallback != null) {
        		mNuitrackCallback.onInitFailure(INIT_NUITRACK_SERVICE_NOT_INSTALLED);
        	}
        	return;
		}
        // Pins the intent to the package that resolved the action.
        service_intent.setPackage(info.serviceInfo.packageName);
        if(!mContext.bindService(service_intent, mConnection, Context.BIND_AUTO_CREATE)) {
        	if(mNuitrackCallback != null) {
        		mNuitrackCallback.onInitFailure(INIT_NUITRACK_SERVICE_NOT_INSTALLED);
        	}
        }
    }
    
    private static native void initAndroidApp(Context context);
}
