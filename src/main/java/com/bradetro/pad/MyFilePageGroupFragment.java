/*
 * Shows one page of up to twelve film groups in the same grid layout the single-film page uses.
 * create stores the page number, the mode flag and the group list as arguments; onCreate unpacks
 * and copies them, and onCreateView inflates the grid and binds it through initViewItem. A filled
 * slot shows the group's name, its clip count and the image of the group's last film. In mode 0, a
 * thumbnail tap passes the group's overall index to the MyFilmFragment tagged "tab3". Empty slots
 * are cleared and hidden.
 */
package com.bradetro.pad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyFilmGroupListItem;

import java.util.ArrayList;

/**
 * Instances of this class are fragments each showing one page of film groups
 * in the parent fragment's view pager.
 *
 * @see MyFilmFragment
 * @see MyFilePageFragment
 */
public class MyFilePageGroupFragment extends Fragment {
    public String TAG = "MyFilePageFragment";

    /**
     * Slot count of one page grid, also used to turn a slot into an overall index. The view arrays
     * below must stay declared after it, because Java rejects a forward reference in their
     * initializers.
     */
    private int ITEM_NUM = 12;


    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";
    /**
     * Mode flag read from "FRAGM_MODE". Only 0 makes thumbnail taps report to the parent fragment;
     * other values make the taps do nothing.
     */
    private int mFragmentMode;
    /**
     * This page's copy of the groups, where index i is grid slot i. Groups past the twelfth are
     * never shown.
     */
    private ArrayList<MyFilmGroupListItem> mFilmList;
    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;
    private String mMyUid = null;

    /**
     * Parallel per-slot view arrays: index k in each one refers to the same grid cell, in row
     * order from top left to bottom right.
     */
    private TextView[] mFileName = new TextView[ITEM_NUM];
    private TextView[] mFileDate = new TextView[ITEM_NUM];
    private ImageView[] mFileViewImg = new ImageView[ITEM_NUM];
    private RelativeLayout[] mRelativeWindow = new RelativeLayout[ITEM_NUM];
    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static MyFilePageGroupFragment create(int pageNumber, ArrayList<MyFilmGroupListItem> list, int fragmentMode)
    {
        MyFilePageGroupFragment fragment = new MyFilePageGroupFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads. The list is stored as a Serializable, so
        // its groups must be serializable.
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt("FRAGM_MODE", fragmentMode);
        args.putSerializable("LIST", list);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application object to be a MyBradeTroGlobalVariable; the activity
        // is attached by the time onCreate runs.
        MyBradeTroGlobalVariable globalVariable = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mMyUid = globalVariable.getMyUid();


        mPageNumber = getArguments().getInt(ARG_PAGE);
        mFragmentMode = getArguments().getInt("FRAGM_MODE");
        // Copies the bundled list into a new list object. The LIST argument must be present, since
        // a null listTemp would make the size call throw.
        ArrayList<MyFilmGroupListItem> listTemp = (ArrayList<MyFilmGroupListItem>) getArguments().getSerializable("LIST");
        mFilmList = new ArrayList<MyFilmGroupListItem>();
        for(int i = 0 ; i < listTemp.size();i ++){
            mFilmList.add(listTemp.get(i));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(
                R.layout.pad_myfile_listview_item, container, false);
        initViewItem(rootView);
        return rootView;
    }

    /**
     * Binds the twelve cells of the newly inflated grid and then fills or clears each one. It runs
     * on every onCreateView, so the arrays always refer to the current view.
     */
    private void initViewItem(View rootView){

        mFileName[0] = (TextView)rootView.findViewById(R.id.camera_name_top_left);//top_left
        mFileDate[0] = (TextView)rootView.findViewById(R.id.camera_date_top_left);
        mFileViewImg[0] = (ImageView)rootView.findViewById(R.id.camera_view_image_top_left);
        mRelativeWindow[0] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_top_left);

        mFileName[1] = (TextView)rootView.findViewById(R.id.camera_name_top_center);//top_center
        mFileDate[1]= (TextView)rootView.findViewById(R.id.camera_date_top_center);
        mFileViewImg[1] = (ImageView)rootView.findViewById(R.id.camera_view_image_top_center);
        mRelativeWindow[1] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_top_center);

        mFileName[2] = (TextView)rootView.findViewById(R.id.camera_name_top_center2);//top_center2
        mFileDate[2]= (TextView)rootView.findViewById(R.id.camera_date_top_center2);
        mFileViewImg[2] = (ImageView)rootView.findViewById(R.id.camera_view_image_top_center2);
        mRelativeWindow[2] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_top_center2);

        mFileName[3] = (TextView)rootView.findViewById(R.id.camera_name_top_right);//top_right
        mFileDate[3]= (TextView)rootView.findViewById(R.id.camera_date_top_right);
        mFileViewImg[3] = (ImageView)rootView.findViewById(R.id.camera_view_image_top_right);
        mRelativeWindow[3] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_top_right);

        mFileName[4] = (TextView)rootView.findViewById(R.id.camera_name_mid_left);//mid_left
        mFileDate[4] = (TextView)rootView.findViewById(R.id.camera_date_mid_left);
        mFileViewImg[4] = (ImageView)rootView.findViewById(R.id.camera_view_image_mid_left);
        mRelativeWindow[4] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_mid_left);

        mFileName[5] = (TextView)rootView.findViewById(R.id.camera_name_mid_center);//mid_center
        mFileDate[5] = (TextView)rootView.findViewById(R.id.camera_date_mid_center);
        mFileViewImg[5] = (ImageView)rootView.findViewById(R.id.camera_view_image_mid_center);
        mRelativeWindow[5] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_mid_center);

        mFileName[6] = (TextView)rootView.findViewById(R.id.camera_name_mid_center2);//mid_center2
        mFileDate[6] = (TextView)rootView.findViewById(R.id.camera_date_mid_center2);
        mFileViewImg[6] = (ImageView)rootView.findViewById(R.id.camera_view_image_mid_center2);
        mRelativeWindow[6] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_mid_center2);

        mFileName[7] = (TextView)rootView.findViewById(R.id.camera_name_mid_right);//mid_right
        mFileDate[7] = (TextView)rootView.findViewById(R.id.camera_date_mid_right);
        mFileViewImg[7] = (ImageView)rootView.findViewById(R.id.camera_view_image_mid_right);
        mRelativeWindow[7] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_mid_right);

        mFileName[8] = (TextView)rootView.findViewById(R.id.camera_name_bottom_left);//bottom_left
        mFileDate[8] = (TextView)rootView.findViewById(R.id.camera_date_bottom_left);
        mFileViewImg[8] = (ImageView)rootView.findViewById(R.id.camera_view_image_bottom_left);
        mRelativeWindow[8] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_bottom_left);

        mFileName[9] = (TextView)rootView.findViewById(R.id.camera_name_bottom_center);//bottom_center
        mFileDate[9] = (TextView)rootView.findViewById(R.id.camera_date_bottom_center);
        mFileViewImg[9] = (ImageView)rootView.findViewById(R.id.camera_view_image_bottom_center);
        mRelativeWindow[9] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_bottom_center);

        mFileName[10] = (TextView)rootView.findViewById(R.id.camera_name_bottom_center2);//bottom_center2
        mFileDate[10] = (TextView)rootView.findViewById(R.id.camera_date_bottom_center2);
        mFileViewImg[10] = (ImageView)rootView.findViewById(R.id.camera_view_image_bottom_center2);
        mRelativeWindow[10] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_bottom_center2);

        mFileName[11] = (TextView)rootView.findViewById(R.id.camera_name_bottom_right);//bottom_right
        mFileDate[11] = (TextView)rootView.findViewById(R.id.camera_date_bottom_right);
        mFileViewImg[11] = (ImageView)rootView.findViewById(R.id.camera_view_image_bottom_right);
        mRelativeWindow[11] = (RelativeLayout)rootView.findViewById(R.id.relaytiveLayout_bottom_right);

        // Slots below the list size get a group, and the rest are emptied. For example, three
        // groups fill slots 0 to 2 and hide slots 3 to 11.
        for(int i = 0; i < ITEM_NUM ;i++ ){
            if(i<mFilmList.size()){
                mFileName[i].setText(mFilmList.get(i).getName());

                // The date view is reused for the clip count. The count and label are joined with
                // no space, so 3 shows as "3Clips".
                mFileDate[i].setText(mFilmList.get(i).getClipsNum() + "Clips");
                // The outer i is not effectively final, so the listener cannot capture it. It
                // finds its slot by matching the clicked view against each image view instead.
                mFileViewImg[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFragmentMode == 0) {
                            // The parent MyFilmFragment must be registered under the tag "tab3"
                            // for the click to reach it.
                            MyFilmFragment myFilmFragment = (MyFilmFragment) getFragmentManager().findFragmentByTag("tab3");

                            for (int i = 0; i < ITEM_NUM; i++) {
                                if (v.equals(mFileViewImg[i])) {
                                    // The overall index is page times slot count plus slot. For
                                    // example, page 1, slot 4 gives 1 * 12 + 4 = 16.
                                    myFilmFragment.onItemClick(mPageNumber * ITEM_NUM + i);
                                    return;
                                }
                            }
                        }



                    }

                });

                // the group's thumbnail is the image of its last film
                int filmArrySize = mFilmList.get(i).getFilmItemArry().size();
                // The last index is size minus one, so four films give index 3. A group with no
                // films gives -1, and get then throws, so every group needs at least one film.
                Glide.with(getContext()).load(mFilmList.get(i).getFilmItemArry().get(filmArrySize - 1).getImageUrl()).into(mFileViewImg[i]);
            }
            else{
                mFileName[i].setText("");
                mFileDate[i].setText("");
                mFileViewImg[i].setImageBitmap(null);
                // INVISIBLE keeps the cell's space, so a short last page keeps the full grid
                // shape.
                mRelativeWindow[i].setVisibility(View.INVISIBLE);
            }
        }
    }



    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
