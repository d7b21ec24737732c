package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A medicine found by the medicine search or barcode, as the server sends it (read with Gson,
 * so the field names are the keys): its name, maker, package, unit, the usual frequency and dose,
 * the amount of a package, whether the user takes it already, and its category.
 */
public class SearchMedicineItem implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String unit;
	private String specification;
	private int frequency;
	private String url;
	private int drugid;
	private String factory;
	private String restnum;
	private String dose;
	private boolean taking;
	private String category;
	private String categoryName;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public String getSpecification() {
		return specification;
	}

	public int getFrequency() {
		return frequency;
	}

	public String getUrl() {
		return url;
	}

	public int getDrugid() {
		return drugid;
	}

	public String getFactory() {
		return factory;
	}

	public String getRestnum() {
		return restnum;
	}

	public String getDose() {
		return dose;
	}

	public boolean isTaking() {
		return taking;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<SearchMedicineItem> CREATOR = new Creator<SearchMedicineItem>() {
		@Override
		public SearchMedicineItem createFromParcel(Parcel in) {
			return (SearchMedicineItem) in.readSerializable();
		}

		@Override
		public SearchMedicineItem[] newArray(int size) {
			return new SearchMedicineItem[size];
		}
	};
}
