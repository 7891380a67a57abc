/*
 * Record holding a database id, lNum, cbsize, two address strings, szKcode and status, with a
 * check for a blank address or szKcode.
 */
package com.yh.carcontrol.model.data;

public class NAVI_POI_STRUCT {
	
	public int dbStruct_id;
	public int lNum;
	public int    cbsize;
	public String address;
	public String realaddress;
	public String szKcode;
	public int    status;
	
	public NAVI_POI_STRUCT() {

	}

	/**
	 * Leaves dbStruct_id at 0; the seven-argument constructor below also sets it.
	 */
	public NAVI_POI_STRUCT(int lNum, int cbsize, String address, String realaddress, String szKcode, int status) {
		super();
		this.lNum = lNum;
		this.cbsize = cbsize;
		this.address = address;
		this.realaddress = realaddress;
		this.szKcode = szKcode;
		this.status = status;
	}

	public NAVI_POI_STRUCT(int struct_id, int lNum, int cbsize, String address, String realaddress, String szKcode, int status) {
		super();
		this.dbStruct_id = struct_id;
		this.lNum = lNum;
		this.cbsize = cbsize;
		this.address = address;
		this.realaddress = realaddress;
		this.szKcode = szKcode;
		this.status = status;
	}
	
	/***
	 * 判断当前地址是否为空
	 */
	public boolean isNaviPoiEmpty() {
        // address and szKcode must be non-null. Whitespace-only values count as empty: for
        // example, address "  " trims to "" and makes the result true even when szKcode is set.
        String tmpAddr = address.trim();
        String tmpKCode = szKcode.trim();

        if (tmpAddr.isEmpty() || tmpKCode.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

}
