/*
 * Static helpers for the car and phone screens: checking an ID against a car list, masking a phone
 * number and recognising the product's Bluetooth device names.
 */
package com.yh.carcontrol.utils;

import com.yh.carcontrol.database.bean.Car;

import java.util.ArrayList;

public class Tools {


    /**
     *
     * @param carJsonCarInfos json获取的车辆列表
     * @param id  在线的车辆列表
     * @return  判断车是否在线
     */
    public static boolean isCarOnline(ArrayList<Car> carJsonCarInfos,String id){
        if(carJsonCarInfos == null || id ==null ){
            return false;
        }
        if(carJsonCarInfos.size() > 0){
            for(int i = 0;i<carJsonCarInfos.size();i++){
                // Matches when the car's did is a substring of id. The match is moved to index 0:
                // inserting at the front shifts the old entry to i+1, and that copy is then
                // removed.
                if(id.contains( carJsonCarInfos.get(i).getDid())){
                    carJsonCarInfos.add(0,carJsonCarInfos.get(i));
                    carJsonCarInfos.remove(i+1);
                    return true;
                }
            }
        }
        return false;
    }
    
    public static String hideMiddleFourNum(String phone){
			String formatPhone = phone;
			if(Utils.getUtilsInstance().isMobileNum(phone)){	
				// Example: 13812345678 becomes 138****5678.
				formatPhone = phone.substring(0, 3) + "****" + phone.substring(7);
			}
        return formatPhone;
    }

    public static boolean isYHBluetooth(String bluetoothName){
        boolean isYH = false;
        // True only for names of exactly 8 characters that start with YHBT.
        if(bluetoothName.length() == 8){
            String tempStr = bluetoothName.substring(0, 4);
            if("YHBT".equals(tempStr)){
                isYH = true;
            }
        }
        return isYH;
    }

}
