/*
 * Fetches a pan-tilt camera's configuration from the web API and shows it in the live-view
 * controls: the speed slider, four preset slots and the highlighted PTZ mode. Both public methods
 * send the same ptcheckconfig request and parse the reply the same way. update_info_pt_camera
 * first calls enable_ptz_switch(true, 1), while check_if_pt_camera calls initEventList() when the
 * request ends, on success and on failure alike. Parsed values are stored in fields before they
 * are shown, so the fields hold the last configuration read. mBradeTroType picks the widgets: EVA
 * updates the PresetView set, and every other type updates the v2 buttons and mode layouts.
 */
package com.bradetro.phone;

import android.content.res.Configuration;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimelineView;
import com.warkiz.widget.IndicatorSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment extends Fragment implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog.MakeVideoDialogListener

{
  private static String TAG = "GoLiveFragment";
  /**
   * User id, passed with mCid to ptcheckconfig and to each PresetView through setUCid.
   */
  private String mUid;
  private String mCid;
  /**
   * Chooses which control set the reply fills: BRADETRO_EVA uses the mPreset_n views, and any
   * other value uses the mPreset_n_v2 buttons and the layout_ptz_* rows.
   */
  private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
  private TestAPI mTestAPI;
  /**
   * Compared against Configuration.ORIENTATION_LANDSCAPE in both callbacks; while it equals
   * landscape, replies are dropped and no field or widget changes.
   */
  private int mScreenOrientation;
  
  /**
   * Shows the camera speed on a reversed scale: progress is set to 2 minus the reported speed.
   */
  private IndicatorSeekBar mSpeedo;
  
  /**
   * Preset widgets for the EVA type; they are only ever switched on here, never reset.
   */
  private PresetView mPreset_1;
  private PresetView mPreset_2;
  private PresetView mPreset_3;
  private PresetView mPreset_4;
  
  /**
   * Preset buttons for non-EVA types; each reply sets either the preset name or a numbered default
   * label.
   */
  private Button mPreset_1_v2;
  private Button mPreset_2_v2;
  private Button mPreset_3_v2;
  private Button mPreset_4_v2;
  
  /**
   * Last preset names read from the reply; "null" or empty means the slot has no preset.
   */
  private String preset_1_str = "";
  private String preset_2_str = "";
  private String preset_3_str = "";
  private String preset_4_str = "";
  /**
   * Raw "speed" value from the last reply, before the 2 - speed inversion.
   */
  private int speedo = 0;
  private int ptz_type_human_tracking = 0;
  /**
   * Last "ptz_status" value: 1 marks pan, 2 patrol, 3 or 4 human tracking; any other value
   * highlights no row.
   */
  private int ptz_type_ptz_status = 0;
  
  /**
   * Mode rows whose background marks the active ptz_status in the non-EVA layout.
   */
  private LinearLayout layout_ptz_pan_v2;
  private LinearLayout layout_ptz_patrol_v2;
  private LinearLayout layout_ptz_human_tracking_v2;
  
  /**
   * Refreshes the controls from the camera's current configuration; unlike check_if_pt_camera it
   * does nothing further when the request ends.
   */
  public void update_info_pt_camera() {
    // for ptz camera
    enable_ptz_switch(true, 1);
    // The reply is handled in the callback, so the fields and widgets change after this method
    // returns, not during it.
    mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
      @Override
      public void onComplete(JSONObject o) {
        // In landscape the whole reply is ignored, including the field updates.
        if (mScreenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
          
          try {
            speedo = o.getInt("speed");
            // Worked example: speed 0 gives progress 2, speed 1 gives 1, speed 2 gives 0.
            mSpeedo.setProgress(2 - speedo);
            // Each getString or getInt throws JSONException if its key is missing or of the wrong
            // type; fields read before the failing key keep their new values, later ones keep the
            // old ones, and no preset widget is touched.
            preset_1_str = o.getString("preset_1");
            preset_2_str = o.getString("preset_2");
            preset_3_str = o.getString("preset_3");
            preset_4_str = o.getString("preset_4");
            ptz_type_human_tracking = o.getInt("human_tracking");
            ptz_type_ptz_status = o.getInt("ptz_status");
        
            // preset_value
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
              // Each PresetView gets the ids before its status or text is set, even for slots that
              // turn out to be empty.
              mPreset_1.setUCid(mUid, mCid);
              mPreset_2.setUCid(mUid, mCid);
              mPreset_3.setUCid(mUid, mCid);
              mPreset_4.setUCid(mUid, mCid);
              
              DBLog.d("preset", "preset_1_str " + preset_1_str + " preset_2_str " + preset_2_str + " preset_3_str " + preset_3_str + " preset_4_str " + preset_4_str);
              // A slot counts as filled only if the string is non-null, not the literal "null" and
              // not empty; org.json's getString turns a JSON null into the text "null". If the
              // check fails, the view keeps whatever it showed before.
              if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
                mPreset_1.setStatus(1);
                mPreset_1.setText(preset_1_str);
              }
              if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
                mPreset_2.setStatus(1);
                mPreset_2.setText(preset_2_str);
              }
              // Same three tests as the other slots, split into nested ifs so each passed test
              // writes its own log line.
              if (preset_3_str != null) {
                DBLog.d("preset_string", "preset_3_str != null");
                if (!preset_3_str.equals("null")) {
                  DBLog.d("preset_string", "preset_3_str != 'null'");
                  if (!preset_3_str.isEmpty()) {
                    DBLog.d("preset_string", "!preset_3_str.isEmpty()");
                    mPreset_3.setStatus(1);
                    mPreset_3.setText(preset_3_str);
                  }
                }
              }
              if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
                mPreset_4.setStatus(1);
                mPreset_4.setText(preset_4_str);
              }
            } else {
              {
                DBLog.d("preset", "preset_1_str " + preset_1_str + " preset_2_str " + preset_2_str + " preset_3_str " + preset_3_str + " preset_4_str " + preset_4_str);
                // Unlike the EVA branch, every button is rewritten on each reply, so a preset
                // cleared on the camera goes back to the default look.
                if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
                  mPreset_1_v2.setText(preset_1_str);
                  mPreset_1_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  // Default label is the PTZ_Prest_text string with the slot number appended, for
                  // example the text followed by "1", in the empty-preset color.
                  mPreset_1_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                  mPreset_1_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
                  mPreset_2_v2.setText(preset_2_str);
                  mPreset_2_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_2_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                  mPreset_2_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
                  mPreset_3_v2.setText(preset_3_str);
                  mPreset_3_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_3_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                  mPreset_3_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
                  mPreset_4_v2.setText(preset_4_str);
                  mPreset_4_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_4_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                  mPreset_4_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                // All three rows are reset to white first so that at most one stays highlighted
                // after the status check below.
                layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                
                {
                  // Example: status 4 highlights only the human-tracking row; status 0 or 5 leaves
                  // all three white.
                  if (ptz_type_ptz_status == 1) {
                    layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                  } else if (ptz_type_ptz_status == 2) {
                    layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                  } else if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                    layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                  }
                }
              }
            }
      
          } catch (JSONException e) {
            // A parse failure is only printed; the UI keeps its earlier state, and the caller is
            // not told.
            e.printStackTrace();
          }
          
        }
      }
      
      @Override
      public void onFail() {
      }
    });
  }
  
  /**
   * Loads the camera configuration like update_info_pt_camera and then calls initEventList(); it
   * does not call enable_ptz_switch.
   */
  public void check_if_pt_camera() {
    DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "]" + " - check_if_pt_camera");
    // Same request and same parsing as update_info_pt_camera; a change to one callback body has to
    // be made in both to keep the two paths consistent.
    mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
      @Override
      public void onComplete(JSONObject o) {
        // Landscape skips only the parsing and widget updates; initEventList() below still runs.
        if (mScreenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
          
          try {
            speedo = o.getInt("speed");
            // Same inversion as the other path: reported speed 1 puts the slider at 1.
            mSpeedo.setProgress(2 - speedo);
            preset_1_str = o.getString("preset_1");
            preset_2_str = o.getString("preset_2");
            preset_3_str = o.getString("preset_3");
            preset_4_str = o.getString("preset_4");
            ptz_type_human_tracking = o.getInt("human_tracking");
            ptz_type_ptz_status = o.getInt("ptz_status");
        
            // preset_value
            
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
              mPreset_1.setUCid(mUid, mCid);
              mPreset_2.setUCid(mUid, mCid);
              mPreset_3.setUCid(mUid, mCid);
              mPreset_4.setUCid(mUid, mCid);
              
              DBLog.d("preset", "preset_1_str " + preset_1_str + " preset_2_str " + preset_2_str + " preset_3_str " + preset_3_str + " preset_4_str " + preset_4_str);
              if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
                mPreset_1.setStatus(1);
                mPreset_1.setText(preset_1_str);
              }
              if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
                mPreset_2.setStatus(1);
                mPreset_2.setText(preset_2_str);
              }
              if (preset_3_str != null) {
                DBLog.d("preset_string", "preset_3_str != null");
                if (!preset_3_str.equals("null")) {
                  DBLog.d("preset_string", "preset_3_str != 'null'");
                  if (!preset_3_str.isEmpty()) {
                    DBLog.d("preset_string", "!preset_3_str.isEmpty()");
                    mPreset_3.setStatus(1);
                    mPreset_3.setText(preset_3_str);
                  }
                }
              }
              if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
                mPreset_4.setStatus(1);
                mPreset_4.setText(preset_4_str);
              }
            } else {
              {
                DBLog.d("preset", "preset_1_str " + preset_1_str + " preset_2_str " + preset_2_str + " preset_3_str " + preset_3_str + " preset_4_str " + preset_4_str);
                // A preset that is missing or empty resets its button to the numbered default, so
                // stale names do not stay on screen.
                if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
                  mPreset_1_v2.setText(preset_1_str);
                  mPreset_1_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_1_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                  mPreset_1_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
                  mPreset_2_v2.setText(preset_2_str);
                  mPreset_2_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_2_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                  mPreset_2_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
                  mPreset_3_v2.setText(preset_3_str);
                  mPreset_3_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_3_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                  mPreset_3_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
                  mPreset_4_v2.setText(preset_4_str);
                  mPreset_4_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                } else {
                  mPreset_4_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                  mPreset_4_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                }
                
                // Clearing all rows before highlighting one keeps the mode display to a single
                // selected row.
                layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                
                {
                  if (ptz_type_ptz_status == 1) {
                    layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                  } else if (ptz_type_ptz_status == 2) {
                    layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                  } else if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                    layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                  }
                }
              }
            }
          } catch (JSONException e) {
            // After a JSONException the code falls through to initEventList(), so the event list
            // still loads even when the configuration is only partly applied.
            e.printStackTrace();
          }
        }
        // Runs after every reply, including landscape and parse failures, so the event list loads
        // whatever the configuration result.
        initEventList();
      }
      
      @Override
      public void onFail() {
        // A failed request also triggers initEventList(), so the event list does not depend on the
        // configuration request succeeding.
        initEventList();
      }
    });
  }
}
