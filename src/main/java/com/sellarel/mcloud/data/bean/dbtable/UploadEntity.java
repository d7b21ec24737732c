package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;

/**
 * A file waiting to be uploaded for a record: the local file, the record it belongs to (-1 while
 * it belongs to none yet), its kind and the upload state.
 */
@DatabaseTable(tableName = "UploadEntity")
public class UploadEntity extends BaseIdDatabaseContent<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "file_name")
	private String fileName;
	@DatabaseField(columnName = "file_local_address")
	private String localFilePath;
	@DatabaseField(columnName = "local_record_id")
	private long localRecordId = -1;
	@DatabaseField(columnName = "upload_state")
	private int state;
	@DatabaseField(columnName = "type")
	private int type;
	/** The class of the record the file belongs to. */
	@DatabaseField(columnName = "declare_clazz")
	private String declareClazz;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public long getLocalRecordId() {
		return localRecordId;
	}

	public void setLocalRecordId(long localRecordId) {
		this.localRecordId = localRecordId;
	}

	/** -1 waiting (or failed, to be tried again), 1 uploading, 2 uploaded. */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeclareClazz() {
		return declareClazz;
	}

	public void setDeclareClazz(String declareClazz) {
		this.declareClazz = declareClazz;
	}
}
