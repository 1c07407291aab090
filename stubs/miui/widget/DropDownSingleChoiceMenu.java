package miui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Stand-in for the ROM SDK's miui.widget.DropDownSingleChoiceMenu: a single-choice drop-down list
 * anchored on a view (an android.widget.ListPopupWindow). It shows the items with the selected one
 * checked; a tap on a row selects it, tells the listener and closes the menu.
 */
public class DropDownSingleChoiceMenu {

    public interface OnMenuListener {
        void onItemSelected(DropDownSingleChoiceMenu menu, int index);

        void onShow();

        void onDismiss();
    }

    private final Context mContext;
    private View mAnchorView;
    private String[] mItems;
    private int mSelectedItem = -1;
    private OnMenuListener mListener;

    public DropDownSingleChoiceMenu(Context context) {
        mContext = context;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setItems(String[] items) {
        mItems = items;
    }

    public void setSelectedItem(int index) {
        mSelectedItem = index;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    public void show() {
        final ListPopupWindow popup = new ListPopupWindow(mContext);
        popup.setAnchorView(mAnchorView);
        popup.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, mItems));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                if (mListener != null) {
                    mListener.onItemSelected(DropDownSingleChoiceMenu.this, position);
                }
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        popup.show();
        // The list exists only once the popup is showing.
        ListView listView = popup.getListView();
        if (listView != null) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (mSelectedItem >= 0) {
                listView.setItemChecked(mSelectedItem, true);
            }
        }
        if (mListener != null) {
            mListener.onShow();
        }
    }
}
