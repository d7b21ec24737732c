/*
 * Shows found devices in a dialog list, one row per string of the form name|address or a bare
 * address, each with a connect button. The first row is labelled as the default device and its
 * button is disabled. Tapping another row's button records its address as the selected device and
 * asks the hosting MeasureActivity to connect, using a child type worked out from the current
 * device and the entry's name. It then dismisses the dialog if one was given. The context must be
 * that MeasureActivity, since the click handler casts to it.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShowDeviceAdapter extends BaseAdapter {
    /**
     * Public list that callers fill directly; the adapter itself never adds to it.
     */
    public List<String> devices;
    private Context context;
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * Label used for entries that have no name part before '|'.
     */
    private String defaultName;
    /**
     * Set only by a connect tap, so it stays null until one happens.
     */
    private String selectedDevice;

    public ShowDeviceAdapter(Context context) {
        this.context = context;
        devices = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setDefaultName(String name) {
        this.defaultName = name;
    }

    public String getSelectedDevice() {
        return selectedDevice;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return devices == null ? 0 : position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dialog_global_device_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.show_device_name);
            holder.linkView = (TextView) convertView.findViewById(R.id.show_device_link);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String contentText = devices.get(position);

        // The label starts with the part before '|', or with defaultName when the entry has none.
        StringBuffer sb = new StringBuffer();
        if (contentText.contains("|")) {
            sb.append(contentText.subSequence(0, contentText.indexOf('|')));
        } else {
            sb.append(defaultName);
        }
        // Keeping the last two ':' fields adds a short suffix. For "Scale|AA:BB:CC:DD" the split
        // gives four parts, so the label becomes Scale_CCDD. Entries with fewer than three parts
        // get no suffix.
        String[] split = contentText.split(":");

        if (split.length > 2) {
            sb.append("_").append(split[split.length - 2]).append(split[split.length - 1]);
        }

        // Row 0 is always shown as the default device with a disabled grey not-found button,
        // whatever its content.
        if (position == 0) {
            sb.append(context.getResources().getString(R.string.default_device));
            holder.linkView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.linkView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.linkView.setText(context.getResources().getString(R.string.not_found));
            holder.linkView.setEnabled(false);
        } else {
            // Other rows get trailing spaces and an enabled connect button. Both branches set
            // every style because a recycled view may switch between the two cases.
            sb.append("          ");
            holder.linkView.setText(context.getResources().getString(R.string.connection));
            holder.linkView.setEnabled(true);
            holder.linkView.setBackgroundResource(R.drawable.selector_button_group_orange);
            ColorStateList csl = context.getResources().getColorStateList(
                    R.color.selector_button_textcolor_dialog);
            holder.linkView.setTextColor(csl);
        }

        holder.nameView.setText(sb);
        // Replaced on each bind so a recycled view uses the position it now shows.
        holder.linkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = devices.get(position);
                String name = "";
                String address;
                // 格式为 "名称|地址" 或仅为地址
                if (content.contains("|")) {
                    address = content.substring(content.indexOf('|') + 1);
                    name = content.substring(0, content.indexOf('|'));
                } else {
                    address = content;
                }
                // Stored before connecting, so getSelectedDevice returns this address afterwards.
                selectedDevice = address;

                // A bare address leaves name empty, so the child type is looked up with an empty
                // name.
                int childType = BFactory.getChildType(BFactory.getDeviceEnum(
                        ((MeasureActivity) context).getDevice().getParentTypeIntValue()), name);

                ((MeasureActivity) context).connectDevice(address, childType);

                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        return convertView;
    }

    private final class ViewHolder {
        private TextView nameView;
        private TextView linkView;
    }

}
