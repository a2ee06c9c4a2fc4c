/*
 * Renderer that drives the native engine from a GLSurfaceView. The first surface creation
 * initializes the engine with the APK path, files directory, expansion file name and asset
 * manager, and the first size change sets its resolution. Each frame renders and then delivers any
 * pending events. Static flags such as authorizePlayer and callInitServices are polled once per
 * frame and cleared when handled, so each request reaches native code once.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer
{
	private int width;
	private int height;
	/**
	 * These guards are static, so they outlive any single renderer instance and apply once per
	 * process.
	 */
	private static boolean firstChange = true;
	static boolean firstCreated = true;
	public static boolean callInitServices = false;
	public static boolean authorizePlayer = false;
	private static GameRenderer instance;
	private Context context;

	public AssetManager assetManager;
	
	public GameRenderer(Context context)
	{
		this.context = context;
        instance = this;
	}
	
    @Override
    public void onDrawFrame(GL10 gl)
    {
    	if(authorizePlayer)
    	{
    		authorizePlayer = false;
    		EngineActivity.nativePlayerAuthorized();
    	}

    	// initServices is posted to the main looper because onDrawFrame runs on the GL thread.
    	if(callInitServices)
		{
			callInitServices = false;
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					EngineActivity.getInstance().initServices();
				}
			});
		}
	            
        nativeRender();

        // Ad results are reported after the frame renders, and the shown flag is reset so each
        // result is delivered only once.
        if(EngineActivity.WasAdShown())
        {
        	if (EngineActivity.WasVideoAdSuccesfulView())
        	{
        		EngineActivity.nativeAdVideoShown();
        	}
        	else
        	{
        		EngineActivity.nativeAdVideoCanceled();
        	}
    		
    		EngineActivity.resetVideoAdShown();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
		Log.i("JAVA", "onSurfaceChanged");
        if(firstChange)
        {
        	firstChange = false;
        	
    		Log.i("JAVA", "first nativeResize");
	    	// maxS is the longer side, so an 800x400 surface gives 800; anything under 480 raises
	    	// the small-resolution alert without stopping startup.
	    	int maxS = 0;
	    	if(h>w)
	    	{
	    		maxS = h;
	    	}
	    	else
	    	{
	    		maxS = w;
	    	}
	    	Log.i("JAVA", "resolution:" + w + "x" + h);
	    	if(maxS < 480)
	    	{
	    		EngineActivity.alertSmallResolution();
			}

        	// In landscape the sizes are passed swapped, so a 1920x1080 surface becomes
        	// nativeResize(1080, 1920).
        	if(!EngineActivity.getInstance().isLandscapeOriented())
        	{
        		nativeResize(w, h);
        		width = w;
        		height = h;
        	}
        	else
        	{
        		nativeResize(h, w);
        		width = h;
        		height = w;
        	}
        }
        else
        {
    		// Later size changes are not forwarded to native code; only a garbage collection is
    		// requested.
    		Log.i("JAVA", "late nativeResize");
    		System.gc();
        }
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	if(firstCreated)
    	{
    		Log.i("SURFACE","*** Created first ***");
			
            // Obtain the package name and source dir
    		PackageManager pm = context.getPackageManager();
    		ApplicationInfo appInfo;
    		try
    		{
    			appInfo = pm.getApplicationInfo(EngineActivity.mConfig.PackageName, 0);
    		} catch (final PackageManager.NameNotFoundException e)
    		{
    			e.printStackTrace();
    			// Without the package info there is no source path for nativeInit, so startup
    			// aborts.
    			throw new RuntimeException("Unable to locate assets, abort...");
    		}
    		assetManager = context.getAssets();
    		String sourceDir = appInfo.sourceDir;
    		File filesDir = EngineActivity.getInstance().getApplicationContext().getFilesDir();
    		Log.i("file path", filesDir.toString());
    		
    		Log.i("JAVA","nativeInit");
        	nativeInit(sourceDir, filesDir.toString(), EngineActivity.getMainExpansionAPKFileName(), assetManager);
    		
    		firstCreated = false;
    	}
        else
        {
    		// Any surface creation after the first exits the app instead of initializing the
    		// engine again.
    		Log.i("SURFACE","*** Created multiple times ***");
    		EngineActivity.exit();
        }
    }
    
    public static native void nativeInit(String sourceDir, String fileDir, String fileNameExt, AssetManager assetManager);    
    public static native void nativeRender();
	public static native void nativeResize(int width, int height);
    public static native void nativeReloadGLResources();
}
