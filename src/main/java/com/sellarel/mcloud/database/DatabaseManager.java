/*
 * Builds the database configuration, hands it to CoreDatabaseHelper, and then serves Dao objects
 * from that helper. createConfig registers UseLog first, then seventeen plain tables, then
 * fourteen measure tables, each paired with an after-insert trigger through logInserts.
 * DatabaseManager keeps no state of its own: the singleton and getDao only delegate to
 * CoreDatabaseHelper, so init has to run before any Dao is asked for. init and release are
 * synchronized on the class, so neither can run while the other is in progress.
 */
package com.sellarel.mcloud.database;

import android.content.Context;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.data.CoreDatabaseHelper;
import com.sellarel.framework.data.DatabaseConfig;
import com.sellarel.framework.data.DatabaseConfig.LifecyclePhase;
import com.sellarel.framework.data.TriggerOperation;
import com.sellarel.framework.data.TriggerTime;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.data.bean.dbtable.AlarmClockEntity;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.data.bean.dbtable.Clock;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.DefAlarmConfiguration;
import com.sellarel.mcloud.data.bean.dbtable.DeviceKeyInfo;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.data.bean.dbtable.Labeling;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * The app's local database: its name, version, tables and the triggers that log each new
 * measurement in UseLog (ECG segments get no log entry: home lists the records they belong to).
 * init(Context) opens it through CoreDatabaseHelper, which creates the
 * tables and triggers on first open.
 */
public final class DatabaseManager {

	public static final String DATABASE_NAME = "mcloud.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Created eagerly when the class loads. It has no fields, so it only gives callers an object
	 * to call getDao on.
	 */
	private static final DatabaseManager instance = new DatabaseManager();

	private DatabaseManager() {
	}

	/** Opens the database; later calls do nothing until release(). */
	public static synchronized void init(Context context) {
		// The helper gets the application context rather than whichever component called init. The
		// map and sparse array are passed as freshly created, with nothing put in them here.
		CoreDatabaseHelper.init(context.getApplicationContext(), createConfig(context),
				new HashMap<Class<?>, String>(), new SparseArray<List<Class<?>>>());
	}

	/** Closes the database. */
	public static synchronized void release() {
		CoreDatabaseHelper.release();
	}

	/**
	 * Every class registered here gets LifecyclePhase.ON_CREATE. A new table must be added either
	 * to the loop or through logInserts, or the helper will not know it.
	 */
	static DatabaseConfig createConfig(Context context) {
		DatabaseConfig config = new DatabaseConfig(DATABASE_NAME, DATABASE_VERSION, context);
		// UseLog first: the measure tables' insert triggers write into it.
		config.registerEntity(UseLog.class, LifecyclePhase.ON_CREATE);
		for (Class<?> table : new Class<?>[]{Account.class, ContactPerson.class, Subscribe.class, Rule.class,
				Labeling.class, CacheData.class, AlarmClockEntity.class, Clock.class, DefAlarmConfiguration.class,
				DeviceKeyInfo.class, UploadEntity.class, Recommendation.class, Assignment.class, NotifyMessage.class, Message.class, MessageSession.class,
				EcgSegment.class}) {
			config.registerEntity(table, LifecyclePhase.ON_CREATE);
		}
		// Each measure table carries its own UseLog type. For example, inserting a BloodPressure
		// row fires its trigger with UseLog.TYPE_RECORD_BP, and inserting a Record row uses
		// TYPE_RECORD_ECG.
		logInserts(config, BloodPressure.class, UseLog.TYPE_RECORD_BP);
		logInserts(config, BloodOxygen.class, UseLog.TYPE_RECORD_OXY);
		logInserts(config, EarTemperature.class, UseLog.TYPE_RECORD_ET);
		logInserts(config, BloodSugar.class, UseLog.TYPE_RECORD_BS);
		logInserts(config, FetalHeart.class, UseLog.TYPE_RECORD_FH);
		logInserts(config, Record.class, UseLog.TYPE_RECORD_ECG);
		logInserts(config, BloodOxygenLong.class, UseLog.TYPE_RECORD_OXYL);
		logInserts(config, FetalMovement.class, UseLog.TYPE_RECORD_FM);
		logInserts(config, WeightEntity.class, UseLog.TYPE_RECORD_WEIGHT);
		logInserts(config, Urinalysis.class, UseLog.TYPE_RECORD_ULS);
		logInserts(config, CheckListFactor.class, UseLog.TYPE_RECORD_CHECK_LIST);
		logInserts(config, UrinaryProduction.class, UseLog.TYPE_RECORD_UP);
		logInserts(config, Extraneal.class, UseLog.TYPE_RECORD_DF);
		logInserts(config, Hemodialysis.class, UseLog.TYPE_RECORD_HD);
		return config;
	}

	/**
	 * Registers the table and adds its AFTER INSERT trigger with useLogType in the same step, so a
	 * table added through here always gets its log trigger. Updates and deletes get no trigger.
	 */
	private static void logInserts(DatabaseConfig config, Class<?> table, int useLogType) {
		config.registerEntity(table, LifecyclePhase.ON_CREATE);
		config.addTrigger(table, TriggerTime.AFTER, TriggerOperation.INSERT, useLogType);
	}

	public static CoreDatabaseHelper getHelper() {
		return CoreDatabaseHelper.getInstance();
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	/** The Dao of a registered table; null for a class that is not one. */
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		// Looks the Dao up on the helper on every call; nothing is cached here.
		return getHelper().getDao(clazz);
	}
}
