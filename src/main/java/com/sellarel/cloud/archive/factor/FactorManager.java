/*
 * Keeps a catalog of check items, each a code and a drawable icon, and turns an account's
 * management-scheme code into an ordered list of those items. The singleton's constructor fills
 * itemMap with the CUSTOM, OTHER and case-history entries, then the general items, then the
 * prenatal and infection items, and keeps the first entry seen for each code. getSelectedItems
 * reads the scheme from AccountSettings and picks a fixed code group. It writes that group back
 * into AccountSettings as the checked inspections, then resolves the codes against allItems in
 * group order, so each call both reads and overwrites account state.
 */
package com.sellarel.cloud.archive.factor;

import android.text.TextUtils;

import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FactorManager {

	/**
	 * General items in the order initAllItems adds them; filterByAccountCodes searches this list,
	 * not itemMap.
	 */
	private List<CheckItemInfo> allItems = new ArrayList<CheckItemInfo>();

	/**
	 * Like customItem and otherItem, this entry goes into itemMap but never into allItems, so
	 * filterByAccountCodes never returns it.
	 */
	public CheckItemInfo caseHistoryItem = new CheckItemInfo("BINGLI", R.drawable.icon_bilidan);
	private static FactorManager instance;
	public CheckItemInfo customItem = new CheckItemInfo("CUSTOM",
			R.drawable.bgd_other);
	public CheckItemInfo otherItem = new CheckItemInfo("OTHER", R.drawable.ic_others);

	// 其中Map中的key是不会重复的，Map中的value会重复，也就是说一个key对应一个value
	public Map<String, CheckItemInfo> itemMap = new HashMap<String, CheckItemInfo>();
	/**
	 * Filled only by the constructor; callers reach these entries only through itemMap.
	 */
	private List<CheckItemInfo> prenatalItems = new ArrayList<CheckItemInfo>();
	private List<CheckItemInfo> infectionItems = new ArrayList<CheckItemInfo>();

	/**
	 * Created lazily on the first call; later calls return the same object and its shared lists
	 * and map.
	 */
	public static FactorManager getInstance() {
		if (instance == null) {
			instance = new FactorManager();
		}
		return instance;
	}

	private FactorManager() {
		// 在这里，作为分析项目的列表，应该只维护一个，所以在初始化之前，清空列表。
		itemMap.clear();
		allItems.clear();

		addCustomAndOther();
		addCaseHistory();
		// initAllItems must run before initInfectionItems: HIVAB, TPPAAB and TF appear in both,
		// and the map keeps whichever instance arrives first.
		initAllItems();

		initPrenatalItems();// 孕检项目
		initInfectionItems();// 传染病项目
	}

	/**
	 * 获取项目列表。
	 */
	public Map<String, CheckItemInfo> getItemMap() {
		// The map is public, so a caller may have emptied it; this refill restores the fixed and
		// general items but not the prenatal or infection items.
		if (itemMap.isEmpty()) {
			addCustomAndOther();
			addCaseHistory();
			initAllItems();
		}

		return itemMap;
	}

	public List<CheckItemInfo> getAllItems() {
		// Refills only when the list is empty; the map keeps its existing entries for codes
		// already present.
		if (allItems.isEmpty()) {
			initAllItems();
		}
		return allItems;
	}

	/**
	 * 取得所有被选择的Items：按账户的管理方案编码加载预定义分组，并把分组的codes写回账户设置。
	 */
	public List<CheckItemInfo> getSelectedItems() {
		AccountSettings asKit = AccountSettings.getInstance();
		String manageSchemeMode = asKit.getManageScheme();
		List<String> logicList = asKit.getCheckedInspect();

		List<CheckItemInfo> itemsSelected = null;
		// Either branch ends in the same loadGroupByCode call, so the returned list depends only
		// on the scheme code. A null or empty scheme falls through to the default group.
		if (!TextUtils.isEmpty(manageSchemeMode) && (logicList != null && !logicList.isEmpty())) {
			itemsSelected = new ArrayList<CheckItemInfo>();
			itemsSelected.clear();

			itemsSelected = loadGroupByCode(manageSchemeMode);

		} else {
			itemsSelected = loadGroupByCode(manageSchemeMode);
		}

		return itemsSelected;
	}

	/**
	 * 返回存在allItems中的，账户已选codes对应的项目，顺序与codes一致。
	 */
	private List<CheckItemInfo> filterByAccountCodes() {
		List<CheckItemInfo> defaultList = new ArrayList<CheckItemInfo>();
		AccountSettings as = AccountSettings.getInstance();
		// Codes come from AccountSettings, which the calling loadGroup method has just
		// overwritten. A code with no match in allItems is skipped, so the result can be shorter
		// than the code list.
		for (String s : as.getCheckedInspect()) {
			for (CheckItemInfo ci : getAllItems()) {
				// The break keeps only the first item with a matching code, and the output follows
				// code order, not allItems order.
				if (TextUtils.equals(s, ci.getCode())) {
					defaultList.add(ci);
					break;
				}
			}
		}

		return defaultList;
	}

	private List<CheckItemInfo> loadGroupA() {
		List<String> codes = new ArrayList<String>();
		// The leading scheme letter is not an item code in allItems, so filterByAccountCodes drops
		// it. For group B, 10 codes give 9 items.
		codes.add("A");
		codes.add("RB");
		codes.add("BB");
		codes.add("RF");
		codes.add("LF");
		codes.add("DIEL");
		codes.add("RT");
		// Groups E, F and G repeat these same codes after their leading letter.
		codes.add("QT24UP");
		codes.add("FK");
		codes.add("CSA");
		codes.add("RAPA");
		codes.add("BKV");
		codes.add("PTH");
		codes.add("MPA");
		codes.add("BL");
		codes.add("ACPD");
		codes.add("GHB");
		// Must come before filterByAccountCodes, which reads the codes back from AccountSettings.
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	private List<CheckItemInfo> loadGroupB() {
		List<String> codes = new ArrayList<String>();
		// Groups C and D and the default group use this same list after the leading marker.
		codes.add("B");
		codes.add("RB");
		codes.add("BB");
		codes.add("RT");
		codes.add("RF");
		codes.add("LF");
		codes.add("BL");
		codes.add("DIEL");
		codes.add("GHB");
		codes.add("QT24UP");
		// Replaces whatever inspections the account had checked with this group.
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	private List<CheckItemInfo> loadGroupC() {
		List<String> codes = new ArrayList<String>();
		codes.add("C");
		codes.add("RB");
		codes.add("BB");
		codes.add("RT");
		codes.add("RF");
		codes.add("LF");
		codes.add("BL");
		codes.add("DIEL");
		codes.add("GHB");
		codes.add("QT24UP");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	private List<CheckItemInfo> loadGroupD() {
		List<String> codes = new ArrayList<String>();
		codes.add("D");
		codes.add("RB");
		codes.add("BB");
		codes.add("RT");
		codes.add("RF");
		codes.add("LF");
		codes.add("BL");
		codes.add("DIEL");
		codes.add("GHB");
		codes.add("QT24UP");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	private List<CheckItemInfo> loadGroupE() {
		List<String> codes = new ArrayList<String>();
		codes.add("E");
		codes.add("RB");
		codes.add("BB");
		codes.add("RF");
		codes.add("LF");
		codes.add("DIEL");
		codes.add("RT");
		codes.add("QT24UP");
		codes.add("FK");
		codes.add("CSA");
		codes.add("RAPA");
		codes.add("BKV");
		codes.add("PTH");
		codes.add("MPA");
		codes.add("BL");
		codes.add("ACPD");
		codes.add("GHB");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	private List<CheckItemInfo> loadGroupF() {
		List<String> codes = new ArrayList<String>();
		codes.add("F");
		codes.add("RB");
		codes.add("BB");
		codes.add("RF");
		codes.add("LF");
		codes.add("DIEL");
		codes.add("RT");
		codes.add("QT24UP");
		codes.add("FK");
		codes.add("CSA");
		codes.add("RAPA");
		codes.add("BKV");
		codes.add("PTH");
		codes.add("MPA");
		codes.add("BL");
		codes.add("ACPD");
		codes.add("GHB");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	public List<CheckItemInfo> loadGroupG() {
		List<String> codes = new ArrayList<String>();
		codes.add("G");
		codes.add("RB");
		codes.add("BB");
		codes.add("RF");
		codes.add("LF");
		codes.add("DIEL");
		codes.add("RT");
		codes.add("QT24UP");
		codes.add("FK");
		codes.add("CSA");
		codes.add("RAPA");
		codes.add("BKV");
		codes.add("PTH");
		codes.add("MPA");
		codes.add("BL");
		codes.add("ACPD");
		codes.add("GHB");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	public List<CheckItemInfo> loadGroupH() {
		List<String> codes = new ArrayList<String>();
		// All 18 codes after H have entries in allItems, so this group resolves to 18 items.
		codes.add("H");
		codes.add("RB");
		codes.add("BB");
		codes.add("XJMP");
		codes.add("DIEL");
		codes.add("BCF");
		codes.add("NDBDY");
		codes.add("ACPD");
		codes.add("CRP");
		codes.add("TF");
		codes.add("GHB");
		codes.add("NNT");
		codes.add("NGU");
		codes.add("RF");
		codes.add("LF");
		codes.add("RT");
		codes.add("DBYX");
		codes.add("TPPAAB");
		codes.add("HIVAB");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	public List<CheckItemInfo> loadGroupI() {
		List<String> codes = new ArrayList<String>();
		codes.add("I");
		codes.add("RB");
		codes.add("RT");
		// FR, DBPY, YGLDB, HBV-DNA, CMV, PPDPS and PPDKT come from the later part of allItems,
		// several of them with the generic icon.
		codes.add("FR");
		codes.add("DBPY");
		codes.add("LF");
		codes.add("RF");
		codes.add("YGLDB");
		codes.add("HBV-DNA");
		codes.add("CMV");
		codes.add("PPDPS");
		codes.add("PPDKT");
		codes.add("ACPD");
		codes.add("CRP");
		codes.add("XC");
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	public List<CheckItemInfo> loadGroupJ() {
		List<String> codes = new ArrayList<String>();
		codes.add("J");
		codes.add("BB");
		// TLDB and XQTDB exist in allItems only with the generic icon.
		codes.add("TLDB");
		codes.add("GHB");
		codes.add("XQTDB");
		codes.add("RB");
		codes.add("RT");
		codes.add("FR");
		codes.add("LF");
		codes.add("RF");

		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	private List<CheckItemInfo> loadDefaultGroup() {
		List<String> codes = new ArrayList<String>();
		// This marker has no item, so the default group resolves to the same 9 items as group B.
		codes.add("--");
		codes.add("RB");
		codes.add("BB");
		codes.add("RT");
		codes.add("RF");
		codes.add("LF");
		codes.add("BL");
		codes.add("DIEL");
		codes.add("GHB");
		codes.add("QT24UP");
		
		AccountSettings.getInstance().setCheckedInspect(codes);
		return filterByAccountCodes();
	}

	/**
	 * TextUtils.equals accepts null, so a null scheme matches no letter and takes the default
	 * branch; any value other than A to J does the same.
	 */
	private List<CheckItemInfo> loadGroupByCode(String managerSchemeMode) {
		List<CheckItemInfo> groupByLogicResult = null;

		// 从预定义的方案中获取结果。为 A 到 J，或 --
		// A
		if (TextUtils.equals(managerSchemeMode, "A")) {
			groupByLogicResult = loadGroupA();
		}
		// B
		else if (TextUtils.equals(managerSchemeMode, "B")) {
			groupByLogicResult = loadGroupB();
		}
		// C
		else if (TextUtils.equals(managerSchemeMode, "C")) {
			groupByLogicResult = loadGroupC();
		}
		// D
		else if (TextUtils.equals(managerSchemeMode, "D")) {
			groupByLogicResult = loadGroupD();
		}
		// E
		else if (TextUtils.equals(managerSchemeMode, "E")) {
			groupByLogicResult = loadGroupE();
		}
		// F
		else if (TextUtils.equals(managerSchemeMode, "F")) {
			groupByLogicResult = loadGroupF();
		}
		// G
		else if (TextUtils.equals(managerSchemeMode, "G")) {
			groupByLogicResult = loadGroupG();
		}
		// H
		else if (TextUtils.equals(managerSchemeMode, "H")) {
			groupByLogicResult = loadGroupH();
		}
		// I
		else if (TextUtils.equals(managerSchemeMode, "I")) {
			groupByLogicResult = loadGroupI();
		}
		// J
		else if (TextUtils.equals(managerSchemeMode, "J")) {
			groupByLogicResult = loadGroupJ();
		}
		// 默认方案：
		else {
			// The default group also writes its codes into AccountSettings, so an unknown scheme
			// still replaces the checked inspections.
			groupByLogicResult = loadDefaultGroup();
		}
		return groupByLogicResult;
	}

	private void addCaseHistory() {
		// The containsKey checks make these additions idempotent, which lets getItemMap call them
		// again after the map was emptied.
		if (!itemMap.containsKey(caseHistoryItem.getCode())) {
			itemMap.put(caseHistoryItem.getCode(), caseHistoryItem);
		}
	}

	private void addCustomAndOther() {
		if (!itemMap.containsKey(customItem.getCode())) {
			itemMap.put(customItem.getCode(), customItem);
		}
		if (!itemMap.containsKey(otherItem.getCode())) {
			itemMap.put(otherItem.getCode(), otherItem);
		}

	}

	/**
	 * 初始化所有检查项目，并加入itemMap。
	 */
	private void initAllItems() {
		// Clearing first keeps repeated calls from duplicating entries. Each call builds new
		// CheckItemInfo objects, while addToMap keeps older map entries, so after a rebuild the
		// list and the map can hold different objects for the same code.
		allItems.clear();

		// 血项目
		allItems.add(new CheckItemInfo("RB", R.drawable.jcd_ic_blood));

		// 生化项目
		allItems.add(new CheckItemInfo("BB", R.drawable.jcd_ic_bloodchemistry));

		// 免疫项目
		allItems.add(new CheckItemInfo("FK", R.drawable.jcd_ic_fk));
		allItems.add(new CheckItemInfo("CSA", R.drawable.jcd_ic_csa));
		allItems.add(new CheckItemInfo("RAPA", R.drawable.jcd_ic_rapa));

		// 尿常规
		allItems.add(new CheckItemInfo("RT", R.drawable.jcd_ic_urine));

		// PRA
		allItems.add(new CheckItemInfo("GRAD1", R.drawable.jcd_ic_pra));
		// GRAD1 and GRAD2 share one icon but stay separate entries because their codes differ.
		allItems.add(new CheckItemInfo("GRAD2", R.drawable.jcd_ic_pra));

		// CRP
		allItems.add(new CheckItemInfo("ACPD", R.drawable.jcd_ic_c_reaction));

		// 凝血四项
		allItems.add(new CheckItemInfo("BCF", R.drawable.jcd_ic_coagulation));

		// 血气分析
		allItems.add(new CheckItemInfo("BGA", R.drawable.jcd_ic_bloodgas));

		// 肿瘤项目
		allItems.add(new CheckItemInfo("TM", R.drawable.jcd_ic_tumor));

		// 乙肝
		allItems.add(new CheckItemInfo("HBS", R.drawable.jcd_ic_hepatitis));

		// abo血型
		allItems.add(new CheckItemInfo("BT", R.drawable.jcd_ic_abo));

		// 大便常规
		allItems.add(new CheckItemInfo("FR", R.drawable.jcd_ic_stool));

		// 甲状旁腺素
		allItems.add(new CheckItemInfo("PTH", R.drawable.jcd_ic_pth));

		// BKV病毒
		allItems.add(new CheckItemInfo("BKV", R.drawable.jcd_ic_bkv));

		// HBV-DNA
		allItems.add(new CheckItemInfo("HBV-DNA", R.drawable.jcd_ichepatitisb));

		// 霉酚酸
		allItems.add(new CheckItemInfo("MPA", R.drawable.jcd_ic_meifensuan));

		// 肾功能
		allItems.add(new CheckItemInfo("RF", R.drawable.jcd_ic_shengongneng));

		// 肝功能
		allItems.add(new CheckItemInfo("LF", R.drawable.jcd_ic_gangongneng));

		// 血脂
		allItems.add(new CheckItemInfo("BL", R.drawable.jcd_ic_xuezhi));

		// 糖化血红蛋白
		allItems.add(new CheckItemInfo("GHB", R.drawable.ft_ic_tanghuaxuehong));

		// 微球蛋白
		allItems.add(new CheckItemInfo("B2P", R.drawable.ft_ic_weiqiudanbai));

		// 转铁蛋白
		allItems.add(new CheckItemInfo("TRF-PA", R.drawable.ft_ic_zhuantiedaibai));

		// 铁三项
		allItems.add(new CheckItemInfo("TSX", R.drawable.ft_ic_tiesanxiang));

		// 常规
		allItems.add(new CheckItemInfo("CGSX", R.drawable.ft_ic_changgui));

		// 尿白蛋白
		allItems.add(new CheckItemInfo("UPCB", R.drawable.ft_ic_niaodanbai));

		// 腹水常规
		allItems.add(new CheckItemInfo("ARC", R.drawable.ft_ic_fushui));

		// 腹透液常规
		allItems.add(new CheckItemInfo("CBP", R.drawable.ft_ic_futouye));

		// VD
		allItems.add(new CheckItemInfo("VD", R.drawable.icon_25oh_vd));

		// 尿蛋白定量
		allItems.add(new CheckItemInfo("QT24UP", R.drawable.bgd_ndbdl));

		// D二聚体
		allItems.add(new CheckItemInfo("DIEL", R.drawable.bgd_djz));

		// TF
		allItems.add(new CheckItemInfo("TF", R.drawable.checklist_ic_tf));

		// 梅毒
		allItems.add(new CheckItemInfo("TPPAAB", R.drawable.checklist_ic_tppaab));

		// HIV
		allItems.add(new CheckItemInfo("HIVAB", R.drawable.checklist_ic_hivab));

		// 以下项目使用通用图标
		allItems.add(new CheckItemInfo("XJMP", R.drawable.bgd_other));
		// These items use the same generic icon as customItem.
		allItems.add(new CheckItemInfo("NDBDY", R.drawable.bgd_other));
		allItems.add(new CheckItemInfo("NNT", R.drawable.bgd_other));
		allItems.add(new CheckItemInfo("NGU", R.drawable.bgd_other));

		allItems.add(new CheckItemInfo("DBYX", R.drawable.bgd_other));

		allItems.add(new CheckItemInfo("DBPY", R.drawable.bgd_other));

		allItems.add(new CheckItemInfo("YGLDB", R.drawable.bgd_other));

		// CMV
		allItems.add(new CheckItemInfo("CMV", R.drawable.bgd_other));

		// PPDPS
		allItems.add(new CheckItemInfo("PPDPS", R.drawable.bgd_other));
		allItems.add(new CheckItemInfo("PPDKT", R.drawable.bgd_other));

		allItems.add(new CheckItemInfo("XC", R.drawable.bgd_other));

		allItems.add(new CheckItemInfo("TLDB", R.drawable.bgd_other));
		allItems.add(new CheckItemInfo("XQTDB", R.drawable.bgd_other));

		// C反应蛋白
		allItems.add(new CheckItemInfo("CRP", R.drawable.bgd_other));

		// 心电图
		allItems.add(new CheckItemInfo("ECG", R.drawable.icon_ecg));

		// 超声心动图 （简称：心超）
		allItems.add(new CheckItemInfo("UCG", R.drawable.icon_xinchao));

		// 颈部血管超声
		allItems.add(new CheckItemInfo("NVU", R.drawable.jcd_ic_jingbuxueguanbichao));

		// 左上肢动脉血管超声
		allItems.add(new CheckItemInfo("LULAU", R.drawable.icon_zuoshangzhidongmai));

		// 左上肢静脉血管超声
		allItems.add(new CheckItemInfo("LUEVU", R.drawable.icon_zuoshangzhijingmai));

		// 右上肢动脉血管超声
		allItems.add(new CheckItemInfo("RULAU", R.drawable.icon_youshangzhidongmai));

		// 右上肢静脉血管超声
		allItems.add(new CheckItemInfo("RUEVU", R.drawable.icon_youshangzhijingmai));

		// 左下肢动脉血管超声
		allItems.add(new CheckItemInfo("LLEAU", R.drawable.icon_zuoxiazhidongmai));

		// 左下肢静脉血管超声
		allItems.add(new CheckItemInfo("LLEUV", R.drawable.icon_zuoxiazhijingmai));

		// 右下肢动脉血管超声
		allItems.add(new CheckItemInfo("RLEAU", R.drawable.icon_youxiazhidongmai));

		// 右下肢静脉血管超声
		allItems.add(new CheckItemInfo("RLEVU", R.drawable.icon_youxiazhijingmai));

		// 胸部正位X线
		allItems.add(new CheckItemInfo("CXR", R.drawable.icon_xiongpian));

		// 胸部CT（薄层）
		allItems.add(new CheckItemInfo("LCT", R.drawable.icon_feipian));

		// 胸部CT（增强）
		allItems.add(new CheckItemInfo("PECT", R.drawable.icon_feipianzengqiang));

		// 肝胆胰脾超声
		allItems.add(new CheckItemInfo("LGSPU", R.drawable.icon_gandanpiyi));

		// 泌尿系超声
		allItems.add(new CheckItemInfo("USB", R.drawable.jcd_ic_miniaoxibichao));

		allItems.add(new CheckItemInfo("RA", R.drawable.jcd_ic_ultrasound));

		// 腹部超声
		allItems.add(new CheckItemInfo("AU", R.drawable.icon_fubuchaosheng));

		// 胸水超声
		allItems.add(new CheckItemInfo("TU", R.drawable.icon_xiongshuichaosheng));

		// 头颅CT(增强)
		allItems.add(new CheckItemInfo("HDCT", R.drawable.icon_toulu));

		// 头颅MRI(增强)
		allItems.add(new CheckItemInfo("HMRI", R.drawable.icon_toulumri));

		// 颈部及腋下淋巴结超声
		allItems.add(new CheckItemInfo("UNALN", R.drawable.icon_jinbujiyexialinbajie));

		// 腹股沟淋巴结超声
		allItems.add(new CheckItemInfo("ILN", R.drawable.icon_fugugoulinbajie));

		// 肾动脉CT
		allItems.add(new CheckItemInfo("RACT", R.drawable.icon_shendongmai));

		// 肾静脉CT
		allItems.add(new CheckItemInfo("RVCT", R.drawable.icon_shenjingmai));

		// 磁共振尿路成像(MRU)
		allItems.add(new CheckItemInfo("MRU", R.drawable.icon_cigongzhenminiao));

		// CT尿路造影
		allItems.add(new CheckItemInfo("CTU", R.drawable.icon_ctiniaoluzaoying));

		allItems.add(new CheckItemInfo("PGECT", R.drawable.icon_jzpx_ect));

		// CTA
		allItems.add(new CheckItemInfo("EVCTA", R.drawable.icon_zzxg_cta));

		allItems.add(new CheckItemInfo("TCT", R.drawable.icon_jzx_ct));

		allItems.add(new CheckItemInfo("KUB", R.drawable.icon_fbltpp));

		allItems.add(new CheckItemInfo("SXRAY", R.drawable.icon_glxgx));

		allItems.add(new CheckItemInfo("PGCD", R.drawable.icon_jzpxcc));

		// Existing map entries for a code are not replaced, so calling this again adds only codes
		// that are missing.
		addToMap(allItems);

	}

	private void initPrenatalItems() {
		// Unlike initAllItems, this does not clear the list first, so a second call would add
		// duplicate list entries; the map would still keep the first ones.
		prenatalItems.add(new CheckItemInfo("NT", R.drawable.checklist_ic_nt));
		prenatalItems.add(new CheckItemInfo("ODAD", R.drawable.checklist_ic_odad));
		prenatalItems.add(new CheckItemInfo("BIS", R.drawable.checklist_ic_bis));
		prenatalItems.add(new CheckItemInfo("PAPP-A", R.drawable.checklist_ic_papp_a));
		addToMap(prenatalItems);
	}

	private void initInfectionItems() {
		infectionItems.add(new CheckItemInfo("HIVAB", R.drawable.checklist_ic_hivab));
		infectionItems.add(new CheckItemInfo("TPPAAB", R.drawable.checklist_ic_tppaab));
		infectionItems.add(new CheckItemInfo("TF", R.drawable.checklist_ic_tf));
		// OGCT is the only infection code not already in allItems; the other three keep their
		// allItems instances in the map.
		infectionItems.add(new CheckItemInfo("OGCT", R.drawable.checklist_ic_ogct));
		addToMap(infectionItems);
	}

	// 只加入itemMap中尚未存在的code
	private void addToMap(List<CheckItemInfo> items) {
		for (CheckItemInfo checkItemInfo : items) {
			// For example, HIVAB from allItems is put first, so the later infection-list HIVAB
			// fails this check and is skipped.
			if (!itemMap.containsKey(checkItemInfo.getCode())) {
				itemMap.put(checkItemInfo.getCode(), checkItemInfo);
			}
		}
	}

	public List<CheckItemInfo> getDefaultItems() {
		List<CheckItemInfo> result = new ArrayList<CheckItemInfo>();
		// Going through getItemMap refills the map if a caller emptied it, so the codes below are
		// present again.
		Map<String, CheckItemInfo> codeMap = getItemMap();
		// Map.get returns null for a missing code, so an entry removed from the public map appears
		// here as a null element. The list always has 9 entries in this fixed order, ending with
		// the CUSTOM item.
		result.add(codeMap.get("RB"));
		result.add(codeMap.get("BB"));
		result.add(codeMap.get("RT"));
		result.add(codeMap.get("RF"));
		result.add(codeMap.get("GHB"));
		result.add(codeMap.get("FK"));
		result.add(codeMap.get("CSA"));
		result.add(codeMap.get("RAPA"));
		result.add(codeMap.get("CUSTOM"));
		return result;
	}

	public List<String> getSelectedItemCodes() {
		// This call overwrites the account's checked inspections as a side effect. The scheme
		// letter never appears in the result because filterByAccountCodes drops it.
		List<CheckItemInfo> temp = getSelectedItems();
		List<String> result = new ArrayList<String>();
		for (CheckItemInfo checkItemInfo : temp) {
			result.add(checkItemInfo.getCode());
		}
		return result;
	}

}
