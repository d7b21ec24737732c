/*
 * Persists one log row through ORMLite in the UseLog table, holding a TEXT payload, an integer
 * type code, a time value and an agent id. The type constants are the codes stored in the type
 * column, and createHeader builds the one row kind whose type is TYPE_HEADER. The entity slot lets
 * callers attach an object to a row in memory.
 */
package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UseLog")
public class UseLog extends BasePagingContent {

	/**
	 * 0x1010 lies far above TYPE_RECORD_MAX (0x63), so a header never shares a code with the
	 * record types listed here.
	 */
	public static final int TYPE_HEADER = 0x1010;
	public static final int TYPE_RECORD_BP = 0x1;
	public static final int TYPE_RECORD_OXY = 0x2;
	public static final int TYPE_RECORD_ET = 0x3;
	public static final int TYPE_RECORD_BS = 0x4;
	public static final int TYPE_RECORD_FH = 0x5;
	public static final int TYPE_RECORD_ECG = 0x6;
	public static final int TYPE_RECORD_OXYL = 0x7;
	public static final int TYPE_RECORD_FM = 0x8;
	public static final int TYPE_RECORD_WEIGHT = 0x9;
	public static final int TYPE_RECORD_ULS = 0xD;
	public static final int TYPE_RECORD_UP = 0xE;

	public static final int TYPE_RECORD_CHECK_LIST = 0x3E;
	public static final int TYPE_RECORD_DF = 0x3F;
	public static final int TYPE_RECORD_HD = 0x40;

	public static final int TYPE_RECORD_ECG_SEGMENT = 0x3D;

	public static final int TYPE_RECORD_MAX = 0x63;

	private static final long serialVersionUID = -4438383949459788412L;

	public final static String NAME_FIELD_DATA = "data";

	public final static String NAME_FIELD_TYPE = "type";

	public final static String NAME_FIELD_TIME = "time";

	public final static String NAME_FIELD_AGENT = "agent";

	@DatabaseField(columnName = NAME_FIELD_DATA, columnDefinition = "TEXT")
	private String data;

	@DatabaseField(columnName = NAME_FIELD_TYPE)
	private Integer type;

	@DatabaseField(columnName = NAME_FIELD_TIME, defaultValue = "0")
	private Long time;

	// 此项不使用Ormlite管理
	private Object entity;
	@DatabaseField(columnName = NAME_FIELD_AGENT)
	private Long agentId;

	/**
	 * Each of these getters unboxes a wrapper field. Calling one whose field was never set, such
	 * as getAgentId on a header, throws NullPointerException.
	 */
	public long getTime() {
		return time;
	}

	public String getData() {
		return data;
	}

	public int getType() {
		return type;
	}

	public long getAgentId() {
		return agentId;
	}

	public void setEntity(Object obj) {
		this.entity = obj;
	}

	public Object getEntity() {
		return entity;
	}

	public static UseLog createHeader(long userId) {
		UseLog header = new UseLog();
		// The header keeps the user id in the time column, not a timestamp, and leaves data and
		// agentId unset.
		header.time = userId;
		header.type = TYPE_HEADER;
		return header;
	}

	@Override
	public String toString() {
		return "[ id:" + this.getId() + ", type: " + getType() + ", data: " + getData() + ", time: " + getTime() + " ]\n";
	}
}
