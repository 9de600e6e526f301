/*
 * A plain data holder for a terminal registration: province and city ids, manufacturer code,
 * terminal type, serial number, IMEI, license colour and number, and phone number. It has a getter
 * and setter for each field and no other logic.
 */
package com.talnetra.device.db;

public class RegistTerminal {
    /**
     * The fields have package access, so classes in this package can read and write them without
     * the setters. id is boxed and may be null, while the int fields default to 0.
     */
    Long id;
    int provinceId;
    int cityId;
    String manufacturerCode;  //制造商编号
    String terminType;
    String serialNum;
    String iMEI;
    int licenseColor;
    String licenseNum;
    String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }

    public int getLicenseColor() {
        return licenseColor;
    }

    public void setLicenseColor(int licenseColor) {
        this.licenseColor = licenseColor;
    }

    public String getIMEI() {
        return iMEI;
    }

    public void setIMEI(String iMEI) {
        this.iMEI = iMEI;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getTerminType() {
        return terminType;
    }

    public void setTerminType(String terminType) {
        this.terminType = terminType;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Assigns the arguments in declaration order. provinceId and cityId are adjacent ints, so
     * swapping them compiles without error.
     */
    public RegistTerminal(Long id, int provinceId, int cityId, String manufacturerCode, String terminType, String serialNum, String iMEI, int licenseColor, String licenseNum, String phoneNum) {
        this.id = id;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.manufacturerCode = manufacturerCode;
        this.terminType = terminType;
        this.serialNum = serialNum;
        this.iMEI = iMEI;
        this.licenseColor = licenseColor;
        this.licenseNum = licenseNum;
        this.phoneNum = phoneNum;
    }
    /**
     * Leaves id and every string null and the ints at 0 until the setters fill them.
     */
    public RegistTerminal() {
    }
}
