/*
 * Hosts a Cocos2d-x game inside an Android activity and connects it to the billing SDK's
 * GameInterface. The static block loads the native game code. onCreate stores the activity in a
 * static field and initializes the SDK, and the static entry points moreGame, pay and getActivity
 * all read that field. pay turns a payway of 1 to 11 into a billing code and, when the purchase
 * succeeds, calls the matching native callback. The back key opens the SDK's exit dialog instead
 * of closing the activity.
 */
package com.lorrinia.air;

import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AirRaid extends Cocos2dxActivity{
	
	/**
	 * Set in onCreate and read by every static entry point, so calls made before onCreate see
	 * null.
	 */
	public static AirRaid actInstance = null;
	

    static {
        // Runs once when the class loads, so the native payNresult methods are bound before any
        // billing callback can call them.
        System.loadLibrary("cocos2dcpp");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// Published before SDK initialization so static callers can reach this activity from then
		// on.
		actInstance =this;
		GameInterface.initializeApp(this);			
	}

	
	public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// EGL config of red 5, green 6, blue 5 and alpha 0 bits, with a 16-bit depth buffer and an
    	// 8-bit stencil buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }
	
	@Override
	public void onPause(){
		// Reached through the static field, which holds this same activity once onCreate has run.
		AirRaid.actInstance.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onPause();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		
		boolean isKeyUp = false;
		// The back key returns true and is never passed to super, so default back handling does
		// not run; the exit dialog alone decides.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isKeyUp = true;
			exitGame();
		}
		else
			isKeyUp = super.onKeyUp(keyCode, event);
	
		return isKeyUp;
	}
	
	
	private void exitGame() {
	   // On confirm, finish is followed by System.exit(0), which ends the whole process including
	   // native code; on cancel nothing happens and the game continues.
	   GameInterface.exit(this, new GameInterface.GameExitCallback() {
	                public void onConfirmExit() {
	                        AirRaid.this.finish();
	                        System.exit(0);
	                }
	                public void onCancelExit() {
	               }
	       });
	}
	
	public static void moreGame(){
		Log.e("MOREGAME","moregame");
		GameInterface.viewMoreGames(actInstance);

	}
	
	/**
	 * Each payway maps to a zero-padded billing code, for example 3 becomes "003"; a value outside
	 * 1 to 11 matches no case, so no billing starts and no callback or toast follows.
	 */
	public static void pay(final int payway){
	    Log.i("pay", "pay");	
		// The callback captures the final payway, so a result is routed back to the item that was
		// requested.
		GameInterface.IPayCallback payCallback=new GameInterface.IPayCallback() {
		 	 @Override
		 	 public void onResult(int resultCode,String billingIndex,Object obj) {
			     String result = "";
			     switch (resultCode) {
			          // 1: purchase succeeded
			          case 1:
			              result = "购买成功";
			              // Only a success calls native code; for example payway 7 reaches
			              // pay7result().
			              switch (payway) {
			              case 1:
			            	 Log.i("pay", "pay1");
				             AirRaid.pay1result();
				             break;
			              case 2:
				             Log.i("pay", "pay2");
				             AirRaid.pay2result();
				             break;
			              case 3:
				             Log.i("pay", "pay3");
				             AirRaid.pay3result();
				             break;
			              case 4:
				             Log.i("pay", "pay4");
			            	 AirRaid.pay4result();
			            	 break;
			              case 5:
				             AirRaid.pay5result();
				             Log.i("pay", "pay5");
				             break;
			              case 6:
				             AirRaid.pay6result();
				             break;
			              case 7:
				             AirRaid.pay7result();
				             break;
			              case 8:
				             AirRaid.pay8result();
				             break;
			              case 9:
				             AirRaid.pay9result();
				  		     break;
			              case 10:
				             AirRaid.pay10result();
				             break;
			              case 11:
				             AirRaid.pay11result();
			            	 Log.i("pay", "pay11");
				             break;

			              }
			              break;
			          // 2: purchase failed
			          case 2:
			              result = "购买失败";
			              break;
			          // Any result code other than 1 or 2 is treated as a cancel.
			          default:
			        	  Log.i("pay", "nopay");
				          result = "取消购买";
				          break;
			      }	
			          // A toast is shown for every result, after any native callback has returned.
			          Toast.makeText(actInstance, result, Toast.LENGTH_SHORT).show();
			   }
		    };
		        
		switch (payway) {
		case 1:
			// Every case passes the same flags and a null argument; only the code string differs.
			GameInterface.doBilling(actInstance, true, true, "001", null, payCallback);
			break;
		case 2:
			GameInterface.doBilling(actInstance, true, true, "002", null, payCallback);
			break;
		case 3:
			GameInterface.doBilling(actInstance, true, true, "003", null, payCallback);
			break;
		case 4:
			GameInterface.doBilling(actInstance, true, true, "004", null, payCallback);
			break;
		case 5:
			GameInterface.doBilling(actInstance, true, true, "005", null, payCallback);
			break;
		case 6:
			GameInterface.doBilling(actInstance, true, true, "006", null, payCallback);
			break;
		case 7:
			GameInterface.doBilling(actInstance, true, true, "007", null, payCallback);
			break;
		case 8:
			GameInterface.doBilling(actInstance, true, true, "008", null, payCallback);
			break;
		case 9:
			GameInterface.doBilling(actInstance, true, true, "009", null, payCallback);	
			break;
		case 10:
			GameInterface.doBilling(actInstance, true, true, "010", null, payCallback);
			break;
		case 11:
			GameInterface.doBilling(actInstance, true, true, "011", null, payCallback);
			break;

		}

	}
	
	/**
	 * These String[] overloads are empty; the no-argument calls in pay resolve to the native
	 * declarations below instead.
	 */
	public static void pay1result(String[] params){
		
	}

	public static void pay2result(String[] params){
		
	}

	public static void pay3result(String[] params){
		
	}

	public static void pay4result(String[] params){
		
	}

	public static void pay5result(String[] params){
		
	}

	public static void pay6result(String[] params){
		
	}
	
	public static void pay7result(String[] params){
		
	}
	
	public static void pay8result(String[] params){

     }
	
    public static void pay9result(String[] params){
		
	}
    public static void pay10result(String[] params){
		
	}
    public static void pay11result(String[] params){
		
	}
    public static void nopayresult(String[] params){
    	
    }
    
    /**
     * Returned as Object, so a caller must cast it to use it as an activity.
     */
    public static Object getActivity(){
    	return actInstance;
    }
    
    public static native void pay1result();
    public static native void pay2result();
    public static native void pay3result();
    public static native void pay4result();
    public static native void pay5result();
    public static native void pay6result();
    public static native void pay7result();
    public static native void pay8result();
    public static native void pay9result();
    public static native void pay10result();
    public static native void pay11result();
    public static native void nopayresult();
    
	/**
	 * Returns 1 whatever the actual sound state is.
	 */
	public static int is_open_music(){
		return 1;
	}	
	
}
