/*
 * Builds the style for the map's own-location marker. A factory decodes the pin_user drawable,
 * scales it to 70x70 px and wraps it in a BitmapDescriptor. It returns a config in NORMAL mode
 * with the second flag set to true.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.yh.carcontrol.R;

public class UserLoactionConfig extends MyLocationConfiguration {
	
	public UserLoactionConfig(LocationMode arg0, boolean arg1,
			BitmapDescriptor arg2) {
		super(arg0, arg1, arg2);
	}
	
	public static UserLoactionConfig create(Context context){
		
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_user);
        	int px = 70;
     	Bitmap scaledbmp = Bitmap.createScaledBitmap(bmp, px, px, true);
		BitmapDescriptor  desciptor = BitmapDescriptorFactory.fromBitmap(scaledbmp);
		// Both bitmaps are recycled once the descriptor has been created from the scaled one.
		bmp.recycle();
		scaledbmp.recycle();
		UserLoactionConfig config = new UserLoactionConfig(LocationMode.NORMAL, true, desciptor);
		
		return config;
	}

}
