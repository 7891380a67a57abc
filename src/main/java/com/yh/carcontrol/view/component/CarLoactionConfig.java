/*
 * Builds the map's my-location display settings, using the car pin drawable as the marker in
 * normal mode with direction shown.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.yh.carcontrol.R;

public class CarLoactionConfig extends MyLocationConfiguration{

	public CarLoactionConfig(LocationMode locationMode,
			boolean enableDirection, BitmapDescriptor customMarker) {
		super(locationMode, enableDirection, customMarker);
	}
	
	/**
	 * The pin is scaled to 70 × 70 physical pixels whatever its source size or the screen density.
	 * Both bitmaps are recycled as soon as the descriptor is made.
	 */
	public static CarLoactionConfig create(Context context){
		int px = 70;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_car);
        Bitmap scaledbmp = Bitmap.createScaledBitmap(bmp, px, px, true);
        BitmapDescriptor desciptor = BitmapDescriptorFactory.fromBitmap(scaledbmp);
        bmp.recycle();
        scaledbmp.recycle();
        CarLoactionConfig config = new CarLoactionConfig(LocationMode.NORMAL, true, desciptor);
		return config;
	}

}
