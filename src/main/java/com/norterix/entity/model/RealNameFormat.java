/*
 * Holds real-name certification data: whether certification exists, whether it may be updated, an
 * int credential type, the real name and the credential number. The booleans start false and the
 * strings start null.
 */
package com.norterix.entity.model;

public class RealNameFormat {
    private boolean IsCertification;
    private int CredentialType;

    /**
     * The boolean field IsCertification is exposed as isCertification and setCertification,
     * without repeating the Is.
     */
    public boolean isCertification() {
        return IsCertification;
    }

    public void setCertification(boolean certification) {
        IsCertification = certification;
    }

    public int getCredentialType() {
        return CredentialType;
    }

    public void setCredentialType(int credentialType) {
        CredentialType = credentialType;
    }

    public boolean isCanUpdateCertification() {
        return CanUpdateCertification;
    }

    public void setCanUpdateCertification(boolean canUpdateCertification) {
        CanUpdateCertification = canUpdateCertification;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getCredentialNo() {
        return CredentialNo;
    }

    public void setCredentialNo(String credentialNo) {
        CredentialNo = credentialNo;
    }

    private boolean CanUpdateCertification;
    private String RealName;
    private String CredentialNo;
}
