/*
 * Draws one page of event items side by side, each showing the event's time and its snapshot
 * image, and turns a tap into a local broadcast carrying the event's time. create packs the page
 * index, item count, time offset, serial and item list into arguments that onCreateView reads
 * back. Items with event type -1 are drawn blank and cannot be clicked. For the RING_2 and SOLO_2
 * types the snapshot is converted from ARGB to I420 and fed to a LangTao180RenderMgr drawn in a
 * GLSurfaceView; other types load the image into an ImageView with Glide.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class EventListPageFragment extends Fragment implements View.OnClickListener{
	public static final String ARG_PAGE_INDEX = "pageIndex";
	public static final String ARG_ITEM_NUM = "itemNum";
	public static final String ARG_TIMEOFFSET = "timeoffset";
	public static final String ARG_ARRAYLIST = "arrayList";
	public static final String ARG_SN = "sn";
	private int mPageNumber;
	private int mPageItemNumber;
	private int mTimeoffset;
	private String mSn;
	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;
	/**
	 * Indexed by item position, so a page renders at most five items. Renderers are kept between
	 * calls, while the surfaces are created anew each time.
	 */
	private GLSurfaceView[] gl_view = new GLSurfaceView[5];
	private LangTao180RenderMgr[] renderManager = new LangTao180RenderMgr[5];

	/**
	 * The default zone with its raw offset replaced by the page's time offset.
	 */
	private TimeZone timezone;

	/**
	 * Arguments survive fragment recreation. The list must hold at least itemNumber entries,
	 * because onCreateView indexes it up to that count.
	 */
	public static EventListPageFragment create(int pageNumber,int itemNumber,
			ArrayList<EventListItem> mSearchList,int falg,int timeoffset,String sn){
		EventListPageFragment fragment = new EventListPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE_INDEX, pageNumber);
		args.putInt(ARG_ITEM_NUM,itemNumber);
		args.putInt(ARG_TIMEOFFSET, timeoffset);
		args.putString(ARG_SN, sn);
		args.putSerializable(ARG_ARRAYLIST, mSearchList);
		fragment.setArguments(args);
		return fragment;
	}
	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPageNumber = getArguments().getInt(ARG_PAGE_INDEX);
		mPageItemNumber = getArguments().getInt(ARG_ITEM_NUM);
		mTimeoffset = getArguments().getInt(ARG_TIMEOFFSET);
		mSn = getArguments().getString(ARG_SN);
		mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
		timezone = TimeZone.getDefault();
		// timeoffset is in seconds and the raw offset wants milliseconds, e.g. 28800 becomes
		// 28800000.
		timezone.setRawOffset(mTimeoffset*1000);

		ArrayList<EventListItem> eventList = (ArrayList)getArguments().getSerializable(ARG_ARRAYLIST);
		Gson gson = new Gson();
		for (int i = 0; i < eventList.size(); i++){
			Log.e("EventDebug", "eventList : " + gson.toJson(eventList.get(i)));
		}
		LinearLayout container2 = new LinearLayout(getActivity());
		container2.setOrientation(LinearLayout.HORIZONTAL);
		container2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		container2.setBackgroundColor(Color.WHITE);
		DBLog.d("EventListPageFragment", "mPageItemNumber " + mPageItemNumber);

		for(int i=0;i<mPageItemNumber;i++){
			// Weight 1 with MATCH_PARENT splits the row evenly among the items.
			View itemView = inflater.inflate(R.layout.pad_eventpage_item,container,false);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));


			DBLog.d("EventListPageFragment", "i "+ i +" eventList.get(i).getEventType() "+eventList.get(i).getEventType());
			RelativeLayout rectangle = (RelativeLayout)itemView.findViewById(R.id.pad_eventpage_item_rectangle);
			TextView title = (TextView)itemView.findViewById(R.id.pad_eventpage_item_title);
			ImageView view = (ImageView)itemView.findViewById(R.id.pad_eventpage_item_view);
			RelativeLayout gl_view_container = (RelativeLayout)itemView.findViewById(R.id.gl_view_container);

			Calendar calendar = Calendar.getInstance(timezone, Locale.getDefault());
			// Placeholders get a blank white slot with no tag and no click listener.
			if(eventList.get(i).getEventType()==-1)
			{
				title.setText("");
				view.setBackgroundColor(Color.WHITE);
				rectangle.setBackgroundColor(Color.WHITE);

			}else{
				// "a hh:mm" gives the AM/PM marker followed by the 12-hour hour and the minute.
				SimpleDateFormat format = new SimpleDateFormat("a hh:mm",Locale.getDefault());
				format.setTimeZone(timezone);
				try {
					// sec holds seconds; a value that does not parse leaves the title blank.
					calendar.setTimeInMillis(Long.parseLong(eventList.get(i).getSec())*1000);
					DBLog.d("EventListPageFragment", "i "+ i +" Long.parseLong(eventList.get(i).getSec()) * 1000 "+Long.parseLong(eventList.get(i).getSec()) * 1000+" calendar.getTime() "+calendar.getTime());
					title.setText(format.format(calendar.getTime()));
				} catch (NumberFormatException e) {
					title.setText("");
				}

				if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2){
					gl_view_container.removeAllViews();
					// A copy of the loop index for the Glide callbacks to capture.
					int num = i;
					if(renderManager[i] == null){
						renderManager[i] = new LangTao180RenderMgr();
					}
					renderManager[i].setRenderMode(181);
					gl_view[i] = new GLSurfaceView(getContext());
					gl_view[i].setEGLContextClientVersion(2);
					gl_view[i].setRenderer(renderManager[i]);
					// Frames are drawn only on requestRender, which the target calls after adding
					// a buffer.
					gl_view[i].setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					gl_view[i].onResume();
					gl_view_container.addView(gl_view[i]);

					// Memory and disk caching are both off, so each snapshot is fetched again.
					Glide.with(getContext())
							.applyDefaultRequestOptions(RequestOptions.placeholderOf(null))
							.applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
							.applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
							.asBitmap()
							.load(eventList.get(i).getImageUrl())
							.listener(new RequestListener<Bitmap>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
															   DataSource dataSource, boolean isFirstResource) {
									// Raises the GL container above its sibling views once a
									// bitmap arrives. Returning false passes the bitmap on to the
									// target.
									gl_view_container.bringToFront();
									return false;
								}
							})
							.into(new CustomTarget<Bitmap>() {
								@Override
								public void onLoadCleared(@Nullable Drawable placeholder) {

								}

								@Override
								public void onResourceReady(Bitmap resource,
															Transition<? super Bitmap> transition) {
									// Null when the conversion throws, and the frame is then
									// skipped.
									byte[] yuv = transYuv(resource);

									if (null != yuv) {
										// I420 holds w*h luma bytes followed by two quarter-size
										// chroma planes, so the planes are 2/3, 1/6 and 1/6 of the
										// buffer: a 4x4 bitmap gives 24 bytes, split 16, 4 and 4.
										int length_y = yuv.length * 2 / 3;
										int length_u = yuv.length * 1 / 6;
										int length_v = yuv.length * 1 / 6;

										byte[] dataY = new byte[length_y];
										byte[] dataU = new byte[length_u];
										byte[] dataV = new byte[length_v];

										// split the I420 buffer into Y, U and V planes
										for (int i = 0; i < yuv.length; i++) {
											if (i < length_y) {
												dataY[i] = yuv[i];
											} else if (i < length_y + length_u) {
												dataU[i - length_y] = yuv[i];
											} else {
												dataV[i - (length_y + length_u)] = yuv[i];
											}
										}

										// Skipped while the surface has no size, because the
										// distance formula divides by the width.
										if(renderManager[num] != null && renderManager[num].getPavedRect() != null
												&& gl_view[num].getHeight() != 0 && gl_view[num].getWidth() != 0)
										{
											renderManager[num].getPavedRect().setCutPercent(0.001f);
											renderManager[num].getPavedRect().setRadioPercent(0.44f);
											renderManager[num].getPavedRect().setRangeAngle(180);
											// E.g. a surface 540 high and 1080 wide:
											// 540*2.35=1269, divided by 1080/1080=1 stays 1269,
											// then /1224 ≈ 1.037 and *0.83 ≈ 0.861.
											float distance =((gl_view[num].getHeight()*2.35f)/(gl_view[num].getWidth()/1080f))/1224f*0.83f;
											renderManager[num].getPavedRect().setDistance(distance);

											renderManager[num].addBuffer(resource.getWidth(), resource.getHeight(), dataY, dataU, dataV);
											gl_view[num].requestRender();
										}
									}
								}

							});
				}
				else
				{
					Glide.with(getContext()).load(eventList.get(i).getImageUrl()).into(view);
				}

				Bundle bundle = new Bundle();
				try {
					// If sec does not parse, the tag bundle holds no time and onClick reads 0.
					bundle.putLong("time", Long.parseLong(eventList.get(i).getSec())*1000);
				} catch (Exception e) {
					DBLog.d("EventListPageFragment","here===>"+eventList.get(i).getSec());
				}
				itemView.setTag(bundle);
				itemView.setOnClickListener(this);

			}
			container2.addView(itemView);
		}
		return container2;
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns the page index passed to create, as read in onCreateView.
	 */
	public int getPageNumber(){
		return mPageNumber;
	}

	/**
	 * Reads every pixel row by row into an int array and converts them into a new w*h*3/2 buffer.
	 * Any exception is printed and yields null.
	 */
	private byte[] transYuv(Bitmap argb) {
		try {
			int w = argb.getWidth();
			int h = argb.getHeight();
			int[] argbBuff = new int[w * h];
			argb.getPixels(argbBuff, 0, w, 0, 0, w, h); // 得到像素Int 数组值

			byte[] yuv = conver_argb_to_i420(
					new byte[w * h * 3 / 2],
					argbBuff, w, h);

			return yuv;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Integer BT.601 limited-range conversion. Y fills the first frameSize bytes, U starts at
	 * frameSize and V at frameSize*5/4. Chroma comes from the top-left pixel of each 2x2 block
	 * (even row and even column) with no averaging, and each value is clamped to 0..255. E.g.
	 * white (255,255,255) gives Y=((56100+128)>>8)+16=235 and U=V=128.
	 */
	private byte[] conver_argb_to_i420(byte[] i420, int[] argb, int width,
			int height) {
		int frameSize = width * height;
		int yIndex = 0;
		int uvIndex = frameSize;
		int vIndex = frameSize * 5 / 4;

		int a, R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				a = (argb[index] & 0xff000000) >> 24; // a is not used obviously
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;

				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				i420[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				if (j % 2 == 0 && i % 2 == 0) {
					i420[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255
							: U));
					i420[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255
							: V));
				}

				index++;
			}
		}
		return i420;
	}

	@Override
	public void onClick(View v) {
		// Only non-placeholder items get this listener, and each of them has a Bundle tag.
		Bundle bundle = (Bundle)v.getTag();
		long ms = bundle.getLong("time");

		Log.e("EventDebug","onClick : " + ms);
		// Sent through LocalBroadcastManager, so only receivers registered in this app for this
		// action get the time.
		Intent intent = new Intent("com.bradetro.TIME_EVENT_ACTION");
		intent.putExtra("time", ms);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}


}
