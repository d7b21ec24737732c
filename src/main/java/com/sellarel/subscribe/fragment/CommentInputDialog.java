/*
 * Bottom sheet for typing a comment or a reply to a notice. newInstance packs the notice, the
 * comment being replied to and an optional mention target into the arguments. onViewCreated reads
 * them back, picks an input hint from which of the three are present and keeps asking for the soft
 * keyboard until it opens. Tapping the submit text trims the input, checks that it is non-empty
 * and within the length limit, then hands all three objects to the CommentSubmitListener given
 * through setListener.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.framework.util.Toasts;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.DoctorTalkBottomSheetBinding;
import com.sellarel.subscribe.model.AtComment;
import com.sellarel.subscribe.model.CommentWithMentions;
import com.sellarel.subscribe.model.Notice;

public class CommentInputDialog extends BottomSheetDialogFragment {

    /**
     * Set through setListener, not through the arguments bundle; while it is null, submitComment
     * passes nothing on.
     */
    CommentSubmitListener listener;
    DoctorTalkBottomSheetBinding binding;
    Notice notice;
    CommentWithMentions comment;
    AtComment atComment;

    /**
     * Becomes true once showSoftInput reports success, so later layout passes stop asking for the
     * keyboard.
     */
    boolean keyboardShown = false;

    public void setListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * The keys written here must match those read in onViewCreated. Any of the three may be null;
     * the combination decides both the hint and what the listener later receives.
     */
    public static CommentInputDialog newInstance(Notice notice, CommentWithMentions comment, AtComment atComment) {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle args = new Bundle();
        args.putSerializable("notice", notice);
        args.putSerializable("comment", comment);
        args.putSerializable("at_comment", atComment);
        dialog.setArguments(args);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_doctor_talk_bottom_sheet_dialog, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notice = (Notice) getArguments().getSerializable("notice");
        comment = (CommentWithMentions) getArguments().getSerializable("comment");
        atComment = (AtComment) getArguments().getSerializable("at_comment");

        // Hint choice: a notice alone gives a plain prompt, a notice plus a comment addresses the
        // comment's author, and all three address the atComment's user. Any other combination,
        // such as a null notice, leaves the layout's own hint.
        if (notice != null && comment == null && atComment == null) {
            binding.contentEdit.setHint("说点什么：");
        } else if (notice != null && comment != null && atComment == null) {
            binding.contentEdit.setHint("回复 " + comment.getUsername() + "：");
        } else if (notice != null && comment != null && atComment != null) {
            binding.contentEdit.setHint("回复 " + atComment.getUsername() + "：");
        }

        binding.commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = binding.contentEdit.getText().toString().trim();
                submitComment(content);
            }
        });
        ViewTreeObserver viewTreeObserver = binding.contentEdit.getViewTreeObserver();
        //监听布局，直到软键盘成功弹出
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // showSoftInput returns false while the view cannot yet take input, so each later
                // layout pass tries again until it returns true. The listener stays registered but
                // does no work once the flag is set.
                if (!keyboardShown) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        boolean visible = imm.showSoftInput(binding.contentEdit, 0);
                        if (visible) {
                            keyboardShown = true;
                        }

                }
            }
        });
        // Focus puts the edit text in place as the view the keyboard request targets.
        binding.contentEdit.requestFocus();

    }


    /**
     * The caller passes trimmed text, so whitespace-only input fails the empty check. The
     * 500-character limit is measured on the untrimmed text, so 498 letters plus 3 surrounding
     * spaces is rejected. When notice or listener is null, nothing is submitted, and the dialog is
     * never dismissed here.
     */
    private void submitComment(String commentContent){
        if (TextUtils.isEmpty(commentContent)) {
            Toasts.showMessage(getContext(),"发布内容不能为空");
            return;
        }
        if(binding.contentEdit.getText().toString().length()>500){
            Toasts.showMessage(getContext(),"最多发表500字");
            return;
        }
        if (notice != null && listener != null) {
            listener.onSubmit(notice, commentContent, comment, atComment);
        }
    }

    /**
     * Receives the notice, the trimmed text and the two reply targets exactly as passed to
     * newInstance; either reply target may be null.
     */
    public interface CommentSubmitListener {
        void onSubmit(Notice notice, String comment, CommentWithMentions replayComment, AtComment replyModel);
    }

}
