package com.velbetia.ad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public class PhoneUtil {

	private static int[] gsm_types = new int[]{TelephonyManager.NETWORK_TYPE_GPRS
    												                        ,TelephonyManager.NETWORK_TYPE_EDGE
    										     					        ,TelephonyManager.NETWORK_TYPE_HSDPA
    																		,TelephonyManager.NETWORK_TYPE_UMTS};
    
    private static int[] cdma_types = new int[]{TelephonyManager.NETWORK_TYPE_CDMA
                                                                                         ,TelephonyManager.NETWORK_TYPE_1xRTT
                                                                                         ,TelephonyManager.NETWORK_TYPE_EVDO_0
                                                                                         ,TelephonyManager.NETWORK_TYPE_EVDO_A};
	
	

	/**
	 * 
		*检测该包名所对应的应用是否存在
		* @param context
		* @param packageName
		* @return 
	 */
    public static boolean checkWhetherExists(Context context,String packageName){
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        boolean returnValue;
        if (packageInfo == null) {
            returnValue = false;
        } else {
            returnValue = true;
        }
        if(returnValue)
        {
        	Logger.i("existcheck", "exists");
        }
        else
        {
        	Logger.i("existcheck", "not exists");
        }
        return returnValue;
    }
    
    
    private static boolean isGsm(int network_type){
        return checkType(network_type, gsm_types);
    }
    
    private static boolean isCdma(int network_type){
        return checkType(network_type, cdma_types);
    }
    
    
    
    private static boolean checkType(int network_type , int[] types){
        boolean tg = false;
        for (int type : types) {
            if (network_type == type) {
                tg = true;
                break;
            }
        }
        return tg;
    }

    public static int getLac(TelephonyManager manager){
    	return getLac(manager, null);
    }
    
    public static int getLac(Context context){
    	return getLac(null, context);
    }
    
    private static int getLac(TelephonyManager manager, Context context){
    	if(manager == null)
    		manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	
    	
        //先判断网络模式，默认GSM模式;但是有情况下不得行，，统一采取双保险模式
        int network_type = manager.getNetworkType();
        Logger.i("getCellIDInfo-->        NetworkType = " + network_type);
        int phonetype = manager.getPhoneType(); 
        Logger.i("getCellIDInfo-->        phoneType = " + phonetype);
        int cellId = 0;
        if (isGsm(network_type)) {
        	
        	cellId = getGsmLac(manager);  
        }else if(isCdma(network_type)){
        	
        	cellId = getCDMALac(manager);            
        }else{

            cellId = getGsmLac(manager);
            if(cellId == 0){
            	
                cellId = getCDMALac(manager);
            }
            
        }
        
        return cellId;
    }
    
    
    private static int getCDMALac(TelephonyManager manager){
    	int r = 0;
	    try {                
	        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)manager.getCellLocation();
	        
	        if (cdmaCellLocation == null) {
	        	Logger.i("CdmaCellLocation is null!!!");
	        } else {
	            r = cdmaCellLocation.getSystemId();
	        }
	    } catch (Exception e) {
	    	Logger.e("cdmaCellLocation is " + e.getMessage());

	    }
	    return r;
    }
    
    private static int getGsmLac(TelephonyManager manager){
    	int r = 0;
	    try {
	        GsmCellLocation gsmCellLocation = (GsmCellLocation)manager.getCellLocation();
	        if (gsmCellLocation == null) {
	        	Logger.i("GsmCellLocation is null!!!");
	        } else {
	            r = gsmCellLocation.getLac();
	        }
	    } catch (Exception e) {
	    	Logger.e("GsmCellLocation is " + e.getMessage());
	    }
	    return r;
    }
        
    /**
     * 获取基站ID
     * @param context
     * @return
     */
    public static int getCellID(Context context) {
    	int r = 0;
        try {
	        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        //先判断网络模式，默认GSM模式;但是有情况下不得行，，统一采取双保险模式
	        int network_type = manager.getNetworkType();
	        if (isGsm(network_type)) {
	            GsmCellLocation gsmCellLocation = (GsmCellLocation)manager.getCellLocation();
	            if (gsmCellLocation != null) {
	                r = gsmCellLocation.getCid();
	            }
	        }
	        
	        //如果GSM未找到，或非GSM模式，再调用CDMA
	        if (r == 0 && isCdma(network_type)) {
	            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)manager.getCellLocation();
	            if (cdmaCellLocation != null) {
	                r = cdmaCellLocation.getBaseStationId();
	            }
	        }
	        
	        if(r == 0){
	        	GsmCellLocation gsmCellLocation = manager.getCellLocation() instanceof GsmCellLocation ? (GsmCellLocation)manager.getCellLocation() : null;
	            if (gsmCellLocation != null) {
	                r = gsmCellLocation.getCid();
	            }else{
	            	CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)manager.getCellLocation();
	                if (cdmaCellLocation != null) {
	                    r = cdmaCellLocation.getBaseStationId();
	                }
	            }
	        }
        } catch(Exception ex) {
        	r = 0;
        }
        return r;
    }
}
