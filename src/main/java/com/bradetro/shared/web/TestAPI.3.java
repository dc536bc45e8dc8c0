package com.bradetro.shared.web;
import android.util.Log;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventDaysItem;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the camera service endpoints. Each method posts a form through
 * HttpPostCallbackAsyncTask and maps the JSON reply to list items. Results come back only through
 * the callback.
 */
public class TestAPI {
	
	private String TAG = "TestAPI";
	
	/**
	 * Default API root. The event calls may switch to a per-user server.
	 */
	private static String host = "https://www.camservice.example";

	
	private static String subcribeCamera = "myspotcam/subscribe";
	private static String unsubcribeCamera = "myspotcam/unsubscribe";
	private static String listMyBradetro = "myspotcam/myspotcam_json";
	private static String listNowOnAir = "onair/nowonair_json";
	private static String listEvents = "command_sending/event_mobile";
	private static String listEventsDays = "command_sending/eventable_days";
    private static String listEventsDuration = "command_sending/event_mobile_start_end_v2";

	/**
	 * Posts to "myspotcam/subscribe/<uid>/<cid>" with no body. A null callback means no request is
	 * sent, and a null reply is reported as onFail.
	 */
	public void subcribeNowOnAirCam(final String uid, final String cid, final TestAPICallback<JSONObject> callback) {
		if (callback == null) {
			return ;
		}
		StringBuilder path = new StringBuilder();
		path.append(subcribeCamera + "/");
		path.append(uid + "/" + cid);
		DBLog.d(TAG, path.toString());
		HttpPost method = new HttpPost(linkurl(host, path.toString()));
		new HttpPostCallbackAsyncTask(
				method,
				new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

					@Override
					public void onComplete(JSONObject data) {
						if (data == null) {
							callback.onFail();
						} else {
							callback.onComplete(data);
						}

					}

					@Override
					public void onFail(boolean needLogin) {
						callback.onFail();
					}
				}).executeByManager();
	}

	/**
	 * Posts to "myspotcam/unsubscribe/<uid>/<cid>". The reply string goes to the caller as is.
	 */
	public void unsubcribeNowOnAirCam(final String uid, final String cid, final TestAPICallback<String> callback) {
		if (callback == null) {
			return ;
		}
		StringBuilder path = new StringBuilder();
		path.append(unsubcribeCamera + "/");
		path.append(uid + "/" + cid);
		DBLog.d(TAG, path.toString());
		HttpPost method = new HttpPost(linkurl(host, path.toString()));
		new HttpPostCallbackAsyncTask(
				method,
				true,
				new HttpPostCallbackAsyncTask.Callback<String>() {

					@Override
					public void onComplete(String data) {
						callback.onComplete(data);
					}

					@Override
					public void onFail(boolean needLogin) {
						callback.onFail();
					}
				}).executeByManager();
	}

	/**
	 * Lists the cameras of UID. The returned UUID comes from executeByManager. A null callback
	 * returns null and sends nothing.
	 */
	public UUID listMyBradetro( final String UID, final TestAPICancelCallback<ArrayList<MyBradeTroListItem>> callback) {
		if (callback == null) {
			return null;
		}

		HttpPost method = new HttpPost(linkurl(host, listMyBradetro));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", UID));
		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail(false);
		}


		return new HttpPostCallbackAsyncTask(
				method,
				new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
					@Override
					public void onComplete(JSONArray array) {
						if (array != null) {
							ArrayList<MyBradeTroListItem> tmplist = new ArrayList<MyBradeTroListItem>();
							tmplist.clear();
							JSONObject obj;
							JSONObject firstObj = null;
							if (array.length() > 0) {
								try {
									firstObj = array.getJSONObject(0);
									// A "res" entry in the first element marks a not-logged-in
									// reply. It ends the call with onFail(true) before any item is
									// parsed. A parse error in this check is ignored, and parsing
									// goes on.
									if(firstObj.has("res")) {
										if (firstObj.optString("res").equals("Not logged in yet!")) {
											callback.onFail(true);
											return;
										}
									}
								} catch (Exception je) {
									je.printStackTrace();
								}
							}
							// Any JSONException fails the whole call with onFail(false). No
							// partial list is returned.
							for (int i = 0; i < array.length(); i++) {

								try {

									obj = array.getJSONObject(i);
									if (obj != null) {
										DBLog.d(TAG, obj.toString());

										MyBradeTroListItem item = new MyBradeTroListItem();

										item.setCid(obj.getString("cid"));
										item.setUid(obj.getString("uid"));

										item.setSN(obj.getString("sn"));
										if (obj.has("brand_name")) {
											item.setMobileBrand(obj.getString("brand_name"));
										}
										if (obj.has("mobile_model")) {
											item.setMobileModel(obj.getString("mobile_model"));
										}
										item.setName(obj.getString("cname"));
										item.setDesc(obj.getString("cdescription"));

										item.setPlanDays(obj.getInt("pbdays"));
										item.setAlive(obj.getInt("alive"));
										item.setBatteryLevel(obj.getInt("power"));
										item.setSdcardInfo(obj.getInt("sdcard"));
										item.setTutkId(obj.getString("tutk_uid"));
										item.setSetGwSn(obj.optString("gwsn"));
										item.setPTEnable(obj.optInt("pt_enable"));
										if (obj.has("gwcid")) {
											item.setGWCid(obj.optString("gwcid",""));
										}

										// A present but non-numeric gwversion throws and fails the
										// list. gwlatest_version falls back to 0 instead.
										if (obj.has("gwversion")) {
											item.setGWVersion(obj.getDouble("gwversion"));
										}

										if (obj.has("gwlatest_version")) {
											item.setGWLatest_Version(obj.optDouble("gwlatest_version", 0));
										}

										if (obj.getInt("playback_enable") == 1) {
											item.setPlayBackAuthority(true);
										} else {
											item.setPlayBackAuthority(false);
										}

										if (obj.getInt("two_way_audio_enable") == 1) {
											item.setTwoWayAudioAuthority(true);
										} else {
											item.setTwoWayAudioAuthority(false);
										}

										if (obj.optInt("export_enable") == 1) {
											item.setExportAuthority(true);
										} else {
											item.setExportAuthority(false);
										}

										// Firmware and device details are only filled in for the owner's own cameras
										if (!obj.getString("uid").equals(UID)) {
											item.setFirmwareReminder(false);
											item.setFirmwareVersionNow((float) obj.optDouble("version"));
										} else {
											if (obj.getInt("alertuser") == 1) {
												item.setFirmwareReminder(true);
											} else {
												item.setFirmwareReminder(false);
											}
											item.setFirmwareVersionNow((float) obj.optDouble("version"));
											item.setFirmwareVersionLatest((float) obj.optDouble("latest_version"));
											int inform = Integer.valueOf(obj.getString("sdcard_inform"));

											if (inform == 1) {
												item.setSdcardInform(true);
											} else {
												item.setSdcardInform(false);
											}

											item.setWifiSignal(obj.optInt("wifi"));

											if (obj.getString("schedule_on").equals("1")) {
												item.setIsScheduleOn(true);
											} else {
												item.setIsScheduleOn(false);
											}

											if (obj.getString("alert_on").equals("1")) {
												item.setIsAlertOn(true);
											} else {
												item.setIsAlertOn(false);
											}
										}

										if (obj.getInt("alive") == 1) {
											item.setShowPicture(true);
										} else {
											item.setShowPicture(false);
										}

										// Any value of 1 or more counts as published here, whereas
										// listNowOnAir needs exactly 1.
										if (obj.getInt("published") >= 1) {
											item.setPublished(true);
										} else {
											item.setPublished(false);
										}
										item.setUnlist(obj.getInt("unlist"));

										// Every camera in this list is marked as subscribed.
										item.setSubcribed(true);
										item.setImageUrl(obj.getString("img"));
										// "vca" is required, because getJSONArray throws when it
										// is absent. An empty array clears the plan flag and
										// stores null.
										JSONArray vca = obj.getJSONArray("vca");
										if (vca != null && vca.length() > 0) {
											item.setHaveVcaPlan(true);
											item.setVcaPlanArray(vca);
										} else {
											item.setHaveVcaPlan(false);
											item.setVcaPlanArray(null);
										}

										if (obj.optInt("power_on") == 0) {
											item.setIsPowerOn(false);
										} else {
											item.setIsPowerOn(true);
										}

										if (obj.optInt("p2p") == 1) {
											item.setIsP2P(1);
										} else item.setIsP2P(0);

										if (obj.optInt("islocalised") == 1) {
											item.setIsLocalised(1);
										} else item.setIsLocalised(0);
										item.setP2PChannel(obj.optInt("p2pchannel"));
										item.setVsHost(obj.optString("vshost"));
										item.setVsToken(obj.optString("itoken"));
										item.setVsId(obj.optString("serv_id"));
										item.setLullaby(obj.optJSONObject("lullaby"));
										item.setTid(obj.optInt("tid"));
										item.setSub(obj.optInt("sub"));

										item.setFaceDetect(obj.optInt("finished"));
										item.setIsFaceOn(obj.optString("is_face_cover_active").equals("1") ? true : false);

										item.setSharedEmail(obj.optString("sharemail"));

										item.setFreeTrialUsed(obj.optInt("free_trial_used"));
										if (obj.optInt("shared", 0) == 1) {
											item.setIsShare(true);
										} else {
											item.setIsShare(false);
										}

										item.setMobileCameraId(obj.optInt("camid_sel", 0));
										item.setMobileAuthority(obj.optInt("camid_enable", 0));
										item.setMobileType(obj.optInt("mobile_type", 0));

										tmplist.add(item);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									callback.onFail(false);
									return;
								}
							}
							callback.onComplete(tmplist);
						} else {
							DBLog.d(TAG, "Obj is null");
							callback.onFail(false);
						}
					}

					@Override
					public void onFail(boolean needLogin) {
						callback.onFail(needLogin);
					}

				}).executeByManager();
	}

	/**
	 * Fetches page p of n public cameras, optionally filtered by keyword.
	 */
	public UUID listNowOnAir(final int p, final int n, final String keyword, final TestAPICancelCallback<ArrayList<MyBradeTroListItem>> callback) {

		HttpPost method = new HttpPost(linkurl(host, listNowOnAir));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", Integer.toString(p)));
		params.add(new BasicNameValuePair("page_num", Integer.toString(n)));
		if (keyword != null && keyword.length() > 0) {
			try {
				// The keyword is percent-encoded here and then encoded again by
				// UrlEncodedFormEntity, so "a b" goes out as "a%2Bb". A null or empty keyword
				// leaves the field out.
				params.add(new BasicNameValuePair("keyword", URLEncoder.encode(keyword, "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail(false);
		}
		try {
			DBLog.d(TAG, "URLEncoder.encode(keyword, 'utf-8') " + URLEncoder.encode(keyword, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new HttpPostCallbackAsyncTask(
				method,
				new HttpPostCallbackAsyncTask.Callback<JSONArray>(){
					@Override
					public void onComplete(JSONArray array) {
						ArrayList<MyBradeTroListItem> tmplist = new ArrayList<MyBradeTroListItem>();
						tmplist.clear();
						JSONObject obj;
						for (int i = 0; i < array.length(); i++) {
							try {
								obj = array.getJSONObject(i);
								if (obj != null) {
									Log.d(TAG, obj.toString());

									MyBradeTroListItem item = new MyBradeTroListItem();

									item.setCid(obj.getString("cid"));
									item.setUid(obj.getString("uid"));

									item.setSN(obj.getString("sn"));
									item.setName(obj.getString("cname"));
									item.setDesc(obj.getString("cdescription"));
									item.setBatteryLevel(obj.optInt("power"));
									item.setAlive(obj.getInt("alive"));
									if (obj.getInt("alive") == 1) {
										item.setShowPicture(true);
									} else {
										item.setShowPicture(false);
									}
									if (obj.getInt("published") == 1) {
										item.setPublished(true);
									} else {
										item.setPublished(false);
									}
									// "subscribed" is compared as the string "1".
									if (obj.getString("subscribed").equals("1")) {
										item.setSubcribed(true);
									} else {
										item.setSubcribed(false);
									}

									if (obj.optInt("p2p") == 1) {
										item.setIsP2P(1);
									} else item.setIsP2P(0);

									if (obj.has("brand_name")) {
										item.setMobileBrand(obj.getString("brand_name"));
									}
									if (obj.has("mobile_model")) {
										item.setMobileModel(obj.getString("mobile_model"));
									}

									item.setImageUrl(obj.getString("img"));
									item.setTutkId(obj.getString("tutk_uid"));
									item.setSetGwSn(obj.optString("gwsn"));
									item.setP2PChannel(obj.optInt("p2pchannel"));
									item.setVsHost(obj.optString("vshost"));
									item.setIsLocalised(obj.optInt("islocalised"));
									item.setVsToken(obj.optString("itoken"));
									item.setVsId(obj.optString("serv_id"));
                                    item.setLullaby(obj.optJSONObject("lullaby"));
                                    item.setTid(obj.optInt("tid"));

									item.setFaceDetect(obj.optInt("finished"));

									tmplist.add(item);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onFail(false);
								return;
							}
						}
						callback.onComplete(tmplist);
					}

					@Override
					public void onFail(boolean needLogin) {
						callback.onFail(needLogin);
					}
		   }).executeByManager();
	}

	/**
	 * Lists events for camera cid from epoch onward. sN is not sent and is only copied into each
	 * item.
	 */
	public void listCameraEvents(
			final String sN,
			final String cid,
			final String uid,
			final long epoch,
			final int eventype,
			final String userServer,
			final TestAPICallback<ArrayList<EventListItem>> callback) {

		if (callback == null) {
			return ;
		}
		String apiRoot;
		if (userServer.equals("")) {
			apiRoot = TestAPI.host;
		} else {
			apiRoot = String.format("https://%s:4443" , userServer);
		}

		HttpPost method = new HttpPost(linkurl(apiRoot, listEvents));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cid", cid));
		// The epoch is in milliseconds and the server takes whole seconds, so 1500000000999
		// becomes "1500000000". Integer division drops the remainder.
		params.add(new BasicNameValuePair("second", Long.toString(epoch / 1000)));
		params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

		// A negative eventype leaves the field out of the request.
		if (eventype >= 0) {
			params.add(new BasicNameValuePair("eventype", Integer.toString(eventype)));
		}

		DBLog.d(TAG, "cid " + cid + " second " + Long.toString(epoch / 1000) + " " + uid);

		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail();
			return;
		}
		
		new HttpPostCallbackAsyncTask(method, new HttpPostCallbackAsyncTask.Callback<JSONObject>(){
			@Override
			public void onComplete(JSONObject response) {
				if (response == null) {
					callback.onFail();
					return ;
				} else {
						
						// A "res" of "0" marks an error response
						try {
							// A "res" value that is not a string makes getString throw, which is
							// also reported as a failure.
							if (response.has("res") &&
							    response.getString("res").equals("0")) {
								callback.onFail();
								return;	
							}
						} catch (JSONException e) {
							callback.onFail();
							return;
						}
						
					   if (response != null) {
							try {
								
								ArrayList<EventListItem> items = new ArrayList<EventListItem>();
								// "event" must be an array. Each entry needs all six fields, and
								// one missing field fails the whole call.
								JSONArray jsonarray = response.getJSONArray("event");
								
								for (int i=0; i < jsonarray.length(); i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);
									if (jsonobject != null) {
										int eventtype = jsonobject.getInt("event_type");
										long eventimer = jsonobject.getLong("event_time");
										String imgurl = jsonobject.getString("imgurl");
										String detail = jsonobject.getString("detail");
										int in_device = jsonobject.getInt("in_device");
										int in_cloud = jsonobject.getInt("in_cloud");

										// The event time is passed on as its decimal string.
										EventListItem eventItem = new EventListItem(eventtype, sN, Long.toString(eventimer), imgurl, detail,  in_cloud , in_device);
										items.add(eventItem);
									}
								}
								
								callback.onComplete(items);
							
							} catch (JSONException e) {
								DBLog.d(TAG,e.toString());
								e.printStackTrace();
								callback.onFail();
							}

						} else { // response == null
							callback.onFail();
						}
					}
			}
			@Override
			public void onFail(boolean needLogin) {
				callback.onFail();
			}
		}).executeByManager();
	}

	/**
	 * Lists per-day event counts for camera cid from epoch onward.
	 */
	public void listCameraEventsDays(
			final String uid,
			final String cid,
			final int event,
			final int eventlist,
            final String userServer,
			final long epoch,
			final TestAPICallback<ArrayList<EventDaysItem>> callback) {

		if (callback == null) {
			return ;
		}
		String apiRoot;
		if (userServer.equals("")) {
			apiRoot = TestAPI.host;
		} else {
			apiRoot = String.format("https://%s:4443" , userServer);
		}

		HttpPost method = new HttpPost(linkurl(apiRoot, listEventsDays));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("cid", cid));
		// A negative event or eventlist is sent as an empty value rather than left out.
		if (event >= 0) {
			params.add(new BasicNameValuePair("eventype", Integer.toString(event)));
		} else {
			params.add(new BasicNameValuePair("eventype", ""));
		}
		if (eventlist >= 0) {
			params.add(new BasicNameValuePair("eventypelist", Integer.toString(eventlist)));
		} else {
			params.add(new BasicNameValuePair("eventypelist", ""));
		}

		params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
		
		params.add(new BasicNameValuePair("start", Long.toString(epoch/1000)));

		if (event >= 0) {
			params.add(new BasicNameValuePair("eventype", Integer.toString(event)));
		}
		
		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail();
			return;
		}
		
		new HttpPostCallbackAsyncTask(method, new HttpPostCallbackAsyncTask.Callback<JSONArray>(){
			@Override
			public void onComplete(JSONArray response) {
				if (response == null) {
					callback.onFail();
					return;
				}

				ArrayList<EventDaysItem> items = null;
				JSONObject jsonobject = null;
				
				try {
					items = new ArrayList<EventDaysItem>();
					// Each element must carry index, count and start. Otherwise the whole call
					// fails.
					for (int i=0; i<response.length(); i++) {
						jsonobject = response.getJSONObject(i);
						int index = jsonobject.getInt("index");
						int count = jsonobject.getInt("count");
						long start = jsonobject.getLong("start");
						EventDaysItem dayItem = new EventDaysItem(index, count, Long.toString(start)); 
						items.add(dayItem);
					}
					
					callback.onComplete(items);
					
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFail();
				}
			}

			@Override
			public void onFail(boolean needLogin) {
				callback.onFail();
			}
		}).executeByManager();
	}

	/**
	 * Lists events for camera cid between startTime and endTime.
	 */
	public void listTimeLineCameraEvents(
			final String cid,
			final String uid,
			final String sN,
			final long startTime,
            final long endTime,
            final String userServer,
			final TestAPICallback<ArrayList<EventListItem>> callback) {

		String apiRoot;
		if (userServer.equals("")) {
			apiRoot = TestAPI.host;
		} else {
			apiRoot = String.format("https://%s:4443" , userServer);
		}

		HttpPost method = new HttpPost(linkurl(apiRoot, listEventsDuration));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cid", cid));
		// startTime and endTime are sent unchanged, not divided by 1000 as in listCameraEvents, so
		// callers must pass them in the unit this endpoint expects.
		params.add(new BasicNameValuePair("start", Long.toString(startTime)));
		params.add(new BasicNameValuePair("end", Long.toString(endTime)));
		params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail();
			return;
		}

		new HttpPostCallbackAsyncTask(method, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
			@Override
			public void onComplete(JSONObject response) {

				if (response == null) {
					callback.onFail();
					return;
				} else {

					// A "res" of "0" marks an error response
					try {
						if (response.has("res") && response.getString("res").equals("0")) {
							callback.onFail();
							return;
						}
					} catch (JSONException e) {
						callback.onFail();
						return;
					}

					if (response != null) {
						try {
							ArrayList<EventListItem> items = new ArrayList<EventListItem>();
							JSONArray jsonarray = response.getJSONArray("event");

							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonobject = jsonarray.getJSONObject(i);
								if (jsonobject != null) {
									// event_type and event_time default to 0 when absent, while
									// imgurl and detail are still required.
									int eventtype = jsonobject.optInt("event_type");
									long eventimer = jsonobject.optLong("event_time");
									String imgurl = jsonobject.getString("imgurl");
									String detail = jsonobject.getString("detail");
									// This form of EventListItem takes a fixed last argument of 1
									// in place of the cloud and device flags.
									EventListItem eventItem = new EventListItem(eventtype, sN, Long.toString(eventimer), imgurl, detail,1);
									items.add(eventItem);
								}
							}
							callback.onComplete(items);
						} catch (JSONException e) {
							callback.onFail();
						}
					} else { // response == null
						callback.onFail();
					}
				}
			}

			@Override
			public void onFail(boolean needLogin) {
				callback.onFail();
			}
		}).executeByManager();
	}

	/**
	 * The boolean in onFail is true only when the failure needs a new login. listMyBradetro passes
	 * the task's needLogin flag through.
	 */
	public interface TestAPICancelCallback<T> {
		public void onComplete(T item);
		public void onFail(boolean param);
	}

	/**
	 * The needLogin flag from the task is dropped, so callers cannot tell a login failure from any
	 * other failure.
	 */
	public interface TestAPICallback<T> {
		public void onComplete(T item);
		public void onFail();
	}
}
