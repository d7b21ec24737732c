/*
 * Lets the user edit a grid of contact persons for a tag, switching the adapter between a normal
 * mode, where tapping a member opens its details, and a delete mode, where tapping removes it. The
 * pending added and removed lists travel through TemporaryData when the '+' item opens the friend
 * chooser, and through the saved Bundle on plain recreation. onCreateView and dispatchRestore pick
 * whichever source applies and pass both lists to adapter.setData. Lifting a touch over empty grid
 * space, exitEditMode, onContainerClick, onClick and prepareSubmit all bring DEL back to INIT.
 * onStart and onStop attach and detach the adapter and the fragment as observers, and a
 * connection-state property change redraws the grid.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterModifyTagWidget;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class ModifyTagFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

    /**
     * 贴纸模式
     */
    public enum EditMode {
        ADD, DEL, INIT;

        /**
         * Maps a stored mode name back to a constant; any other text, including null, yields INIT,
         * so a missing saved state restores to the normal mode.
         */
        protected static EditMode fromName(String name) {
            if (ADD.name().equals(name)) {
                return ADD;
            } else if (DEL.name().equals(name)) {
                return DEL;
            } else {
                return INIT;
            }
        }
    }

    /**
     * Holds the displayed persons, the removed list and the current EditMode; it is created in
     * onCreateView, so methods that may run earlier check it for null.
     */
    private AdapterModifyTagWidget adapter;
    private GridView gridView;

    @Deprecated
    public List<ContactPerson> getRealPersons() {
        return adapter.getRealPersons();
    }

    @Deprecated
    public List<ContactPerson> getDeletedPersons() {
        return adapter.getRemovedPersons();
    }

    /**
     * Tells the host whether it may submit: true only in INIT. In DEL mode the call drops back to
     * INIT and returns false, so the first press just leaves delete mode and a second press
     * submits; in ADD mode it returns false and changes nothing.
     */
    public boolean prepareSubmit() {
        boolean canSubmit = false;
        if (adapter != null) {
            if (EditMode.INIT == adapter.getMode()) {
                canSubmit = true;
            } else if (adapter.getMode() == EditMode.DEL) {
                adapter.setMode(EditMode.INIT);
            }
        }
        return canSubmit;
    }

    /**
     * Reloads the pending add and delete lists that the '+' click stored in TemporaryData and
     * hands them to the adapter; a key that is absent leaves its list null. Needs onCreateView to
     * have run, since it uses the adapter without a null check.
     */
    public void dispatchRestore() {

        List<ContactPerson> logAdd = null;
        List<ContactPerson> logDel = null;
        if (TemporaryData.containsKey("tag_modified_add")) {
            logAdd = (List<ContactPerson>) TemporaryData.get("tag_modified_add");
            Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + ">>>更新了Add日志:" + logAdd.size() + "");
        }

        if (TemporaryData.containsKey("tag_modified_del")) {
            logDel = (List<ContactPerson>) TemporaryData.get("tag_modified_del");
            Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + ">>>更新了Del日志" + (logDel == null ? "0" : logDel.size()));
        }

        adapter.setData(logAdd, logDel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the persons of the current mode, the removed persons and the mode name under the
        // keys that the last branch of onCreateView reads back.
        outState.putParcelableArrayList("key_field_modified_add_log", (ArrayList<ContactPerson>) adapter.getPersonsForMode(adapter.getMode()));
        outState.putParcelableArrayList("key_field_modified_del_log", (ArrayList<ContactPerson>) adapter.getRemovedPersons());
        outState.putString("key_field_modified_state", adapter.getMode().name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_tag_widget, container, false);

        gridView = (GridView) view.findViewById(R.id.gv_group_member);
        adapter = new AdapterModifyTagWidget(getActivity());
        gridView.setAdapter(adapter);


        // state stays null unless it is restored from the Bundle, so the adapter keeps its default
        // mode in the other two branches.
        List<ContactPerson> logAdd = null;
        List<ContactPerson> logDel = null;
        EditMode state = null;

        // Fresh start: the pending lists come from TemporaryData, where the '+' click left them.
        if (savedInstanceState == null) {

            if (TemporaryData.containsKey("tag_modified_add")) {
                logAdd = (List<ContactPerson>) TemporaryData.get("tag_modified_add");
                Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + ">>>更新了Add日志:" + logAdd.size() + "");
            }

            if (TemporaryData.containsKey("tag_modified_del")) {
                logDel = (List<ContactPerson>) TemporaryData.get("tag_modified_del");
                Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + ">>>更新了Del日志" + (logDel == null ? "0" : logDel.size()));
            }

        } else if (TemporaryData.containsKey("key_field_from_add")) {

            TemporaryData.get("key_field_from_add");

            // Recreated while TemporaryData still holds the key_field_from_add entry: the
            // TemporaryData lists win over the Bundle, and the saved mode is not restored.
            if (TemporaryData.containsKey("tag_modified_add")) {
                logAdd = (List<ContactPerson>) TemporaryData.get("tag_modified_add");
                Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + ">>>更新了Add日志:" + logAdd.size() + "");
            }

            if (TemporaryData.containsKey("tag_modified_del")) {
                logDel = (List<ContactPerson>) TemporaryData.get("tag_modified_del");
                Logger.log(getClass().getSimpleName(), getClass().getSimpleName() + ">>>更新了Del日志" + (logDel == null ? "0" : logDel.size()));
            }

        } else if (savedInstanceState != null && adapter != null) {


            // Plain recreation: both lists and the mode come from what onSaveInstanceState wrote.
            logAdd = savedInstanceState.getParcelableArrayList("key_field_modified_add_log");
            logDel = savedInstanceState.getParcelableArrayList("key_field_modified_del_log");

            state = EditMode.fromName(savedInstanceState.getString("key_field_modified_state"));
        }

        adapter.setData(logAdd, logDel);

        if (state != null) {
            adapter.setMode(state);
        }

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each grid item is a ContactPerson; the '-' and '+' buttons are placeholder
                // persons told apart by their tag.
                ContactPerson person = (ContactPerson) adapter.getItem(position);

                // 点击位于“－”按钮
                if (TextUtils.equals(person.getTag(), "delFake")) {
                    adapter.setMode(EditMode.DEL);
                    return;
                }

                // 点击位于“＋”按钮
                if (TextUtils.equals(person.getTag(), "addFake")) {
                    //加入在当前变更的数据改变状态
                    TemporaryData.save("tag_modified_add", adapter.getRealPersons());
                    // Both lists are parked in TemporaryData before leaving, so onCreateView or
                    // dispatchRestore can hand them back to the adapter later.
                    TemporaryData.save("tag_modified_del", adapter.getRemovedPersons());
                    Intent addIntent = new Intent(getActivity(), ActivityChooseFriend.class);
                    startActivity(addIntent);
                    return;
                }

                // 点击成员：
                // 贴纸模式下，则删除该贴纸
                if (adapter.getMode() == EditMode.DEL) {
                    adapter.removePerson(person);
                    // Once the adapter reports no items left, delete mode ends on its own.
                    if (adapter.getCount() == 0) {
                        adapter.setMode(EditMode.INIT);
                    }
                    return;
                }

                // 默认模式下，查看联系人详情
                ActivityViewFriendDetail.start(getActivity(), person);
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // pointToPosition gives -1 when the finger is not over any item, so lifting it
                    // on empty space leaves delete mode.
                    int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());

                    if (position == -1) {
                        exitEditMode();
                    }
                }
                // Returning false leaves the event to the GridView, so item clicks still fire
                // after this check.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ContactPersonController) ContactModule.getInstance().getCacheController()).addObserver(adapter);
        // Registration here pairs with removal in onStop: the adapter follows contact cache
        // changes and the fragment hears property changes only while started.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ContactPersonController) ContactModule.getInstance().getCacheController()).deleteObserver(adapter);
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }


    public void exitEditMode() {
        if (adapter != null && adapter.getMode() == EditMode.DEL) {
            adapter.setMode(EditMode.INIT);
        }
    }

    public EditMode getEditMode() {
        // Reports INIT before onCreateView has created the adapter.
        return adapter == null ? EditMode.INIT : adapter.getMode();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gv_group_member:
                // A click on the grid view itself resets to INIT, whatever the current mode.
                adapter.setMode(EditMode.INIT);
                break;
        }
    }

    /**
     * 点击了非Item空间导致无法触碰
     */
    public void onContainerClick(View view) {
        Toasts.showMessage(getActivity(), "点击：onContainerClick");
        if (adapter != null && adapter.getMode() == EditMode.DEL) {
            adapter.setMode(EditMode.INIT);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg) {
        // Only the connection-state property triggers a redraw; other property names are ignored.
        if (TextUtils.equals(arg.getPropertyName(), "property_connect_state")) {
            //检查联网状态更新编辑状态
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
