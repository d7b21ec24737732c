/*
 * Shows the foods of one category in a pull-to-refresh list, loaded in pages of 10 from
 * FoodService. start passes the category id and name. preInitUI closes the screen on a negative
 * id, initUI sets the layout and listens for pulls, and postInitUI loads the first page. Pulling
 * from the top reloads from offset 0, and pulling from the bottom asks for the next page at the
 * current item count. showFoods then replaces or appends the adapter's items, or shows an empty
 * hint.
 */
package com.sellarel.cloud.home.food;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.food.adapter.FoodListAdapter;
import com.sellarel.cloud.home.food.service.FoodService;
import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityFoodListBinding;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class FoodListActivity extends BaseActivity implements PullToRefreshBase.OnPullEventListener<RecyclerView> {

    ActivityFoodListBinding binding;
    FoodListAdapter adapter;
    /**
     * -1 marks "no category", and getIntExtra falls back to it when the extra is missing.
     */
    private int categoryId = -1;

    public synchronized static void start(Context context, int categoryId, String categoryName) {
        Intent intent = new Intent(context, FoodListActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
        String categoryName = getIntent().getStringExtra("categoryName");
        actionbar_title.setText(categoryName);
        actionbar_left.setImageResource(R.drawable.public_ic_back);
        actionbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodListActivity.this.finish();
            }
        });
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        // A missing extra yields -1, which the check below treats the same as any other negative
        // id.
        categoryId = getIntent().getIntExtra("categoryId", -1);
        if (categoryId < 0) {
            finish();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_food_list);
        setupActionBar();
        binding.prrvFoodList.setOnPullEventListener(this);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The first page is 10 items from offset 0, so showFoods treats it as a fresh load.
        loadFoods(10, 0);
    }

    /**
     * The access token comes from the current account, and the request is registered with
     * addSubscription. offset is final because the subscriber reads it later to choose between
     * replacing and appending.
     */
    private void loadFoods(final int limit, final int offset) {

        addSubscription(FoodService.getFoods(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), categoryId, limit, offset)
                .subscribe(new ResultDispatchSubscriber(this) {

                    @Override
                    public void onNext(Object o) {
                        onFoodsLoaded((List<Food>) o);
                    }

                    public void onFoodsLoaded(List<Food> foodList) {
                        // Any offset other than 0 counts as load-more: for example, loadFoods(10,
                        // 20) appends, while loadFoods(10, 0) replaces.
                        FoodListActivity.this.showFoods(foodList, offset != 0);
                    }
                }));
    }

    private void showFoods(List<Food> foodList, boolean isLoadMore) {
        // The refresh indicator is completed first so it stops even when the page is empty and the
        // method returns early.
        binding.prrvFoodList.onRefreshComplete();
        // An empty or null page from a fresh load hides the whole list and shows the empty hint.
        // From a load-more it leaves the shown items as they are.
        if (null == foodList || foodList.isEmpty()) {
            if (isLoadMore) {
                return;
            }
            binding.prrvFoodList.setVisibility(View.GONE);
            binding.rlFoodEmptyHint.setVisibility(View.VISIBLE);
            return;
        }

        // The adapter, layout manager and item decoration are created once, on the first non-empty
        // page. Later pages only change the items, so the decoration is never added twice.
        if (null == adapter) {
            adapter = new FoodListAdapter(foodList, this);
            binding.prrvFoodList.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
            binding.prrvFoodList.getRefreshableView().addItemDecoration(new SimpleItemDecoration(this));
            binding.prrvFoodList.getRefreshableView().setAdapter(adapter);
        } else {
            // With 10 items shown, a load-more page of 10 makes 20 rows, while a fresh load
            // replaces them with the new page.
            if (isLoadMore) {
                adapter.appendItems(foodList);
            } else {
                adapter.updateItems(foodList);
            }
        }
        binding.rlFoodEmptyHint.setVisibility(View.GONE);
        binding.prrvFoodList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

        // A pull is acted on when its state returns to RESET, and its direction picks between a
        // reload and the next page.
        if (state == PullToRefreshBase.State.RESET && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadFoods(10, 0);
        }
        if (state == PullToRefreshBase.State.RESET && direction == PullToRefreshBase.Mode.PULL_FROM_END) {
            // Without an adapter no page has been shown yet, so a bottom pull is ignored.
            // Otherwise the next offset is the number of items already shown, e.g. 10 after the
            // first page.
            if (null != adapter) {
                loadFoods(10, adapter.getItemCount());
            }
        }
    }
}
