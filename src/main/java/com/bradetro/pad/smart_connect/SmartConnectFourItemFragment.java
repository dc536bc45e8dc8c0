/*
 * Builds one page of Smart Connect tiles from a list passed to create(), which stores the list in
 * the fragment arguments under "LIST" and also sets a static activity field that every instance
 * shares. onCreate copies that list, onCreateView inflates the four-slot layout, and initViewItem
 * binds each slot by id, fills the tiles in list order and hides the rest. Each button finds the
 * host SmartConnectFragment only when it is clicked. The web language is read from the application
 * object on every click, not when the page is built.
 */
package com.bradetro.pad.smart_connect;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.SmartConnectItem;

import java.util.ArrayList;

/**
 * One page of the Smart Connect pager. It shows up to ITEM_NUM service tiles from the items passed
 * as "LIST" (icon, name, a linked mark and a connect or unlink button) and hides the slots it does
 * not use. A click on a button goes to SmartConnectFragment.onConnectClick: with the web language
 * "tc" it passes the item's type, otherwise the item's position.
 */
public class SmartConnectFourItemFragment extends Fragment {
    private String TAG = SmartConnectFourItemFragment.class.getSimpleName();

    /**
     * The page's own copy of the items, filled once in onCreate; slot i always shows
     * smart_list.get(i).
     */
    private ArrayList<SmartConnectItem> smart_list;

    /**
     * The application object, cast in onCreate; only getLanguageWeb() is read from it, at click
     * time.
     */
    MyBradeTroGlobalVariable gData;

    /**
     * Sizes all five view arrays, while initViewItem binds exactly four slots by id. A larger
     * value needs matching layout ids and binding lines, or the slot loop reaches null views.
     */
    private int ITEM_NUM = 4;

    private LinearLayout[] mLayoutItem = new LinearLayout[ITEM_NUM];
    private ImageView[] mImgIcon = new ImageView[ITEM_NUM];
    private TextView[] mTextTitle = new TextView[ITEM_NUM];
    private ImageView[] mImgLinked = new ImageView[ITEM_NUM];
    private TextView[] mTextConnect = new TextView[ITEM_NUM];

    /**
     * Static, so each call to create() replaces it for every instance of this page, not just the
     * new one.
     */
    private static Activity mContext;

    /**
     * The list goes into the arguments as a Serializable, so it survives the fragment being
     * recreated from its arguments.
     */
    public static SmartConnectFourItemFragment create(ArrayList<SmartConnectItem> list, Activity context) {
        SmartConnectFourItemFragment fragment = new SmartConnectFourItemFragment();
        mContext = context;

        Bundle args = new Bundle();
        args.putSerializable("LIST", list);
        fragment.setArguments(args);
        return fragment;
    }

    public SmartConnectFourItemFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an attached activity whose application class is MyBradeTroGlobalVariable, or the
        // cast fails.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // The items are copied into a list this page owns, as the host clears and refills its own.
        ArrayList<SmartConnectItem> list = (ArrayList<SmartConnectItem>) getArguments().getSerializable("LIST");
        smart_list = new ArrayList<>();
        // Items beyond the first four are copied too, but the slot loop never reaches them.
        for (int i = 0; i < list.size(); i++) {
            smart_list.add(list.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.pad_fragment_smart_connect_item, container, false);
        initViewItem(rootView);
        return rootView;
    }

    private void initViewItem(View view) {
        mLayoutItem[0] = (LinearLayout) view.findViewById(R.id.frame_layout_0);
        mImgIcon[0] = (ImageView) view.findViewById(R.id.img_icon_0);
        mTextTitle[0] = (TextView) view.findViewById(R.id.text_title_0);
        mImgLinked[0] = (ImageView) view.findViewById(R.id.img_linked_0);
        mTextConnect[0] = (TextView) view.findViewById(R.id.text_connect_0);
        mLayoutItem[1] = (LinearLayout) view.findViewById(R.id.frame_layout_1);
        mImgIcon[1] = (ImageView) view.findViewById(R.id.img_icon_1);
        mTextTitle[1] = (TextView) view.findViewById(R.id.text_title_1);
        mImgLinked[1] = (ImageView) view.findViewById(R.id.img_linked_1);
        mTextConnect[1] = (TextView) view.findViewById(R.id.text_connect_1);
        mLayoutItem[2] = (LinearLayout) view.findViewById(R.id.frame_layout_2);
        mImgIcon[2] = (ImageView) view.findViewById(R.id.img_icon_2);
        mTextTitle[2] = (TextView) view.findViewById(R.id.text_title_2);
        mImgLinked[2] = (ImageView) view.findViewById(R.id.img_linked_2);
        mTextConnect[2] = (TextView) view.findViewById(R.id.text_connect_2);
        mLayoutItem[3] = (LinearLayout) view.findViewById(R.id.frame_layout_3);
        mImgIcon[3] = (ImageView) view.findViewById(R.id.img_icon_3);
        mTextTitle[3] = (TextView) view.findViewById(R.id.text_title_3);
        mImgLinked[3] = (ImageView) view.findViewById(R.id.img_linked_3);
        mTextConnect[3] = (TextView) view.findViewById(R.id.text_connect_3);

        // Slots fill from the front. With two items, slots 0 and 1 show them and slots 2 and 3 are
        // made invisible.
        for (int i = 0; i < ITEM_NUM; i++) {
            if (i < smart_list.size()) {
                final SmartConnectItem item = smart_list.get(i);
                final int position = i;
                // Only status 1 counts as linked; any other value shows the connect text and hides
                // the linked mark.
                boolean linked = item.getStatus() == 1;
                mImgLinked[i].setVisibility(linked ? View.VISIBLE : View.GONE);
                // A type outside these three cases leaves the slot's icon and texts as the layout
                // has them, but the click listener below is still set.
                switch (item.getType()) {
                    case SmartConnectFragment.Type_Google:
                        mImgIcon[i].setImageResource(R.drawable.ic_smart_google);
                        mTextTitle[i].setText(R.string.Smart_Connection_GoogleHome_Title);
                        mTextConnect[i].setText(linked ? R.string.Smart_Connection_GoogleHome_Button_Go_Disconnect
                                : R.string.Smart_Connection_GoogleHome_Button_Go_Connect);
                        break;
                    case SmartConnectFragment.Type_Alexa:
                        mImgIcon[i].setImageResource(R.drawable.ic_smart_alexa);
                        mTextTitle[i].setText(R.string.Smart_Connection_AmazonAlexa_Title);
                        mTextConnect[i].setText(linked ? R.string.Smart_Connection_Unlink_Button
                                : R.string.Smart_Connection_AmazonAlexa_Button);
                        break;
                    case SmartConnectFragment.Type_Ifttt:
                        mImgIcon[i].setImageResource(R.drawable.ic_smart_ifttt);
                        mTextTitle[i].setText(R.string.Smart_Connection_IFTTT_Title);
                        mTextConnect[i].setText(linked ? R.string.Smart_Connection_Unlink_Button
                                : R.string.Smart_Connection_IFTTT_Button);
                        break;
                }
                // item and position are captured per slot, so each button reports its own tile.
                mTextConnect[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager adapter is built on the FragmentManager that holds
                        // SmartConnectFragment, so the host is found among its fragments.
                        for (Fragment f : getFragmentManager().getFragments()) {
                            if (f instanceof SmartConnectFragment) {
                                ((SmartConnectFragment) f).onConnectClick(
                                        gData.getLanguageWeb().equals("tc") ? item.getType() : position);
                                // Stops at the first SmartConnectFragment, so only one host
                                // handles the click; if none is found the click does nothing.
                                break;
                            }
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the empty slot's space, so the filled tiles keep their places.
                mLayoutItem[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
