/*
 * One medicine row as strings: name, price, quantity, category, the meficineUrl image link and its
 * id. Price and quantity are text, so a value such as 30 or per gram passes through unchanged and
 * any arithmetic needs parsing first; unset fields read as null.
 */
package com.norvino.Bean;

public class MedicineListBean {
	private String medicineName;
	private String medicinePrice;
	private String medicineQuantity;
	private String medicineCategory;
	/**
	 * The accessor names follow the meficineUrl spelling.
	 */
	private String meficineUrl;
	private String medicineId;

	public String getMedicineName() {
		return medicineName;
	}
	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}
	public String getMedicinePrice() {
		return medicinePrice;
	}
	public void setMedicinePrice(String medicinePrice) {
		this.medicinePrice = medicinePrice;
	}
	public String getMedicineQuantity() {
		return medicineQuantity;
	}
	public void setMedicineQuantity(String medicineQuantity) {
		this.medicineQuantity = medicineQuantity;
	}
	public String getMedicineCategory() {
		return medicineCategory;
	}
	public void setMedicineCategory(String medicineCategory) {
		this.medicineCategory = medicineCategory;
	}
	public String getMeficineUrl() {
		return meficineUrl;
	}
	public void setMeficineUrl(String meficineUrl) {
		this.meficineUrl = meficineUrl;
	}
	public String getMedicineId() {
		return medicineId;
	}
	public void setMedicineId(String medicineId) {
		this.medicineId = medicineId;
	}

}
