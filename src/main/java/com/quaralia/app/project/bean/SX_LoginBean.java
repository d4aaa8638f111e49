package com.quaralia.app.project.bean;

/**
 * The user the SMS login returns.
 */
public class SX_LoginBean {
    private String userguid;
    private String address;
    private String unitcode;
    private String idname;
    private String idnumber;
    private String telephone;
    private String isrenzheng;
    private String danweiname;

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getIsrenzheng() {
        return isrenzheng;
    }

    public void setIsrenzheng(String isrenzheng) {
        this.isrenzheng = isrenzheng;
    }

    public String getDanweiname() {
        return danweiname;
    }

    public void setDanweiname(String danweiname) {
        this.danweiname = danweiname;
    }
}
