/*
 * Holds one person's profile as plain strings: name, email, mobile, date of birth, address, image
 * URL and two proof-document ids. Nothing is parsed or checked, so a date of birth or a number is
 * kept exactly as given, and any field not yet set reads as null.
 */
package com.norvino.Bean;

public class GetDriverDetail {
	private String driverName;
	private String driverEmail;
	private String driverMobile;
	private String driverDOB;
	private String driverAddress;
	private String driverImageUrl;
	private String patientProofId;
	private String patientDocumentId;

	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDriverEmail() {
		return driverEmail;
	}
	public void setDriverEmail(String driverEmail) {
		this.driverEmail = driverEmail;
	}
	public String getDriverMobile() {
		return driverMobile;
	}
	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}
	public String getDriverDOB() {
		return driverDOB;
	}
	public void setDriverDOB(String driverDOB) {
		this.driverDOB = driverDOB;
	}
	/**
	 * Address and image URL have getters but no setter in this class, so they are read here and
	 * written only by code that sets the fields directly.
	 */
	public String getDriverAddress() {
		return driverAddress;
	}
	public String getDriverImageUrl() {
		return driverImageUrl;
	}
	public String getPatientProofId() {
		return patientProofId;
	}
	public void setPatientProofId(String patientProofId) {
		this.patientProofId = patientProofId;
	}
	public String getPatientDocumentId() {
		return patientDocumentId;
	}
	public void setPatientDocumentId(String patientDocumentId) {
		this.patientDocumentId = patientDocumentId;
	}

}
