/*
 * Read-only holder for the user returned by SMS login. Every field is a string exposed only
 * through a getter. Nothing in the class sets them, so they remain null unless filled by
 * reflection.
 */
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

    public String getAddress() {
        return address;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public String getIdname() {
        return idname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getIsrenzheng() {
        return isrenzheng;
    }

    public String getDanweiname() {
        return danweiname;
    }
}
