/*
 * Checks the app database that DatabaseManager sets up on Robolectric. It covers the tables and
 * triggers on create, account storage through AccountLoader, and the single UseLog row that a new
 * measurement produces. It also covers rules read by type, and an upgrade that keeps rows it
 * cannot read. Every test opens a fresh database and releases it afterwards, and the upgrade test
 * releases it itself before re-initialising with a newer version.
 */
package com.sellarel.mcloud.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.base.account.AccountLoader;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.data.CoreDatabaseHelper;
import com.sellarel.framework.data.DatabaseConfig;
import com.sellarel.framework.data.DatabaseConfig.LifecyclePhase;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.util.MeasureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Before
	public void open() {
		// init is expected to start from nothing, so any helper that is still open is released
		// first.
		DatabaseManager.release(); // an earlier test class may have left its own open
		DatabaseManager.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		DatabaseManager.release();
	}

	/**
	 * Lists the sqlite_master names of one kind, in lower case so that they compare with class
	 * simple names whatever their case.
	 */
	private static List<String> names(String type) {
		SQLiteDatabase db = DatabaseManager.getHelper().getReadableDatabase();
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{type});
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0).toLowerCase());
		}
		cursor.close();
		return names;
	}

	@Test
	public void createsEveryTableAndTheUseLogTriggers() {
		List<String> tables = names("table");
		// Every entity registered for creation must have a table named after its simple class
		// name.
		for (Class<?> table : DatabaseManager.createConfig(RuntimeEnvironment.getApplication()).getEntitiesOnCreate()) {
			assertTrue(table.getSimpleName(), tables.contains(table.getSimpleName().toLowerCase()));
		}
		List<String> triggers = names("trigger");
		assertTrue(triggers.contains("trigger_insert_bloodpressure"));
		assertTrue(triggers.contains("trigger_insert_hemodialysis"));
	}

	@Test
	public void storesReadsAndUpdatesAnAccount() throws Exception {
		Account account = new Account();
		account.setId(42);
		account.setNickname("Ann");
		account.setPhone("13800000000");
		account.setPasswordUnEncoded("secret");
		Dao<Account, Integer> dao = DatabaseManager.getInstance().getDao(Account.class);
		dao.createOrUpdate(account);

		Account read = AccountLoader.loadAccountById(42);
		assertEquals("Ann", read.getNickname());
		// The credential check passes once a password has been set in plain form.
		assertTrue(read.checkCredential());

		read.setNickname("Anna");
		dao.createOrUpdate(read);
		assertEquals("Anna", AccountLoader.loadAccountById(42).getNickname());
		// An id with no row gives null, not an exception.
		assertNull(AccountLoader.loadAccountById(43));
	}

	@Test
	public void aNewMeasurementIsLoggedOnceInUseLog() throws Exception {
		Account account = new Account();
		account.setId(7);
		// The contact person is stored too, because the log records its id as the agent.
		DatabaseManager.getInstance().<Dao<Account, Integer>, Account>getDao(Account.class).createOrUpdate(account);
		ContactPerson person = new ContactPerson();
		person.setContactPersonID(9);
		DatabaseManager.getInstance().<Dao<ContactPerson, Integer>, ContactPerson>getDao(ContactPerson.class).create(person);

		BloodPressure bp = new BloodPressure();
		bp.setBelongAccount(account);
		bp.setBelongContactPerson(person);
		bp.setHigh(128f);
		bp.setLow(82f);
		// The UID is made from 1700000000000 ms, and the log time below is that value in seconds,
		// 1700000000.
		bp.setMeasureUID(MeasureUtil.createMeasureUID(1700000000000L));
		Dao<BloodPressure, Integer> bpDao = DatabaseManager.getInstance().getDao(BloodPressure.class);
		bpDao.create(bp);
		// an update is no new measurement
		bp.setReadme("after a walk");
		// The update must not add a second log row, since only insertion logs.
		bpDao.update(bp);

		List<UseLog> logs = DatabaseManager.getInstance().<Dao<UseLog, Integer>, UseLog>getDao(UseLog.class).queryForAll();
		assertEquals(1, logs.size());
		UseLog log = logs.get(0);
		assertEquals(UseLog.TYPE_RECORD_BP, log.getType());
		// The log data is the new row's id as a string.
		assertEquals(String.valueOf(bp.getId()), log.getData());
		assertEquals(1700000000L, log.getTime());
		assertEquals((long) person.getId(), log.getAgentId());
	}

	@Test
	public void rulesOfAKindLoadFromTheDatabase() throws Exception {
		Dao<Rule, Integer> dao = DatabaseManager.getInstance().getDao(Rule.class);
		Rule normal = new Rule();
		normal.setType("bp");
		normal.setState(0);
		normal.setMax1(139f);
		dao.create(normal);
		Rule other = new Rule();
		other.setType("bs");
		dao.create(other);

		BloodPressure bp = new BloodPressure();
		// A blood pressure reading loads only the rules of its own type, so the "bs" rule is left
		// out.
		List<Rule> rules = bp.getRulesCollects();
		assertEquals(1, rules.size());
		assertEquals(139f, rules.get(0).getMax1(), 0f);
		assertNotNull(Rule.queryByType("bs").get(0));
	}

	/** A table whose old rows the upgrade cannot read (an older table, short of today's columns) keeps them. */
	@Test
	public void rowsAnUpgradeCannotReadStayInTheirTable() throws Exception {
		SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
		// Replaces the table with an older layout that lacks today's columns, and leaves one row
		// in it.
		db.execSQL("DROP TABLE BloodSugar");
		db.execSQL("CREATE TABLE BloodSugar (id INTEGER PRIMARY KEY, value REAL)");
		db.execSQL("INSERT INTO BloodSugar VALUES (1, 5.6)");
		// Closing here makes the next init open the file again and see a higher version.
		DatabaseManager.release();

		// The higher version makes the helper run its upgrade path for the entities registered
		// under ON_UPGRADE.
		DatabaseConfig next = new DatabaseConfig(DatabaseManager.DATABASE_NAME, DatabaseManager.DATABASE_VERSION + 1,
				RuntimeEnvironment.getApplication());
		next.registerEntity(BloodSugar.class, LifecyclePhase.ON_CREATE);
		next.registerEntity(BloodSugar.class, LifecyclePhase.ON_UPGRADE);
		HashMap<Class<?>, String> caches = new HashMap<>();
		// BloodSugar is paired with its cache class for the upgrade.
		caches.put(BloodSugar.class, BloodSugarCache.class.getName());
		CoreDatabaseHelper.init(RuntimeEnvironment.getApplication(), next, caches, new SparseArray<List<Class<?>>>());
		Cursor rows = DatabaseManager.getHelper().getReadableDatabase().rawQuery("SELECT * FROM BloodSugar", null);
		// The old row is still in the table after the upgrade.
		assertEquals(1, rows.getCount());
		rows.close();
	}
}
