/*
 * Copies a Car into the RecentCar table; the copying constructor moves all thirteen stored fields
 * through the getters and setters. fromDevJson_2 parses the device JSON with Car.fromDevJson and
 * wraps the result, returning null when that gives null.
 */
package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Table;

@Table(name = "RecentCar")
public class RecentCar extends Car {

	/**
	 * Hides Car.fromDevJson, so a call through RecentCar yields a RecentCar, though its declared
	 * type is Car.
	 */
	public static Car fromDevJson(String json) {
		return fromDevJson_2(json);
	}

	public RecentCar() {
		super();
	}

	public RecentCar(Car car) {
		super();
		setId(car.getId());
		setBrand(car.getBrand());
		setBrandId(car.getBrandId());
		setConntime(car.getConntime());
		setDid(car.getDid());
		setIsFriendSee(car.getIsFriendSee());
		setOnline(car.isOnline());
		setIsOwner(car.getIsOwner());
		setMileage(car.getMileage());
		setSeries(car.getSeries());
		setSeriesId(car.getSeriesId());
		setArea(car.getArea());
		setNum(car.getNum());
	}

	public static RecentCar fromDevJson_2(String json) {
		Car car = Car.fromDevJson(json);
		RecentCar rcar = null;
		if (car != null) {
			rcar = new RecentCar(car);
		}
		return rcar;
	}
}
