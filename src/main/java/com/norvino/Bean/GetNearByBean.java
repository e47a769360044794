/*
 * Carries one nearby request as strings: when it was made, the patient's id, name, mobile, image
 * and rating, the position as the longitute and latitute strings, the medicine, the order id and
 * its status. Coordinates stay text, so a caller must parse them before plotting, and no field is
 * checked or defaulted.
 */
package com.norvino.Bean;

public class GetNearByBean {
	private String timeStamp;
	private String patientId;
	private String patientName;
	private String longitute;
	private String latitute;
	private String medicine;
	private String mobileNumber;
	private String rating;
	private String patientImage;
	private String orderId;
	private String status;

	/**
	 * Timestamp, medicine, rating, image and status can be set here but have no getter in this
	 * class.
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getLongitute() {
		return longitute;
	}
	public void setLongitute(String longitute) {
		this.longitute = longitute;
	}
	public String getLatitute() {
		return latitute;
	}
	public void setLatitute(String latitute) {
		this.latitute = latitute;
	}
	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public void setPatientImage(String patientImage) {
		this.patientImage = patientImage;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
