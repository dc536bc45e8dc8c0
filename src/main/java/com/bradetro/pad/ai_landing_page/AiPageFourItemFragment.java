/*
 * Shows one page of up to four AI service tiles inside the landing pager. AiPageFragment's adapter
 * calls create with the page index and that page's slice of type codes, and onCreate copies the
 * slice out of the arguments. onCreateView inflates the four-slot layout, and initViewItem fills
 * each slot from its type code and hides slots past the end of the slice. A tap on a tile is
 * turned back into an index over the full list and handed to the AiPageFragment tagged
 * "ai_layout".
 */
package com.bradetro.pad.ai_landing_page;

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

import java.util.ArrayList;

public class AiPageFourItemFragment extends Fragment {
    private String TAG = AiPageFourItemFragment.class.getSimpleName();

    /**
     * Argument key for the zero-based page index, which is needed to rebuild absolute item
     * positions on click.
     */
    public static final String ARG_PAGE = "page";

    /**
     * Zero-based index of this page in the pager.
     */
    private int mPageNumber;

    /**
     * Type codes shown on this page, in slot order, with at most four entries.
     */
    private ArrayList<Integer> ai_list;

    MyBradeTroGlobalVariable gData;

    /**
     * Must match both the four numbered slot views in the layout and PAGE_NUM in AiPageFragment,
     * since an item's position is computed as page times this value plus slot.
     */
    private int ITEM_NUM = 4;

    /**
     * Parallel arrays indexed by slot 0 to 3, where slot i of each array refers to the same tile.
     */
    private LinearLayout[] mLayoutItem = new LinearLayout[ITEM_NUM];
    private ImageView[] mImgBanner = new ImageView[ITEM_NUM];
    private ImageView[] mImgIcon = new ImageView[ITEM_NUM];
    private TextView[] mTextTitle = new TextView[ITEM_NUM];
    private TextView[] mTextPrice = new TextView[ITEM_NUM];

    private Activity mContext;

    /**
     * Puts the page index and its slice in the arguments so they survive re-creation through the
     * public no-argument constructor. The full list goes in under a separate key.
     */
    public static AiPageFourItemFragment create(int pageNumber, ArrayList<Integer> list, ArrayList<Integer> alllist, Activity context) {
        AiPageFourItemFragment fragment = new AiPageFourItemFragment();
        fragment.mContext = context;

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putParcelableArrayList("LIST", (ArrayList) list);
        args.putParcelableArrayList("ALLLIST", (ArrayList) alllist);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed by the framework to re-create the fragment; state then arrives only through the
     * arguments.
     */
    public AiPageFourItemFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mPageNumber = getArguments().getInt(ARG_PAGE);
        // Copied element by element into a new list owned by this fragment.
        ArrayList<Integer> list = (ArrayList<Integer>) getArguments().getSerializable("LIST");
        ai_list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ai_list.add(list.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.pad_fragment_ai_landing_page, container, false);
        // Any failure while binding tiles is printed, and the layout is still returned, with some
        // slots possibly left at their layout defaults.
        try {
            initViewItem(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Looks up the four slots by their numbered ids, then either binds each slot to its type code
     * or hides it. Example: a slice of two codes fills slots 0 and 1 and hides slots 2 and 3.
     */
    private void initViewItem(View view) {
        mLayoutItem[0] = (LinearLayout) view.findViewById(R.id.frame_layout_0);
        mImgBanner[0] = (ImageView) view.findViewById(R.id.img_banner_0);
        mImgIcon[0] = (ImageView) view.findViewById(R.id.img_icon_0);
        mTextTitle[0] = (TextView) view.findViewById(R.id.text_title_0);
        mTextPrice[0] = (TextView) view.findViewById(R.id.text_price_0);
        mLayoutItem[1] = (LinearLayout) view.findViewById(R.id.frame_layout_1);
        mImgBanner[1] = (ImageView) view.findViewById(R.id.img_banner_1);
        mImgIcon[1] = (ImageView) view.findViewById(R.id.img_icon_1);
        mTextTitle[1] = (TextView) view.findViewById(R.id.text_title_1);
        mTextPrice[1] = (TextView) view.findViewById(R.id.text_price_1);
        mLayoutItem[2] = (LinearLayout) view.findViewById(R.id.frame_layout_2);
        mImgBanner[2] = (ImageView) view.findViewById(R.id.img_banner_2);
        mImgIcon[2] = (ImageView) view.findViewById(R.id.img_icon_2);
        mTextTitle[2] = (TextView) view.findViewById(R.id.text_title_2);
        mTextPrice[2] = (TextView) view.findViewById(R.id.text_price_2);
        mLayoutItem[3] = (LinearLayout) view.findViewById(R.id.frame_layout_3);
        mImgBanner[3] = (ImageView) view.findViewById(R.id.img_banner_3);
        mImgIcon[3] = (ImageView) view.findViewById(R.id.img_icon_3);
        mTextTitle[3] = (TextView) view.findViewById(R.id.text_title_3);
        mTextPrice[3] = (TextView) view.findViewById(R.id.text_price_3);

        // Slot i shows ai_list entry i; slots without an entry fall to the else branch.
        for (int i = 0; i < ITEM_NUM; i++) {
            if (i < ai_list.size()) {
                // Each case sets banner, icon, title and price from resources for one type code. A
                // code with no case leaves the slot at its layout defaults, but the slot still
                // gets a click listener.
                switch (ai_list.get(i)) {
                    // Case labels are AiPageFragment's constants, so those constants have to stay
                    // distinct compile-time values.
                    case AiPageFragment.Type_PetDiary:
                        mImgBanner[i].setImageResource(R.drawable.banner_automatic_pet_diary);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_pet_diary);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Pet_Diary_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_39);
                        break;
                    case AiPageFragment.Type_Cover:
                        mImgBanner[i].setImageResource(R.drawable.banner_covered_face);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_covered_face);
                        mTextTitle[i].setText(R.string.Settings_Ai_Face_Cover);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_39);
                        break;
                    case AiPageFragment.Type_Human:
                        mImgBanner[i].setImageResource(R.drawable.banner_human);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_humande);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Human_Detection_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_59);
                        break;
                    case AiPageFragment.Type_BabyDiary:
                        mImgBanner[i].setImageResource(R.drawable.banner_baby_diary);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_diary);
                        mTextTitle[i].setText(R.string.Video_Diary_Offical_Name);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_39);
                        break;
                    case AiPageFragment.Type_Pet:
                        mImgBanner[i].setImageResource(R.drawable.banner_dog);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_dog);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Pet_Detection_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_59);
                        break;
                    case AiPageFragment.Type_BabyBundle:
                        mImgBanner[i].setImageResource(R.drawable.banner_baby_bundle);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_baby_bundle);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Bundle_BabyCam);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_59);
                        break;
                    case AiPageFragment.Type_PetBundle:
                        mImgBanner[i].setImageResource(R.drawable.banner_pet_bundle);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_pet_care);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_69);
                        break;
                    case AiPageFragment.Type_Car:
                        mImgBanner[i].setImageResource(R.drawable.banner_car);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_car);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Vehicle_Detection_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_59);
                        break;
                    case AiPageFragment.Type_Fall:
                        mImgBanner[i].setImageResource(R.drawable.banner_fall);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_human_fall);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Fall_Detection_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_995);
                        break;
                    case AiPageFragment.Type_BabyCry:
                        mImgBanner[i].setImageResource(R.drawable.banner_baby_cry);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_baby_cry);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Baby_Crying_Title_New);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_39);
                        break;
                    case AiPageFragment.Type_PetSound:
                        mImgBanner[i].setImageResource(R.drawable.banner_pet_sound_detection);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_baking);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Pet_Sound_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_995);
                        break;
                    case AiPageFragment.Type_Face:
                        mImgBanner[i].setImageResource(R.drawable.banner_face);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_face);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Face_Recognition_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_995);
                        break;
                    case AiPageFragment.Type_Missing:
                        mImgBanner[i].setImageResource(R.drawable.banner_missing);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_missing);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Missing_Object_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_39);
                        break;
                    case AiPageFragment.Type_Fence:
                        mImgBanner[i].setImageResource(R.drawable.banner_fence);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_virtualf);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Virtual_Fence_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_59);
                        break;
                    case AiPageFragment.Type_Indoor:
                        mImgBanner[i].setImageResource(R.drawable.banner_indoor);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_indoor);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Indoor_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_99);
                        break;
                    case AiPageFragment.Type_Outdoor:
                        mImgBanner[i].setImageResource(R.drawable.banner_outdoor);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_outdoor);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Outdoor_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_99);
                        break;
                    case AiPageFragment.Type_SoundBundle:
                        mImgBanner[i].setImageResource(R.drawable.banner_sound_bundle);
                        mImgIcon[i].setImageResource(R.drawable.ic_icon_audio_ai);
                        mTextTitle[i].setText(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                        mTextPrice[i].setText(R.string.VideoAI_Page_Indoor_Price_995);
                        break;
                }
                // Each slot gets its own listener, which works out the tapped slot by comparing
                // the view with each stored layout.
                mLayoutItem[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This manager is the one AiPageFragment handed to its adapter, which is
                        // also where the activity added AiPageFragment under "ai_layout".
                        AiPageFragment fragment = (AiPageFragment) getFragmentManager().findFragmentByTag("ai_layout");
                        if (v.equals(mLayoutItem[0])) {
                            // Converts slot to position in the full list. Example: page 2, slot 1
                            // gives 2 * 4 + 1 = 9, which onItemClick maps to the tenth video
                            // entry.
                            fragment.onItemClick(mPageNumber * ITEM_NUM);
                        }
                        if (v.equals(mLayoutItem[1])) {
                            fragment.onItemClick(mPageNumber * ITEM_NUM + 1);
                        }
                        if (v.equals(mLayoutItem[2])) {
                            fragment.onItemClick(mPageNumber * ITEM_NUM + 2);
                        }
                        if (v.equals(mLayoutItem[3])) {
                            fragment.onItemClick(mPageNumber * ITEM_NUM + 3);
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the empty slot's space, so the remaining tiles stay in their
                // grid places; no listener is set.
                mLayoutItem[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
