/*
 * Bridges a Cocos2d-x Lua game to several in-app billing SDKs and sends results back into Lua. Lua
 * calls pay with an item id and a Lua function handle. pay stores both in static fields, then
 * picks a billing path from TelephoneUtils.getProvidersType and the AppActivity flags. Each SDK
 * callback ends in PaySuccess or PayFaild, which queue the stored Lua function on the GL thread.
 * The item-id maps translate one id into each SDK's pay code, amount and display name. The
 * remaining static methods push single values into Lua, either through a one-shot function handle
 * or through a named global function.
 */
package org.lanrotra.foodgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.cgame.client.CasgameInterface;
import com.cgame.client.CmgameInterface;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import woshop.app.WoshopManager;

public class Helper  {
	public static int SIM_ID = 0;
	/**
	 * Lua function handle from the latest pay call. PaySuccess and PayFaild invoke and release
	 * whatever handle is stored here when the callback arrives, so a second pay before the first
	 * result replaces it.
	 */
	private  static  int LuaFunID = 0;
	/**
	 * Item id from the latest pay call. PaySuccess returns it to Lua, so Lua can tell which
	 * purchase succeeded.
	 */
	private static String Itemid="0000";
	
	/**
	 * Sends milliseconds since boot, including deep sleep, to the given Lua function as a decimal
	 * string, then releases that handle so it cannot be called again.
	 */
	public static void getSystemRuntime(int luaFunc){
		long runTime = SystemClock.elapsedRealtime();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, runTime+"");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
	}

	public static String jicode(String payCode){
		return jidipaycode.get(payCode);
	}
	/**
	 * Unboxes the map value directly, so an id missing from money gives null and throws
	 * NullPointerException.
	 */
	public static int jifunmoney(int payCode){
		return money.get(String.valueOf(payCode));
	}
	
	/**
	 * Main-thread handler passed to the reporting calls in Tongji and woTongji.
	 */
	private  static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Item id to the integer amount handed to CasgameInterface.order in Tongji and returned by
	 * jifunmoney. Keys are the ids Lua passes to pay.
	 */
	private static Map<String, Integer> money = new HashMap<String, Integer>() {
        {
        	put("1", 2001);//永久双倍金币
        	put("12",     1);//首充大礼包
        	put("13",   600);//缤纷大礼包
        	put("14", 1001);//豪华大礼包
        	put("15", 2000);//至尊大礼包
        	put("17",   201);//2000金币
        	put("18",   601);//7000金币
        	put("19", 1000);//一键10级
        	put("20",   601);//7000金币
        	put("21",   203);//补充辣椒弹
        	put("22",   204);//补充护盾
        	put("23",   200);//补充暴风雪
        	put("24",   202);//补充彩虹
            }
        };
    /**
     * Item id to the pay code given to GameInterface.doBilling on the provider-type-1 path.
     */
    private static Map<String, String> jidipaycode = new HashMap<String, String>() {
        {
        	put("1",  "005");
        	put("12", "001");
        	put("13", "002");
        	put("14", "003");
        	put("15", "004");
        	put("17", "007");
        	put("18", "008");
        	put("19", "006");
        	put("20", "009");
        	put("21", "009");
        	put("22", "011");
        	put("23", "010");
        	put("24", "012");
        }
    };
    //联通
    private static Map<String, Integer> womoney = new HashMap<String, Integer>() {
        {
        	put("1", 2001);//永久双倍金币
        	put("12",     1);//首充大礼包
        	put("13",   600);//缤纷大礼包
        	put("14", 1001);//豪华大礼包
        	put("15", 2000);//至尊大礼包
        	put("17",   201);//2000金币
        	put("18",   601);//7000金币
        	put("19", 1000);//一键10级
        	put("20",   601);//7000金币
        	put("21",   203);//补充辣椒弹
        	put("22",   204);//补充护盾
        	put("23",   200);//补充暴风雪
        	put("24",   202);//补充彩虹
        }
    };
    /**
     * Item id to the pay code given to Utils.pay on the provider-type-2 path.
     */
    private static Map<String, String> wopaycode = new HashMap<String, String>() {
        {
        	put("1",  "005");
        	put("12", "001");
        	put("13", "002");
        	put("14", "003");
        	put("15", "004");
        	put("17", "007");
        	put("18", "008");
        	put("19", "006");
        	put("20", "007");
        	put("21", "009");
        	put("22", "011");
        	put("23", "010");
        	put("24", "012");
        }
    };
    //电信
    static Map<String, Integer> egamemoney = new HashMap<String, Integer>() {
        {
        	put("1", 2001);//永久双倍金币
        	put("12",     1);//首充大礼包
        	put("13",   600);//缤纷大礼包
        	put("14", 1000);//豪华大礼包
        	put("15", 2000);//至尊大礼包
        	put("17",   200);//2000金币
        	put("18",   601);//7000金币
        	put("19", 1001);//一键10级
        	put("20",   601);//7000金币
        	put("21",   201);//补充辣椒弹
        	put("22",   203);//补充护盾
        	put("23",   202);//补充暴风雪
        	put("24",   204);//补充彩虹

        }
    };
    
    //我沃接口
    private static Utils.UnipayPayResultListener UnipayPay = new Utils.UnipayPayResultListener(){
		
		// A flag of 1 counts as success. Every other value takes the same failure steps, so cases
		// 2, 3 and default behave the same.
		@Override
		public void PayResult(String paycode, int flag, int flag2, String error) {
			Log.e("liny", "UnipayPayResultListener paycode=" + paycode + " flag=" + flag + " flag2=" + flag2 + " error=" + error);
			// Each branch notifies Lua, shows a toast, reports through woTongji (20 for success,
			// 30 for failure), then calls setBuyInfo while holding AppActivity.obj.
			switch (flag) {
			// 支付成功
			case 1:
				PaySuccess();
				Toast.makeText(AppActivity.app, "获取成功", Toast.LENGTH_SHORT).show();
				woTongji(20);
				synchronized(AppActivity.obj){
					AppActivity.setBuyInfo();
				}
				break;

			// 支付失败
			case 2:
				PayFaild();
				Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
				woTongji(30);
				synchronized(AppActivity.obj){
					AppActivity.setBuyInfo();
				}
				break;

			case 3:
				PayFaild();
				Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
				woTongji(30);
				synchronized(AppActivity.obj){
					AppActivity.setBuyInfo();
				}
				break;
			default:
				PayFaild();
				Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
				woTongji(30);
				synchronized(AppActivity.obj){
					AppActivity.setBuyInfo();
				}
				break;
			}
			
		}
		
	};
    
    /**
     * Reports a result by adding num to the amount for the latest pay code. For example, with
     * mPaycode "13" and num 20 it sends 600 + 20 = 620. It throws NullPointerException if mPaycode
     * is null or not a key in money.
     */
    public static void Tongji(int num){
		synchronized(AppActivity.obj){
			CasgameInterface.order(AppActivity.app, money.get(mPaycode)+num,  handler, null);
		}
	}
    /**
     * Works like Tongji but reads womoney. It is used by the UnipayPay listener.
     */
    public static void woTongji(int num){
		synchronized(AppActivity.obj){
			CasgameInterface.order(AppActivity.app, womoney.get(mPaycode)+num,  handler, null);
		}
	}
    /**
     * Item id of the latest pay call. Tongji and woTongji read it when a result comes back.
     */
    private static String mPaycode;
    
    /**
     * Sets the shared fields first, because every callback path below reads them later.
     */
    public static void pay(Context context, String js, int luaFunc) {
    	Log.e("liny", "Helper::paycontext=" + context);
    	Log.e("liny", "Helper::pay id=" + js + " luaFunc=" + luaFunc);
    	Itemid = js;
    	LuaFunID = luaFunc;
    	final String index = mPaycode = js;
    	
    	Log.i("apple","apple-"+js);
    	// Id "12" is granted at once through PaySuccess, with no billing call and no toast.
    	if(js.equals("12")){
    		PaySuccess();
    		
    		Log.e("liny", "Helper::pay id.equals");
    		Log.i("apple","apple-1分钱礼包");
    		return;
    	}
    	// A type of 1 takes the GameInterface path only when AppActivity.isJiDi is 1. Type 2 takes
    	// the Utils path and type 3 the egame path. Any other case, including type 1 with isJiDi
    	// not 1, falls through to CasgameInterface.orderView.
    	int type = TelephoneUtils.getProvidersType(AppActivity.app);
    	if (type == 1 && AppActivity.isJiDi == 1) {
    		// Skips initCmgame when the Android release string starts with "5". An Error thrown by
    		// initCmgame is swallowed so billing still proceeds.
    		if (!"5".equals(android.os.Build.VERSION.RELEASE.substring(0, 1))) {
        		try {
        			if (AppActivity.isJiDiHeiBai == 0) {
        				CmgameInterface.initCmgame(AppActivity.app, false);
        			} else {
        				CmgameInterface.initCmgame(AppActivity.app, true);
        			}
        		} catch (Error e) {
        		}
        	}
    		// Code 1 is success. Every other code fails and reports through Tongji (20 for
    		// success, 30 for failure).
    		GameInterface.doBilling(context, true, true, jidipaycode.get(index), null, new GameInterface.IPayCallback() {
    			@Override
    			public void onResult(int resultCode, String billingIndex, Object obj) {
    				switch (resultCode) {
    				case 1:
    					PaySuccess();
    					Toast.makeText(AppActivity.app, "获取成功", Toast.LENGTH_SHORT).show();
    					Tongji(20);
    					synchronized(AppActivity.obj){
    						AppActivity.setBuyInfo();
    					}
    					break;
    				case 2:
    					PayFaild();
    					Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
    					Tongji(30);
    					synchronized(AppActivity.obj){
    						AppActivity.setBuyInfo();
    					}
    					break;
        			default:
        				PayFaild();
        				Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
        				Tongji(30);
        				synchronized(AppActivity.obj){
        					AppActivity.setBuyInfo();
        				}
        				break;
    				}
    			}
    		});
    		AppActivity.isJiDiHeiBai = 1;
    	} else if (type == 2) {
    		// isShowUI gets false only on the first call, while isJiDiHeiBai is still 0. Errors
    		// from it are swallowed.
    		Log.e("liny", "TelephoneUtils.TYPE_CU");
    		try {
    			if (AppActivity.isJiDiHeiBai == 0) {
    				WoshopManager.getInstance().isShowUI(false);
    			} else {
    				WoshopManager.getInstance().isShowUI(true);
    			}
    		} catch (Error e) {
    		}
    		// Utils.pay runs on the UI thread. Its result arrives through the UnipayPay listener.
    		AppActivity.app.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				Utils.getInstances().pay(AppActivity.app, wopaycode.get(index), UnipayPay);
    			}
    		});
    		AppActivity.isJiDiHeiBai = 1;
    	} else if (type == 3) {
    		// Runs on the UI thread because it creates and shows a ProgressDialog.
    		AppActivity.app.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only on the first call, while isJiDiHeiBai is 0, is the SDK UI turned off
					// and the spinner shown. Later calls show no spinner.
					if (AppActivity.isJiDiHeiBai == 0) {
						EgamePay.setShowUI(false);
						loadingDialog = new ProgressDialog(AppActivity.context);
						loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						loadingDialog.setMessage("处理中...");
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.show();
						AppActivity.isJiDiHeiBai = 1;
					}
					// The handler reads msg.what, where 0 means success and any other value means
					// failure. This path makes no Tongji call.
					CasgameInterface.order(AppActivity.app, egamemoney.get(index),  new Handler(Looper.getMainLooper()){
		        	    public void handleMessage(android.os.Message msg) {
		        	    	// Dismisses the spinner before reporting. The null check covers later
		        	    	// calls, where no dialog was created.
		        	    	if(loadingDialog != null && loadingDialog.isShowing()){
		        	    		loadingDialog.dismiss();
		        	    	}
		        	    	
		        	    	//判断是否获取道具
		        	    	if(msg.what == 0){
		        	    		PaySuccess();
		        	    		Toast.makeText(AppActivity.app, "获取成功", Toast.LENGTH_SHORT).show();
		        	    		synchronized(AppActivity.obj){
		        	    			AppActivity.setBuyInfo();
		        	    		}
		        	    	}else{
		        	    		PayFaild();
		        	    		Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
		        	    		synchronized(AppActivity.obj){
		        	    			AppActivity.setBuyInfo();
		        	    		}
		        	    	}
		        	    }; }, null);
				}
    		});
    	} else {
	    	// Fallback path. It shows an order view built from goodNames and prices for the item.
	    	try {
	    		Log.e("liny", "Helper::pay try");
	    		String MMgameName = "美食特工队1";//请填写您在mm的游戏名称
				String WOgameName = "美食特工队";//请填写您在WO店的游戏名称
				String AGgameName = "美食特工队";//请填写您在互动通道大厅的游戏名称
				String MMcompanyName = "示例公司甲";//请填写您在MM的公司名称
				String WOcompanyName = "示例公司乙";//请填写您在WO店的公司名称
				String AGcompanyName = "示例公司丙";//请填写您在互动通道大厅的公司名称
				String phoneNums = "4000000000";//请填写客服电话固定电话
	    		// Phonetype 1 selects the MM names, 3 selects the AG names, and any other value
	    		// selects the WO names.
	    		int Phonetype = TelephoneUtils.getProvidersType(AppActivity.app);
	    		Log.e("liny", "Helper::pay try2");
	    		CasgameInterface.orderView(AppActivity.app, goodNames.get(js), prices.get(js),
	    				Phonetype==1?MMgameName:(Phonetype==3?AGgameName:WOgameName) ,
	    				Phonetype==1?MMcompanyName:(Phonetype==3?AGcompanyName:WOcompanyName), phoneNums, 
	    				 // 代码支付完成后的回调函数
	    	      
	    	      new Handler(Looper.getMainLooper()) {
	    	        public void handleMessage(android.os.Message msg) {
	    	        	
	    	        	// Copies msg.what into a final local so the Runnable can use it after the
	    	        	// Message is recycled.
	    	        	final int what_ = msg.what;
	    	        	// Moves the result handling to the UI thread for the toasts.
	    	        	AppActivity.app.runOnUiThread(new Runnable() {
	    					@Override
	    					public void run() {
	    						if(what_ == 0){
	    							Log.e("liny", "Helper::pay apple-购买成功");
	    							PaySuccess();
	    							Toast.makeText(AppActivity.app, "获取成功", Toast.LENGTH_SHORT).show();
	    							synchronized(AppActivity.obj){
	        	    	    			AppActivity.setBuyInfo();
	        	    	    		}
	    							Log.i("apple","apple-购买成功");
	    						}else{
	    							Log.e("liny", "Helper::pay apple-购买失败");
	    							PayFaild();
	    							Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
	    							synchronized(AppActivity.obj){
	        	    	    			AppActivity.setBuyInfo();
	        	    	    		}
	    							Log.i("apple","apple-购买失败");
	    						}
	    					}
	    				});
	    	        }
	    	      }, 1,
	    	           1,
	    	           1,
	    	           0,
	    	           3,
	    	           1);
	    	}catch(Exception e){
	    		// On an exception only a failure toast is shown. PaySuccess and PayFaild are not
	    		// called here.
	    		Log.e("liny", "Helper::pay catch");
	    		AppActivity.app.runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				Toast.makeText(AppActivity.app, "获取失败", Toast.LENGTH_SHORT).show();
	    			}
	    		});
	    		Log.i("apple","apple9");
	    	} 
    	}
	}
    /**
     * Item id to the price passed to orderView. Its values match the money table.
     */
    private static Map<String, Integer> prices = new HashMap<String, Integer>() {
        {
            put("1", 2001);
            put("12", 1);
            put("13", 600);
            put("14", 1001);
            put("15", 2000);
            put("17", 201);
            put("18", 601);
            put("19", 1000);
            put("20",   601);//7000金币
        	put("21",   203);//补充辣椒弹
        	put("22",   204);//补充护盾
        	put("23",   200);//补充暴风雪
        	put("24",   202);//补充彩虹
        }
    };
    /**
     * Item id to the product name shown by orderView. An id missing here gives orderView a null
     * name.
     */
    private static Map<String, String> goodNames = new HashMap<String, String>() {
        {
            put("1", "永久双倍金币");
            put("12", "首充大礼包");
            put("13", "缤纷大礼包");
            put("14", "豪华大礼包");
            put("15", "至尊大礼包");
            put("17", "2000金币");
            put("18", "7000金币");
            put("19",   "一键10级");
            put("20",   "7000金币");
        	put("21",   "补充辣椒弹");
        	put("22",   "补充护盾");
        	put("23",   "补充暴风雪");
        	put("24",   "补充彩虹");
        }
    };
    
    /**
     * Queues the work on the GL thread, because Cocos2d-x Lua calls must run on the GL thread
     * rather than the UI or SDK thread.
     */
    public static void PaySuccess(){ 
    	Runnable runnable = new Runnable() { 
	    	public void run() { 
	    		// Sends the stored item id and then releases the handle, so only the first result
	    		// for a pay call reaches Lua.
	    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunID, ""+Itemid);
	    		Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunID);
	    	} 
	     }; 
	 Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable); 
	}
    public static void PayFaild(){
    	Runnable runnable = new Runnable() { 
	    	public void run() { 
	    		// Failure is reported as the string "0", which is distinct from the purchasable
	    		// ids.
	    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaFunID, "0");
	    		Cocos2dxLuaJavaBridge.releaseLuaFunction(LuaFunID);
	    	} 
	     }; 
	 Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable); 
	}
 
	/**
	 * Calls the Lua global getItems with the string unchanged, on the GL thread, without releasing
	 * any handle.
	 */
	public static void getItems(final String items){
		Log.e("getItems", items);
		Runnable runnable = new Runnable() { 
	    	public void run() { 
	    		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("getItems", items); 
	    	} 
	     }; 
	 Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable); 
	}
	/**
	 * Passes canShow unchanged to the Lua global setShowActivity on the GL thread.
	 */
	public static void setShowActivity(final String canShow){
		Log.e("setShowActivity", canShow);
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowActivity", canShow); 
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	/**
	 * This overload answers a one-shot Lua handle and releases it. The overload without luaFunc
	 * calls the global setShowMoney instead.
	 */
	public static void setShowMoney(final int luaFunc, final int show){
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, ""+show);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	public static void setShowMoney(final int show){
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowMoney", ""+show);
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	/**
	 * Sends drop to the given Lua handle as a decimal string, then releases the handle. The
	 * one-argument overload calls the global setDrop.
	 */
	public static void setDrop(final int luaFunc, final int drop){
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, ""+drop);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	public static void setDrop(final int drop){
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setDrop", ""+drop);
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	/**
	 * Same pattern as setShowMoney: the handle form releases luaFunc after one call, and the plain
	 * form calls the global setShowBuyImg.
	 */
	public static void setShowBuyImg(final int luaFunc, final int show){
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, ""+show);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	public static void setShowBuyImg(final int show){
		Runnable runnable = new Runnable() {	
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowBuyImg", ""+show);
			}
		};
		Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
	}
	/**
	 * Spinner shared by the type-3 Runnable that creates it and the order handler that dismisses
	 * it.
	 */
	public static ProgressDialog loadingDialog = null;
}
