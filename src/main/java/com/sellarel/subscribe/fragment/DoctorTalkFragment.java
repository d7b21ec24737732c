/*
 * Shows the notice and comment list for one subscribed service and lets the user reply to or like
 * a notice. onViewCreated reads the account and service from the arguments, wires the list to
 * DoctorTalkAdapter and loads the first page, and both refresh and load-more go through
 * loadComments. Publishing or liking is followed by fetchComment, which reloads that single notice
 * and hands it to refreshComment to replace the matching row in place. The same in-place update
 * runs for ServiceDetailHolder events received over the default EventBus while the fragment is
 * attached.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.DoctorTalkAdapter;
import com.sellarel.subscribe.databinding.FragmentServiceDoctorTalkBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.AtComment;
import com.sellarel.subscribe.model.CommentWithMentions;
import com.sellarel.subscribe.model.Notice;
import com.sellarel.subscribe.model.NoticeResponse;
import com.sellarel.subscribe.model.NoticeResponse2;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model2.ServiceDetailHolder;
import com.sellarel.widget.SimpleItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorTalkFragment extends BaseFragment {

    /**
     * Both values travel as Serializable arguments under fixed keys that onViewCreated reads back,
     * so they survive fragment re-creation; they must not be null because every request later
     * dereferences the account and the service.
     */
    public static DoctorTalkFragment newInstance(Account account, SubscribeService service) {
        DoctorTalkFragment fragment = new DoctorTalkFragment();

        Bundle args = new Bundle(2);
        args.putSerializable("Account:current_account", account);
        args.putSerializable("ServiceGroup", service);
        fragment.setArguments(args);

        return fragment;
    }

    private Account account;

    private SubscribeService serviceGroup;

    /**
     * Registration is guarded because EventBus throws when an already registered subscriber
     * registers again; onDetach mirrors the check before unregistering.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    FragmentServiceDoctorTalkBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_doctor_talk, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (SubscribeService) getArguments().getSerializable("ServiceGroup");

        // SNAP_TO_START makes onCommentClick bring the tapped row to the top of the list rather
        // than merely into view.
        smoothScroller = new LinearSmoothScroller(getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        layoutManager = new LinearLayoutManager(getContext());
        binding.listView.setLayoutManager(layoutManager);
        binding.listView.addItemDecoration(new SimpleItemDecoration(getContext()));
        // The adapter must exist before bindListeners, which attaches its comment, like and
        // load-more callbacks to it.
        adapter = new DoctorTalkAdapter(getContext(), account, serviceGroup);
        binding.listView.setAdapter(adapter);
        binding.listView.setEmptyView(R.layout.empty_doctor_talk);
        bindListeners();

        // A null page marks the first load, which replaces any existing rows in showNotices.
        loadComments(null);
    }

    private void bindListeners() {
        adapter.setOnCommentClickListener(new DoctorTalkAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(Notice report, CommentWithMentions at, AtComment comment, int position) {
                // The one scroller instance is reused, so its target position is set again before
                // every startSmoothScroll.
                smoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(smoothScroller);
                final CommentInputDialog dialog = CommentInputDialog.newInstance(report, at, comment);
                dialog.setListener(new CommentInputDialog.CommentSubmitListener() {
                    @Override
                    public void onSubmit(Notice report, String content, CommentWithMentions atUser, AtComment comment) {
                        // The optional mention and quoted comment become nullable ids, so a plain
                        // reply sends null for both; the dialog is dismissed once the request has
                        // been started, not after it succeeds.
                        publishComment(report.getNoticeId(), content,
                                atUser == null ? null : atUser.getCommentId(),
                                comment == null ? null : comment.getCommentId());
                        dialog.dismiss();
                    }
                });
                dialog.show(getChildFragmentManager(), "comment");
            }
        });

        adapter.setOnLikeClickListener(new DoctorTalkAdapter.OnLikeClickListener() {
            @Override
            public void onLikeClick(Notice report) {
                likeComment(report);
            }
        });

        // Pull-to-refresh reloads from the first page, which clears the adapter before the new
        // notices are added.
        binding.listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(null);
            }
        });

        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Later pages come from adapter.getLastCreateTime() and are appended.
                loadComments(adapter.getLastCreateTime());
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onViewCreated created the adapter.
        if (adapter != null)
            adapter.dismissMenu();
    }

    DoctorTalkAdapter adapter;

    LinearLayoutManager layoutManager;

    LinearSmoothScroller smoothScroller;

    /**
     * Requests one page of notices for the current service with the account's access token; the
     * same page value also decides, inside showNotices, between replacing and appending. The
     * subscription is handed to BaseFragment's subscribe.
     */
    private void loadComments(final Integer page) {
        subscribe(SubscribeApi.fetchNoticeList(account.getAccessToken(), serviceGroup.getServiceId(), null, page)
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        NoticeResponse response = (NoticeResponse) result;
                        showNotices(response);
                    }

                    public void showNotices(NoticeResponse payload) {
                        // A positive page appends to the list, otherwise the list is replaced.
                        if (page != null && page > 0) {
                            adapter.addAll(payload.getNotices());
                        } else {
                            adapter.clear();
                            adapter.addAll(payload.getNotices());
                        }

                        // Whenever a load leaves no rows, the list switches to the
                        // empty_doctor_talk layout set in onViewCreated.
                        if (adapter.getAllData() == null || adapter.getAllData().isEmpty()) {
                            binding.listView.showEmpty();
                        }
                        binding.listView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Refreshing is cleared on error as well as on success, so the
                        // pull-to-refresh indicator does not stay on after a failed request.
                        binding.listView.setRefreshing(false);
                    }
                }));
    }

    /**
     * parent is the notice being replied to, while at and atContent are the optional mentioned
     * comment and quoted comment ids. After the server accepts the comment the notice is fetched
     * again so its row shows the new reply.
     */
    private void publishComment(final Integer parent, String content,
                                Integer at, Integer atContent) {

        subscribe(SubscribeApi.publishComment(account.getAccessToken(),
                serviceGroup.getServiceId(), parent, content, at, atContent)
                .subscribe(new ProgressSubScribe(getContext(), "正在发表，请稍候……") {
                    @Override
                    public void onNext(Object result) {
                        handleResult((TaskResult) result);
                    }

                    public void handleResult(TaskResult result) {
                        // ProgressSubScribe's own result handling runs before the follow-up fetch
                        // of the parent notice.
                        super.onNext(result);
                        fetchComment(serviceGroup.getServiceId(), parent);
                    }
                }));
    }

    /**
     * Loads the detail of a single notice; a response without a notice leaves the list unchanged.
     */
    private void fetchComment(Integer serviceGroupId, Integer parent) {
        subscribe(SubscribeApi.fetchNoticeDetail(account.getAccessToken(), serviceGroupId, parent)
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object result) {
                        NoticeResponse2 response = (NoticeResponse2) result;
                        handleNotice(response);
                    }

                    public void handleNotice(NoticeResponse2 payload) {
                        Notice notice = payload.getNotice();
                        if (notice != null) {
                            refreshComment(notice);
                        }
                    }
                }));
    }

    /**
     * Likes the notice and, as publishComment does, refetches it so its row shows the updated
     * state.
     */
    public void likeComment(final Notice report) {
        subscribe(SubscribeApi.likeNotice(account.getAccessToken(),
                serviceGroup.getServiceId(), report.getNoticeId())
                .subscribe(new ProgressSubScribe(getContext(), "正在点赞，请稍候……") {
                    @Override
                    public void onNext(Object result) {
                        handleResult((TaskResult) result);
                    }

                    public void handleResult(TaskResult result) {
                        super.onNext(result);
                        fetchComment(serviceGroup.getServiceId(), report.getNoticeId());
                    }
                }));
    }

    /**
     * Linear scan by notice id in which only the first match is replaced and a notice absent from
     * the list is ignored. The adapter position adds getHeaderCount because headers sit before the
     * data rows: with one header, data index 3 is notified at position 4. Every listed notice
     * needs a non-null id, since equals is called on it.
     */
    private void refreshComment(Notice notice) {
        for (int i = 0; i < adapter.getAllData().size(); i++) {
            Notice n = adapter.getAllData().get(i);
            if (n.getNoticeId().equals(notice.getNoticeId())) {
                adapter.update(notice, i);
                adapter.notifyItemChanged(adapter.getHeaderCount() + i);
                break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly; the detail carried by
     * the event replaces its matching row through refreshComment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceDetailHolder event) {
        if (event != null) {
            refreshComment(event.getDetail());
        }
    }
}
