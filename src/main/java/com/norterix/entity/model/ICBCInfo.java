/*
 * Holds the five text values of an ICBC payment order behind plain accessors with no checks or
 * encoding: interface name and version, transaction data, merchant signature and certificate.
 */
package com.norterix.entity.model;

/**
 * The ICBC payment order that the server gives as pay data (JSON): what the ICBC SDK's pay request
 * takes.
 */
public class ICBCInfo {

    private String interfaceName;
    private String interfaceVersion;
    /**
     * Kept exactly as given; the class neither signs nor decodes it, so it must already be in the
     * form the pay request takes.
     */
    private String tranData;
    private String merSignMsg;
    private String merCert;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getTranData() {
        return tranData;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    public String getMerSignMsg() {
        return merSignMsg;
    }

    public void setMerSignMsg(String merSignMsg) {
        this.merSignMsg = merSignMsg;
    }

    public String getMerCert() {
        return merCert;
    }

    public void setMerCert(String merCert) {
        this.merCert = merCert;
    }
}
