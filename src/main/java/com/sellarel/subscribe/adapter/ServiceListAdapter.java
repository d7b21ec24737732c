/*
 * Shows service modules in two sections. setData moves every type-0 module to the front, and
 * getSectionId and getSectionTitle give SectionDecoration each position's group and heading.
 * bindItem fills the unit price and strikes through name and unit when a deduction or discount
 * applies. It then posts a title wrap that needs the view's laid-out width.
 */
package com.sellarel.subscribe.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.sellarel.subscribe.databinding.ServiceProjectBinding;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.util.NameValidator;
import com.sellarel.subscribe.widget.SectionDecoration;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends ListBindingAdapter<ServiceModule,
        ServiceProjectBinding> implements SectionDecoration.SectionAdapter {


    public ServiceListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(DataBindingViewHolder<ServiceProjectBinding> holder, final ServiceProjectBinding binding, final ServiceModule item) {

        binding.setItem(item);

        // A deduction tip wins over any discount. The unit shows deductedPrice, and tvPrice shows
        // the tip passed through NameValidator.abbreviateBefore with "已抵扣" and 8.
        if (item.hasTipCustomService()) {
            // 已抵扣项目
            binding.tvUnit.setText(item.getExt().deductedPrice + "");
            binding.tvName.getPaint().setStrikeThruText(true);
            binding.tvName.getPaint().setAntiAlias(true);// 抗锯齿
            binding.tvUnit.getPaint().setStrikeThruText(true);
            binding.tvUnit.getPaint().setAntiAlias(true);// 抗锯齿

            String ext = NameValidator.abbreviateBefore(item.tipCustomService, "已抵扣", 8);
            binding.tvPrice.setText(ext);
        } else {
            if (item.getExt().discount > 0) {
                // 服务项目有优惠
                binding.tvUnit.setText(item.getExt().price + "");
                binding.tvName.getPaint().setStrikeThruText(true);
                binding.tvName.getPaint().setAntiAlias(true);// 抗锯齿
                binding.tvUnit.getPaint().setStrikeThruText(true);
                binding.tvUnit.getPaint().setAntiAlias(true);// 抗锯齿
            } else {
                // 服务项目无优惠
                binding.tvUnit.setText(item.getExt().price + "");
                // Strike-through is set in every branch, including false here. Bindings are reused
                // across rows, and a recycled row would otherwise keep the previous row's
                // strike-through.
                binding.tvName.getPaint().setStrikeThruText(false);
                binding.tvName.getPaint().setAntiAlias(true);// 抗锯齿
                binding.tvUnit.getPaint().setStrikeThruText(false);
                binding.tvUnit.getPaint().setAntiAlias(true);// 抗锯齿
            }

        }
        // The wrap is posted so it runs after layout; before that, getWidth can return 0 and every
        // title would look too wide.
        binding.tvTitle.post(new Runnable() {
            @Override
            public void run() {
                wrapTextToWidth(item.getName(), binding.tvTitle);
            }
        });
    }

    /**
     * 文字超出控件宽度且第二行不足三个字时，把最后两个字换到第二行
     */
    private void wrapTextToWidth(String text, TextView textView) {
        // Example: a 10-char title measuring 220 px with padding, in a 200 px view, gives avg 22
        // and newLength 200/22 - 1 = 8. remain is 2, so the text becomes the first 8 chars, a
        // newline, then the last 2.
        int width = textView.getWidth();
        int textWidth = measureTextWidth(textView.getPaint(), text) + textView.getPaddingLeft() + textView.getPaddingRight();
        if (textWidth > width) {
            int avg = textWidth / text.length();
            int newLength = width / avg - 1;
            int remain = text.length() - newLength;
            // When 3 or more characters would spill over, the text is set unchanged and the
            // TextView wraps it itself.
            if (remain < 3) {
                newLength = text.length() - 2;
                String pre = text.substring(0, newLength);
                String post = text.substring(newLength, text.length());
                String ok = pre + "\n" + post;
                text = ok;
            }
        }

        textView.setText(text);
    }


    /**
     * Adds up each character's width, rounded up, so the total can be a little larger than the
     * width of the whole string. Null or empty text gives 0.
     */
    private int measureTextWidth(Paint paint, String text) {
        int w = 0;
        if (text != null && (text.length() > 0)) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                w += (int) Math.ceil(widths[j]);
            }
        }
        return w;

    }

    public void setData(List<ServiceModule> data) {
        data = sortServicesFirst(data);
        setItems(data);
    }

    /**
     * This is a stable partition. Type-0 modules are inserted at the growing index, so they keep
     * their order at the front, and others are appended in input order. Example: A(1), B(0), C(2),
     * D(0) gives [B], then [B,A], then [B,A,C], then [B,D,A,C].
     */
    private List<ServiceModule> sortServicesFirst(List<ServiceModule> data) {
        List<ServiceModule> results = new ArrayList<>();

        int s = data.size();
        int index = 0;
        for (int i = 0; i < s; i++) {
            ServiceModule serviceModule = data.get(i);

            if (serviceModule.getServiceType() == 0) {
                results.add(index, serviceModule);
                index++;
            } else {
                results.add(serviceModule);
            }
        }
        return results;
    }

    @Override
    public long getSectionId(int position) {
        // The service type itself is the section id, so the type-0 rows that setData groups at the
        // front form one section.
        return getItems().get(position).getServiceType();
    }

    @Override
    public String getSectionTitle(int position) {
        // Only type 0 gets the first heading. Every other type shares the second heading, although
        // different non-zero types still give different section ids.
        return getItems().get(position).getServiceType() == 0 ? "医生提供的服务" : "安和提供的服务";
    }

}
