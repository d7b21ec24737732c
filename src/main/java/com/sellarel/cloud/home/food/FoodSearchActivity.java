/*
 * Lets the user browse food categories or search foods by keyword. postInitUI loads the categories
 * into a three-column grid. A keyword, sent by the keyboard's done action or the search icon, goes
 * to FoodService, and its results replace the grid. Three views take turns: the category grid, the
 * result list and the empty hint; each path below shows one of them and hides the other two.
 * Clearing the text, whether by the delete icon, by editing or by Back, returns to the category
 * grid.
 */
package com.sellarel.cloud.home.food;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.food.adapter.FoodCategoryAdapter;
import com.sellarel.cloud.home.food.adapter.FoodListAdapter;
import com.sellarel.cloud.home.food.service.FoodService;
import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.cloud.home.food.model.FoodCategory;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityFoodSearchBinding;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.List;

public class FoodSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener
        , TextView.OnEditorActionListener {

    /**
     * Both adapters are created on the first non-empty data and reused afterwards.
     */
    FoodCategoryAdapter categoryAdapter;
    FoodListAdapter foodAdapter;
    ActivityFoodSearchBinding binding;
    /**
     * searchFoods uses this to hide the soft keyboard.
     */
    InputMethodManager inputMethodManager;

    public synchronized static void start(Context context) {
        Intent intent = new Intent(context, FoodSearchActivity.class);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
        actionbar_title.setText("找食物");
        actionbar_left.setImageResource(R.drawable.public_ic_back);
        actionbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodSearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The content view is set before setupActionBar so that findViewById can find the action
        // bar views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_food_search);
        setupActionBar();
        binding.ceSearchFood.setOnEditorActionListener(this);
        // The activity listens to the search field for both the editor action and text changes.
        // Text changes drive the delete icon and the return to the categories.
        binding.ceSearchFood.addTextChangedListener(this);

        binding.ivIconSearch.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        loadCategories();
    }

    private void loadCategories() {
        // The access token comes from the current account, and the subscription is handed to
        // addSubscription.
        addSubscription(FoodService.getCategories(AccountProxy.getInstance().getCurrentAccount().getAccessToken())
                .subscribe(new ResultDispatchSubscriber(this) {

                    @Override
                    public void onNext(Object o) {
                        onCategoriesLoaded((List<FoodCategory>) o);
                    }

                    public void onCategoriesLoaded(List<FoodCategory> categoryList) {
                        FoodSearchActivity.this.showCategories(categoryList);
                    }
                }));
    }

    private void showCategories(List<FoodCategory> categoryList) {
        // An empty or null list leaves every view as it is.
        if (null == categoryList || categoryList.isEmpty()) {
            return;
        }

        if (null == categoryAdapter) {
            categoryAdapter = new FoodCategoryAdapter(categoryList, this);
            // Categories are laid out three per row.
            binding.rvFoodCategoryList.setLayoutManager(new GridLayoutManager(this, 3));
            binding.rvFoodCategoryList.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.updateItems(categoryList);
        }
        // Showing the categories hides the result list and the empty hint.
        binding.llFoodList.setVisibility(View.GONE);
        binding.llFoodEmptyHint.setVisibility(View.GONE);
        binding.rvFoodCategoryList.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the done action with a keyword that is not blank after trimming starts a search.
        // Returning true consumes the action; returning false lets the editor handle it.
        if (i == EditorInfo.IME_ACTION_DONE) {
            String keyword = textView.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchFoods(keyword);
                return true;
            }
        }
        return false;
    }

    private void searchFoods(String text) {

        // The keyboard is hidden before the request so that it does not cover the results.
        inputMethodManager.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);

        addSubscription(FoodService.searchFoods(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), text)
                .subscribe(new ResultDispatchSubscriber(this) {

                    @Override
                    public void onNext(Object o) {
                        onFoodsLoaded((List<Food>) o);
                    }

                    public void onFoodsLoaded(List<Food> foodList) {
                        FoodSearchActivity.this.showSearchResults(foodList);
                    }
                }));
    }

    private void showSearchResults(List<Food> foodList) {

        // When there are no results, the empty hint takes the place of both the list and the
        // categories.
        if (null == foodList || foodList.isEmpty()) {
            binding.llFoodList.setVisibility(View.GONE);
            binding.llFoodEmptyHint.setVisibility(View.VISIBLE);
            binding.rvFoodCategoryList.setVisibility(View.GONE);
            return;
        }

        if (null == foodAdapter) {
            foodAdapter = new FoodListAdapter(foodList, this);
            binding.rvFoodList.setLayoutManager(new LinearLayoutManager(this));
            binding.rvFoodList.addItemDecoration(new SimpleItemDecoration(this));
            binding.rvFoodList.setAdapter(foodAdapter);
        } else {
            foodAdapter.updateItems(foodList);
        }
        // A reused adapter keeps its scroll position, so the list is moved back to the top for
        // each new search.
        binding.rvFoodList.scrollToPosition(0);
        binding.rvFoodCategoryList.setVisibility(View.GONE);
        binding.llFoodEmptyHint.setVisibility(View.GONE);
        binding.llFoodList.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // This reads the field itself rather than the passed sequence. An empty field returns to
        // the category grid and hides the delete icon; any text shows the icon.
        if (binding.ceSearchFood.getText().toString().isEmpty()) {
            binding.llFoodList.setVisibility(View.GONE);
            binding.llFoodEmptyHint.setVisibility(View.GONE);
            binding.rvFoodCategoryList.setVisibility(View.VISIBLE);
            binding.ivDelete.setVisibility(View.GONE);
        } else {
            binding.ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_search:
                // The same rule applies as for the done action: a keyword that is blank after
                // trimming does nothing.
                String keyword = binding.ceSearchFood.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchFoods(keyword);
                }
                break;
            case R.id.iv_delete:
                // Setting empty text fires onTextChanged, which brings back the categories and
                // hides the delete icon.
                binding.ceSearchFood.setText("");
                keyBoardCancel();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the results or the empty hint are shown, Back clears the field instead, and
        // onTextChanged then shows the categories again. The key is consumed. When the categories
        // are already shown, Back closes the screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.rvFoodCategoryList.getVisibility() != View.VISIBLE) {
            binding.ceSearchFood.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
