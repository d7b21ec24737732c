/*
 * Searches the catalogue by name and hands a picked result to the add form. preLoadData reads the
 * starting keyword and the row type for recent searches and registers for EventBus, and onDestroy
 * unregisters. search() trims the field text, saves it to the recent searches, reloads them and
 * asks the presenter. Answers arrive as MedicineSearchEvent on the main thread and fill the list.
 * The adapter switches between the recent-search row type and 1001, and onMedicineSelected reads
 * the first row's type to decide whether a tap searches again or opens the form. keyword holds the
 * latest key searched and is used to drop answers for older keys.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.SearchMedicineAdapter;
import com.sellarel.medication.base.BaseMedicationActivity;
import com.sellarel.medication.databinding.ActivityMedicationSearchBinding;
import com.sellarel.medication.event.MedicineSearchEvent;
import com.sellarel.medication.model2.CodeSearchContract;
import com.sellarel.medication.model2.MedicineSearchByCode;
import com.sellarel.medication.util.SearchHistoryHelper;
import com.sellarel.widget.CleanableEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * Searches the medicine catalogue by name. Before a search the list shows the recent searches
 * (rows of the view type the caller passes); a result opens the detail form, and a name that is
 * not found can be added as typed. The screen closes with RESULT_OK once a medicine was added.
 */
public class ActivityMedicationSearch extends BaseMedicationActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, SearchMedicineAdapter.OnMedicineSelectedListener {

	/**
	 * Only REQUEST_ADD is checked for "adjust" in onActivityResult; an OK answer under
	 * REQUEST_DETAIL closes this screen.
	 */
	private static final int REQUEST_ADD = 2001;
	private static final int REQUEST_DETAIL = 2002;

	private ActivityMedicationSearchBinding viewBinding;

	private CleanableEditText searchEdit;

	private SearchMedicineAdapter adapter;

	/**
	 * The answer to presenter.search is not read from the call; the screen takes it from
	 * MedicineSearchEvent in onEventMainThread.
	 */
	private CodeSearchContract.Callback presenter = new MedicineSearchByCode();

	/**
	 * Reloaded after every save, so the list shown is whatever SearchHistoryHelper keeps.
	 */
	private List<SearchMedicineItem> searchHistory;

	/** The row type of the recent searches. */
	private int historyViewType;

	/**
	 * Starts as the caller's keyword and is overwritten by each non-empty trimmed key searched; it
	 * filters old answers, fills the hint texts and names a medicine added as typed.
	 */
	private String keyword;

	/**
	 * @param keyword  searched for at once when not empty
	 * @param viewType the rows of the recent searches (1001 would show them as results)
	 */
	public static void start(Activity activity, Account account, String keyword, int viewType, int requestCode) {
		Intent starter = new Intent(activity, ActivityMedicationSearch.class);
		starter.putExtra("Account:current_account", (Serializable) account);
		starter.putExtra("search_key", keyword);
		starter.putExtra("key:view_type", viewType);
		activity.startActivityForResult(starter, requestCode);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		account = (Account) getIntent().getSerializableExtra("Account:current_account");
		keyword = getIntent().getStringExtra("search_key");
		// 1000 is the row type when the caller passes none.
		historyViewType = getIntent().getIntExtra("key:view_type", 1000);
		// Registered before initData's first search, so the answer to a caller's keyword is not
		// missed.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_medication_search);
		searchEdit = (CleanableEditText) viewBinding.getRoot().findViewById(R.id.ce_search_medication);
		searchEdit.setOnEditorActionListener(this);
		viewBinding.getRoot().findViewById(R.id.tv_fsm_search).setOnClickListener(this);
		viewBinding.tvAddConfirm.setOnClickListener(this);
		viewBinding.tvNoResultHint.setOnClickListener(this);
		viewBinding.rvMedicine.setLayoutManager(new LinearLayoutManager(this));
		viewBinding.rvMedicine.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// The adapter starts with the recent-search row type and switches to 1001 only when
		// results arrive.
		adapter = new SearchMedicineAdapter(this, historyViewType);
		adapter.setListener(this);
		viewBinding.rvMedicine.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		setSupportActionBar((Toolbar) viewBinding.getRoot().findViewById(R.id.cloud_toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		ImageButton leftImageButton = (ImageButton) viewBinding.getRoot().findViewById(R.id.actionbar_left);
		leftImageButton.setImageResource(R.drawable.public_ic_back);
		leftImageButton.setOnClickListener(this);

		// Loaded before deciding what to show, so that showHistory has the list ready.
		searchHistory = SearchHistoryHelper.loadSearchHistory(account);
		// A keyword from the caller is typed into the field and searched at once, which also saves
		// it as a recent search.
		if (!TextUtils.isEmpty(keyword)) {
			searchEdit.setText(keyword);
			search();
		} else {
			showHistory();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showHistory() {
		viewBinding.llNoSearchResult.setVisibility(View.GONE);
		// With no history the list panel is hidden and the adapter's items are left as they were.
		boolean hasHistory = !CollectionUtils.isEmpty(searchHistory);
		viewBinding.llSearchResult.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
		viewBinding.tvNoResultHint.setVisibility(View.GONE);
		viewBinding.tvSearchResultHint.setText(R.string.medication_search_recent);
		if (hasHistory) {
			adapter.setViewType(historyViewType);
			adapter.setItems(searchHistory);
		}
	}

	private void search() {
		// Input that is empty or only whitespace does nothing; for example "  aspirin " is saved
		// and searched as "aspirin".
		String key = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// Set before the request goes out, so any answer still pending for an older key fails the
		// check in onEventMainThread.
		keyword = key;
		keyBoardCancel();
		// Saved and then reloaded instead of changing the list here, so the stored order is what
		// later shows.
		SearchHistoryHelper.saveSearchHistory(account, searchHistory, key);
		searchHistory = SearchHistoryHelper.loadSearchHistory(account);
		presenter.search(account.getAccessToken(), key);
	}

	/** Search results carry the key they were asked for; answers to an older key are dropped. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MedicineSearchEvent event) {
		if (!TextUtils.equals(event.getFirst(), keyword)) {
			return;
		}
		// Nothing found shows the no-result panel, whose hint names the keyword and offers to add
		// it as typed.
		if (CollectionUtils.isEmpty(event.getResults())) {
			viewBinding.llSearchResult.setVisibility(View.GONE);
			viewBinding.llNoSearchResult.setVisibility(View.VISIBLE);
			viewBinding.tvNoMedicineHint.setText(String.format(Locale.getDefault(),
					getString(R.string.medication_search_result_no_data_hint_1), keyword));
		} else {
			viewBinding.llNoSearchResult.setVisibility(View.GONE);
			viewBinding.llSearchResult.setVisibility(View.VISIBLE);
			viewBinding.tvNoResultHint.setVisibility(View.VISIBLE);
			viewBinding.tvSearchResultHint.setText(String.format(Locale.getDefault(),
					getString(R.string.medication_search_result_hint), keyword));
			// Switching to 1001 makes later taps on these rows open the detail form.
			adapter.setViewType(1001);
			adapter.setItems(event.getResults());
		}
	}

	@Override
	public void onMedicineSelected(SearchMedicineItem item) {
		// A recent search is searched again; a result opens the detail form.
		if (adapter.getItemViewType(0) != 1001) {
			searchEdit.setText(item.getName());
			search();
		} else {
			ActivityMedicationAddDetail.start(this, item, account, REQUEST_ADD);
		}
	}

	/** Adds the medicine under the name as typed, for one the catalogue does not hold. */
	private void addAsTyped() {
		SearchMedicineItem item = new SearchMedicineItem();
		// Uses the last key searched, not the field's current text, which may have been edited
		// since.
		item.setName(keyword);
		ActivityMedicationAddDetail.start(this, item, account, REQUEST_ADD);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		} else if (v.getId() == R.id.tv_fsm_search) {
			search();
		} else if (v.getId() == viewBinding.tvAddConfirm.getId() || v.getId() == viewBinding.tvNoResultHint.getId()) {
			addAsTyped();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled; any other action returns false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed add keeps the results open for another pick.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A medicine already taken comes back as "adjust": its detail opens instead.
		if (requestCode == REQUEST_ADD && data != null && TextUtils.equals("adjust", data.getStringExtra("type"))) {
			Medication medication = (Medication) data.getSerializableExtra("medicine");
			ActivityMedicationDetail.startFromActivity(this, account, medication, REQUEST_DETAIL);
		} else {
			// The caller is told only that a medicine was added; no data goes back.
			setResult(RESULT_OK);
			finish();
		}
	}
}
