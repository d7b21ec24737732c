/*
 * Shows one archived report image per page in a pager that cannot be swiped, starting from the
 * CheckListFactor passed in the intent. Previous and next move within the pages already loaded. At
 * either end they ask the shared CheckListController for the neighbouring factor of the same value
 * type and insert it at the front or the back. Delete is offered only when the del extra is true:
 * it removes the current page, then falls to the next factor, then the previous one, and finishes
 * when none is left. currentFactor and currentPosition are the state that every action reads and
 * updates.
 */
package com.sellarel.cloud.archive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.archive.adapter.ImagePagerAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.PathologyDetailBinding;
import com.sellarel.subscribe.ServiceActivity;

public class PathologyDetalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key is used by start() to write the flag and by onCreate to read it.
     */
    public static String EXTRA_DELETE = "del";

    PathologyDetailBinding binding;

    ImagePagerAdapter pagerAdapter;
    /**
     * When true, the screen shows the bottom bar and the dustbin button that triggers deletion.
     */
    private boolean deletable = false;


    private Toast toast;
    private CheckListModule checkListModule;
    private CheckListController controller;

    /**
     * The factor travels as a Serializable extra under "check" and is read back with
     * getSerializableExtra.
     */
    public static void start(Context context, CheckListFactor checkListFactor, boolean deletable) {
        Intent intent = new Intent(context, PathologyDetalActivity.class);
        intent.putExtra("check", checkListFactor);
        intent.putExtra(EXTRA_DELETE, deletable);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_pathology_detal);

        binding.btnNext.setOnClickListener(this);
        binding.btnPre.setOnClickListener(this);
        binding.btnRead.setOnClickListener(this);

        checkListModule = ArchiveManager.getInstance().getCheckListModule();

        controller = (CheckListController) checkListModule.getCacheControllerImpl();

        Intent intent = getIntent();

        currentFactor = (CheckListFactor) intent.getSerializableExtra("check");
        deletable = intent.getBooleanExtra(EXTRA_DELETE, false);

        // Runs before the null check, so the bottom bar is hidden even when the activity is about
        // to finish.
        if (!deletable)
            binding.rlBottom.setVisibility(View.GONE);

        // A missing factor closes the screen before the pager or the toolbar are set up.
        if (currentFactor == null) {
            finish();
            return;
        }

        // "BINGLI" maps to 3, "OTHER" to 2 and any other value type to 1; the number picks the
        // toolbar title.
        if (TextUtils.equals(currentFactor.getValueType(), "BINGLI")) {
            reportType = 3;
        } else if (TextUtils.equals(currentFactor.getValueType(), "OTHER")) {
            reportType = 2;
        } else
            reportType = 1;

        // The image memory cache is cleared both here and in onDestroy, so this screen starts and
        // ends with an empty cache.
        ImageLoader.clearMemoryCache(this);

        initViewPager();
        initActionBar();

        // Only shows the offline toast; the return value is ignored and setup carries on.
        isNetworkAvailable();

    }


    private int reportType = 0;//1检验单,2其他,3病理单

    /**
     * True only for reportType 1, the value given to any value type other than the two named ones.
     */
    public boolean isDefaultType() {
        if (reportType == 1)
            return true;

        return false;
    }


    @Override
    protected void onDestroy() {
        if (pagerAdapter != null)
            pagerAdapter.clear();
        ImageLoader.clearMemoryCache(this);
        super.onDestroy();
    }

    private void initActionBar() {

        if (deletable) {
            binding.includedToolBar.actionbarRight.setImageResource(R.drawable.home_checklist_icon_dustbin);
            binding.includedToolBar.actionbarRight.setOnClickListener(this);
        } else
            binding.includedToolBar.actionbarRight.setVisibility(View.GONE);
        binding.includedToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolBar.actionbarLeft.setOnClickListener(this);
        String title;
        // Types 2 and 3 get fixed titles. Any other type looks up its CheckItemInfo by value type
        // and closes the screen if none is found.
        switch (reportType) {
            default:
                CheckItemInfo checkInfo = checkListModule.getCheckInfo(currentFactor.getValueType());
                if (checkInfo == null) {
                    finish();
                    return;
                }
                title = checkInfo.getName();
                break;
            case 2:
                title = "其他";
                break;
            case 3:
                title = "病理单";
                break;
        }

        binding.includedToolBar.actionbarTitle.setText(title);
    }

    private void initViewPager() {

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFactors(currentFactor);

        // With paging turned off, pages change only through the buttons, which keeps
        // currentPosition in step with the code below.
        binding.viewPager.setPagingEnabled(false);
        binding.viewPager.setAdapter(pagerAdapter);

        setupPageListener();
    }


    private void setupPageListener() {
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Also fires when setCurrentItem is called in code, which keeps currentFactor matching
            // the visible page.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentFactor = pagerAdapter.getFactor(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    private CheckListFactor currentFactor;
    int currentPosition = 0;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Deletion is offered only while connected; when offline, the check shows a toast
                // instead.
                if (isNetworkAvailable())
                    confirmDelete();
                break;
            case R.id.btn_next:
                showNext();
                break;
            case R.id.btn_read:
                showImage();
                break;
            case R.id.btn_pre:
                showPrevious();
                break;
        }
    }


    private void showImage() {
        // Opens ServiceActivity with the account bundle, the image url and type 1; nothing happens
        // when the url is empty.
        String path = pagerAdapter.getImageUrl(currentPosition);
        if (!TextUtils.isEmpty(path)) {
            Bundle bundle = AccountProxy.getInstance().toBundle();
            bundle.putString("img_url", path);
            bundle.putInt(ServiceActivity.typeKey, 1);
            ServiceActivity.start(this, bundle);
        }
    }

    private boolean isNetworkAvailable() {

        if (!NetworkUtils.isConnected(this)) {
            showToast("当前网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }


    /**
     * One toast is reused, so a new message replaces the text shown instead of queueing another
     * toast.
     */
    private void showToast(String content) {
        if (toast == null)
            toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        toast.setText(content);
        toast.show();
    }

    /**
     * After a front insertion, the index is the number of pages added minus one. For example,
     * going from 3 to 4 pages gives 4 − 3 = 1, then 0, the new first page. If nothing was added,
     * the index stays 0.
     */
    private void showPrevious() {

        // This is only a warning; navigation through the loaded pages still works offline.
        isNetworkAvailable();

        if (currentPosition > 0)
            binding.viewPager.setCurrentItem(currentPosition - 1);
        else {
            if (currentFactor == null)
                return;

            CheckListFactor c = controller.findPreviousBefore(currentFactor.getValueType(), currentFactor);
            if (c == null) {
                // The first-page toast is shown only when online; offline, the network toast above
                // is already showing.
                if (isNetworkAvailable())
                    showToast("已经是第一张了");
            } else {
                currentFactor = c;
                int counts = pagerAdapter.getCount();
                pagerAdapter.addFactorsFirst(c);
                int index = pagerAdapter.getCount() - counts;
                if (index > 0)
                    index--;
                currentPosition = index;
                binding.viewPager.setCurrentItem(index);
            }

        }
    }

    /**
     * A factor found after the last page is appended, so the new page sits at old + 1.
     * currentPosition is advanced here, and onPageSelected sets it again.
     */
    private void showNext() {

        isNetworkAvailable();

        if (currentPosition < pagerAdapter.getCount() - 1) {
            binding.viewPager.setCurrentItem(currentPosition + 1);
        } else {
            if (currentFactor == null)
                return;

            CheckListFactor c = controller.findNextAfter(currentFactor.getValueType(), currentFactor);
            if (c == null) {
                if (isNetworkAvailable())
                    showToast("已经是最后一张了");
            } else {
                currentFactor = c;
                int old = currentPosition;
                pagerAdapter.addFactors(c);
                currentPosition += 1;
                binding.viewPager.setCurrentItem(old + 1);
            }

        }
    }

    /**
     * The delete request and the local page removal happen together, without waiting for the
     * controller's result.
     */
    private void confirmDelete() {

        if (currentFactor == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.delete_checklist_title);
        builder.setMessage(getDeleteMessageRes());

        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the current factor and its image url, with null as the last argument.
                controller.deleteImage(currentFactor, pagerAdapter.getImageUrl(currentPosition), null);
                pagerAdapter.removeFactor(currentPosition);

                if (pagerAdapter.getCount() > 0) {
                    //如果此页超出预期，就左移一页
                    if (currentPosition >= pagerAdapter.getCount()) {
                        currentPosition = pagerAdapter.getCount() - 1;
                        binding.viewPager.setCurrentItem(currentPosition);
                    }
                    currentFactor = pagerAdapter.getFactor(currentPosition);

                } else {
                    // This check is true here, since the pager has just emptied. The lookup starts
                    // from the deleted factor, which currentFactor still holds, and tries the next
                    // factor first.
                    if (pagerAdapter.getCount() <= 0) {
                        currentPosition = 0;
                        CheckListFactor c = controller.findNextAfter(currentFactor.getValueType(), currentFactor);
                        if (c != null) {
                            currentFactor = c;
                            pagerAdapter.addFactors(c);
                            binding.viewPager.setCurrentItem(currentPosition);
                        }
                    }

                    // Reached with an empty pager only when no next factor was found; it then
                    // tries the previous factor, using the same index arithmetic as showPrevious.
                    if (pagerAdapter.getCount() <= 0) {
                        currentPosition = 0;
                        CheckListFactor c = controller.findPreviousBefore(currentFactor.getValueType(), currentFactor);
                        if (c != null) {
                            currentFactor = c;
                            int counts = pagerAdapter.getCount();
                            pagerAdapter.addFactorsFirst(c);
                            int index = pagerAdapter.getCount() - counts;
                            if (index > 0)
                                index--;
                            currentPosition = index;
                            binding.viewPager.setCurrentItem(index);
                        }
                    }

                    // No neighbour exists on either side, so the screen closes.
                    if (pagerAdapter.getCount() <= 0)
                        finish();

                }

            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private int getDeleteMessageRes() {
        return R.string.delete_check_report_content;
    }
}
