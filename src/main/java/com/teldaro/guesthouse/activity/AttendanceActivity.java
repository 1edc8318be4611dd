/*
 * Runs the attendance screen. It shows a Baidu map centred on the device, a list of sign points,
 * and buttons that send sign-in, sign-out and field (outside) sign requests over HTTP. Location
 * fixes from LocationClient reach mBDAbstractLocationListener, which works in one of two ways.
 * Normally it refreshes the map marker and, through getSignAddressList → requestNetWork →
 * updateProjectUI, the project sign points; it also refreshes the reverse-geocoded nearby places
 * for outside mode. When a sign button has armed checkPos and checkType, it instead checks that
 * the new fix lies within 100 m of lastPoint and then calls checkSignIn, checkSignOut or
 * checkOutSideSign. isProjectSign, lastPoint, wifiMac, the two address lists and the isContinue
 * flags are shared by all these callbacks. A "notWork" reply sets a continue flag and sends the
 * same request again.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.adapter.AttendanceSignAdapter;
import com.teldaro.guesthouse.bean.SignAddressInfo;
import com.teldaro.guesthouse.bean.StriveInfo;
import com.teldaro.guesthouse.bean.TablePowerInfo;
import com.teldaro.guesthouse.utils.DensityUtil;
import com.teldaro.guesthouse.utils.IP;
import com.teldaro.guesthouse.utils.InternetUtils;
import com.teldaro.guesthouse.utils.LogUtils;
import com.teldaro.guesthouse.utils.ScreenUtils;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;
import com.teldaro.guesthouse.view.LoadingDialog;
import com.teldaro.guesthouse.view.ResultDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttendanceActivity extends Activity implements OnClickListener, CloudListener {

	/**
	 * Request and result code pairs for startActivityForResult: the outside pair goes with
	 * OutSideSignRemarkActivity and the project pair with ProjectSearchActivity, both read back in
	 * onActivityResult.
	 */
	public static final int outside_request_code = 3;
	public static final int outside_result_code = 4;
	public static final int project_request_code = 5;
	public static final int project_result_code = 6;

	private View ll_pop_location, ll_upload_location, ll_project_sign,ll_outside_sign, ll_strive_sign_result,
			ll_sign_in, ll_sign_out,ll_sign_outside_in, ll_sign_result_time, ll_sign_result, ll_change_sign_type;
	private ListView lv_sign;
	//是否继续打卡 1是 0否
	private int isContinue = 0;
	//是否继续签退 1是 0否
	private int isContinue_out = 0;
	//是否继续外勤签到签退 1是 0否
	private int isOutSideContinue = 0;

	/**
	 * resultDialog holds the rest-day confirmation so its own click handler can dismiss it;
	 * signingDialog is built lazily by the first sign button and stays up from the button press
	 * through the location check and the sign request, and each result or error path dismisses it.
	 */
	private Dialog resultDialog,signingDialog;
	private Gson gson;
	private InternetUtils internetUtils;
	private Context context;
	private IP ip;
	private TextureMapView mTexturemap = null;
	private BaiduMap mBaiduMap = null;
	public LocationClient mLocationClient = null;
	public LocationClientOption option = null;
	private LinearLayout ll_map;
	private CloudManager cloudManager;
	/**
	 * While changeLocation is true, each normal fix recentres the map and reruns the nearby
	 * search; resetMap clears it and resetLocation sets it again. changePoi, when true, forces a
	 * nearby search on the next outside-mode fix and is cleared by resetPoi.
	 */
	private boolean changeLocation = true, changePoi = false;
	private TextView tv_project, tv_connect_wifi, tv_sign_result_title,
			tv_sign_result_name, tv_sign_result_time,tv_strive_sign_result_title,
			 tv_strive_sign_result_strive_title, tv_strive_sign_result_strive_content, tv_strive_sign_result_time, tv_title_bar_center,
			 tv_attendance_calendar,tv_change_sign_type,tv_outside_sign;
	private ImageView img_can_sign, img_sign_result, img_reset_location, img_strive_sign_result;
	private  ImageView img_change_sign_type;
	private View rel_sign_result;
	/**
	 * True means project mode with server sign points in projectSignAddress; false means outside
	 * mode with geocoded places in signAddress. It becomes false only when checkOutSideSignBtn
	 * succeeds and true again in changeSignType(false).
	 */
	private boolean isProjectSign = true;
	/**
	 * lastPoint is the last accepted fix, seeded in initView; it is the reference for the 100 m
	 * check and supplies the coordinates sent with sign requests. uploadLatLng is the point picked
	 * by touching the map while the upload panel is open.
	 */
	private LatLng lastPoint = null, lastSearchPoint, uploadLatLng;
	private String machineCode;
	/**
	 * wifiMac is the BSSID of the connected access point, or "" when there is none; it is sent as
	 * the mac parameter and matched against a point's macList in sign.
	 */
	private String wifiMac = "", wifiName = "";
	/**
	 * signAddress is rebuilt in place from each reverse-geocode result, while projectSignAddress
	 * is replaced as a whole by the list from each server response in updateProjectUI.
	 */
	private List<SignAddressInfo.SignAddressDetail> signAddress = new ArrayList<SignAddressInfo.SignAddressDetail>(), projectSignAddress = new ArrayList<SignAddressInfo.SignAddressDetail>();
	private AttendanceSignAdapter attendanceSignAdapter;
	private int distance = 50, projectSignState = 0, outsideSignState = 0;
	/**
	 * Set from the server in checkOutSideSignBtn: true makes the single outside button a sign-in,
	 * false makes it a sign-out.
	 */
	private boolean isShowMissionsIn=true;//是否显示外勤上班签到
	private TextView tv_select_latlng;
	private View rel_moreview, triangleView, img_close_location_pop, ll_content, ll_sign_history, ll_sign_remind,
			ll_old_sign_result, line_strive_sign_result_strive, tv_sign_result;

	private View rel_upload_location;
	private Animation animation_in, animation_out,animation_in_sign_result, animation_out_sign_result;
	private String uploadProject, uploadProjectId;
	private TextView tv_attendance_more;
	private View tv_upload_location;
	/**
	 * 百度BitmapDescriptor实例对象
	 */
	private BitmapDescriptor mCurrentMarker;
	/**
	 * 百度LocationMode实例对象（普通,跟随,罗盘模式）
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * 百度BitmapDescriptor实例对象，用于在地图上显示当前位置的自定义图标
	 */
	private BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.currentlocation);

	/**
	 * Copied from the server's sign-point response in updateProjectUI and echoed back unchanged in
	 * each project sign request.
	 */
	private int isWifiSign; // 是否是WiFi打卡 1是0否

	/**
	 * checkPos tells the location listener that the next fix is a pre-sign check rather than a map
	 * refresh; checkType then picks the check to run (0 sign-in, 1 sign-out, 2 outside). The
	 * listener resets all three after handling one fix.
	 */
	private boolean checkPos = false, posIsOk = false;
	private int checkType = -1; // -1未设置 0上班 1下班 2外勤
	private int geoVersion = 1;
	
	/**
	 * The geocode result arrives later in mOnGetGeoCoderResultListener, which rebuilds
	 * signAddress.
	 */
	private void resetPoi(LatLng latLng) {
		changePoi = false;
		nearbySearch(latLng);
	}

	/**
	 * A null point is ignored. Otherwise it recentres flat at zoom 18 and clears changeLocation so
	 * later fixes only recentre after moving 30 m. In project mode it also reloads the server sign
	 * points around the new centre.
	 */
	private void resetMap(LatLng latLng) {
		if (latLng == null)
			return;
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18).overlook(0).build());
		mBaiduMap.setMapStatus(u); // 改变地图状态
		changeLocation = false;
		if (isProjectSign) {
			// 需要把地图状态的坐标传入函数
			getSignAddressList(latLng);
		}
	}
	
	/**
	 * A null point only shows a toast. The URL appends userId, coordinates and wifiMac to the base
	 * from IP, and the ctm millisecond value makes each URL distinct.
	 */
	private void getSignAddressList(LatLng newPoint){
		if(newPoint ==null){
			Toast.makeText(context, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final String url = ip.getToAddSign() + SharedPreferencesUtil.getString(context, "userId") + "&longitude=" + newPoint.longitude + "&latitude=" + newPoint.latitude + "&mac=" + wifiMac + "&ctm=" + System.currentTimeMillis();
		requestNetWork(url);
	}
	
	/**
	 * initView must run first because it builds the map and views that the location listener
	 * started by initBaiduMap writes to.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		initView();
		initBaiduMap();
	}
	

	@SuppressWarnings("deprecation")
	private void initView() {
		// context is set before anything else because the preference reads and helpers below all
		// take it.
		context = this;
		ip = new IP();
		// The cloud manager reports to this activity's CloudListener methods, which only log;
		// nearby places for outside mode come from the GeoCoder instead.
		cloudManager = CloudManager.getInstance();
		cloudManager.init();
		cloudManager.registerListener(this);
		// The device's ANDROID_ID is sent as machineCode with field requests and sign requests.
		machineCode = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		final boolean isShowSignUpload = SharedPreferencesUtil.getBoolean(context, "isShowSignUpload");
		internetUtils = new InternetUtils(context);
		
		gson=new Gson();
		
		// WiFi相关初始化
		wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Only the BSSID is read here; wifiName stays "" until updateWifiInfo runs.
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null)
			wifiMac = info.getBSSID(); // 返回所连接接入点的BSSID
		// mReceiver handles these Wi-Fi broadcasts to keep wifiMac current; onDestroy unregisters
		// it.
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mReceiver, filter); // 注册BroadcastReceiver
		// Four decimal places, used to show the picked longitude in the upload panel.
		df = new DecimalFormat("#0.0000");

		img_can_sign = findViewByIds(R.id.img_can_sign);
		rel_moreview = findViewByIds(R.id.rel_moreview);
		ll_pop_location = findViewByIds(R.id.ll_pop_location);
		ll_sign_history = findViewByIds(R.id.ll_sign_history);
		ll_sign_remind = findViewByIds(R.id.ll_sign_remind);
		ll_sign_history.setOnClickListener(this);
		ll_sign_remind.setOnClickListener(this);
		// 是否展示上传打卡点
		if (isShowSignUpload) {
			ll_pop_location.setVisibility(View.VISIBLE);
		} else {
			ll_pop_location.setVisibility(View.GONE);
		}
		triangleView = findViewByIds(R.id.triangleView);
		ll_content = findViewByIds(R.id.ll_content);
		tv_upload_location = findViewByIds(R.id.tv_upload_location);
		tv_upload_location.setOnClickListener(this);
		tv_connect_wifi = findViewByIds(R.id.tv_connect_wifi);
		tv_refresh_wifi = findViewByIds(R.id.tv_refresh_wifi);
		tv_refresh_wifi.setOnClickListener(this);
		tv_updoad_location_submit = findViewByIds(R.id.tv_updoad_location_submit);
		tv_updoad_location_submit.setOnClickListener(this);
		// Touches on the overlay outside ll_content close the menu. Returning true consumes every
		// touch so the map underneath never sees it.
		rel_moreview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isTouchView(ll_content, event, ScreenUtils.getStatusBarHeight(context)))
					showMore(false, v);
				return true;
			}
		});
		// The in-animation makes the panel visible at its start, and the out-animation hides it at
		// its end. So ll_upload_location stays VISIBLE until the slide-out finishes, and
		// showLocationPop relies on that visibility.
		animation_in = AnimationUtils.loadAnimation(this, R.anim.action_hint_pop_in);
		animation_in.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rel_upload_location.setVisibility(View.VISIBLE);
				ll_upload_location.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		animation_out = AnimationUtils.loadAnimation(this, R.anim.action_hint_pop_out);
		animation_out.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_upload_location.setVisibility(View.GONE);
				rel_upload_location.setVisibility(View.GONE);
			}
		});
		// Same pattern for the sign result panel, which showSignResultPop drives by checking
		// ll_sign_result visibility.
		animation_in_sign_result = AnimationUtils.loadAnimation(this, R.anim.action_hint_pop_in);
		animation_in_sign_result.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rel_sign_result.setVisibility(View.VISIBLE);
				ll_sign_result.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		animation_out_sign_result = AnimationUtils.loadAnimation(this, R.anim.action_hint_pop_out);
		animation_out_sign_result.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_sign_result.setVisibility(View.GONE);
				rel_sign_result.setVisibility(View.GONE);
			}
		});
		View back = findViewByIds(R.id.rel_left_back);
		back.setOnClickListener(this);
		// 判断权限
		String checkIsHaveTablePowerUrl =  ip.getCheckIsHaveTablePower() + SharedPreferencesUtil.getString(context, "userId");
		checkIsHaveTablePower(checkIsHaveTablePowerUrl);

		// 标题
		tv_title_bar_center = findViewByIds(R.id.tv_title_bar_center);
		tv_title_bar_center.setText("打卡");

		tv_attendance_more = findViewByIds(R.id.tv_attendance_more);
		tv_attendance_more.setVisibility(View.VISIBLE);
		tv_attendance_more.setOnClickListener(this);

		img_reset_location = findViewByIds(R.id.img_reset_location);
		img_reset_location.setOnClickListener(this);
		
		
		//切换打卡类型
		img_change_sign_type = findViewByIds(R.id.img_change_sign_type);
		
		tv_change_sign_type  = findViewByIds(R.id.tv_change_sign_type);
		
		tv_outside_sign = findViewByIds(R.id.tv_outside_sign);
		
		ll_change_sign_type = findViewByIds(R.id.ll_change_sign_type);
		ll_change_sign_type.setOnClickListener(this);
		ll_upload_location = findViewByIds(R.id.ll_upload_location);
		rel_upload_location = findViewByIds(R.id.rel_upload_location);
		tv_select_latlng = findViewByIds(R.id.tv_select_latlng);
		img_close_location_pop = findViewByIds(R.id.img_close_location_pop);
		img_close_location_pop.setOnClickListener(this);

		rel_sign_result = findViewByIds(R.id.rel_sign_result);
		// Swallows all touches so the result overlay blocks the screen below until tv_sign_result
		// is tapped.
		rel_sign_result.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ll_sign_result = findViewByIds(R.id.ll_sign_result);
		tv_sign_result = findViewByIds(R.id.tv_sign_result);
		ll_sign_result_time = findViewByIds(R.id.ll_sign_result_time);
		tv_sign_result_title = findViewByIds(R.id.tv_sign_result_title);
		tv_strive_sign_result_time = findViewByIds(R.id.tv_strive_sign_result_time);
		tv_strive_sign_result_title = findViewByIds(R.id.tv_strive_sign_result_title);
		
		tv_strive_sign_result_strive_title = findViewByIds(R.id.tv_strive_sign_result_strive_title);
		
		tv_strive_sign_result_strive_content = findViewByIds(R.id.tv_strive_sign_result_strive_content);
		// Allows the motivational article text to scroll when it is longer than its view.
		tv_strive_sign_result_strive_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		img_strive_sign_result = findViewByIds(R.id.img_strive_sign_result);
		
		line_strive_sign_result_strive = findViewByIds(R.id.line_strive_sign_result_strive);
		
		
		
		ll_old_sign_result = findViewByIds(R.id.ll_old_sign_result);
		
		ll_strive_sign_result = findViewByIds(R.id.ll_strive_sign_result);
		
		tv_sign_result_name = findViewByIds(R.id.tv_sign_result_name);
		tv_sign_result_time = findViewByIds(R.id.tv_sign_result_time);
		et_project_remark = findViewByIds(R.id.et_project_remark);
		tv_sign_result.setOnClickListener(this);
		tv_project = findViewByIds(R.id.tv_project);
		tv_project.setOnClickListener(this);

		ll_upload_location.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滑动不穿透
				return true;
			}
		});

		ll_map = findViewByIds(R.id.ll_map);
		// Restores the "lat,lng" string saved by the location listener, e.g. "23.1,113.3" gives
		// LatLng(23.1, 113.3). A wrong part count or a parse failure leaves defaltPoint null so
		// the fallback below is used.
		String local_last = SharedPreferencesUtil.getString(context, "lastLocation");
		String[] lastLocations = null;
		LatLng defaltPoint = null;
		if (local_last != null && !local_last.equals("")) {
			try {
				lastLocations = local_last.split(",");
				if (lastLocations.length == 2) {
					defaltPoint = new LatLng(Double.valueOf(lastLocations[0]), Double.valueOf(lastLocations[1]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (defaltPoint == null) {
			defaltPoint = new LatLng(23.127001, 113.322621); // 默认位置
		}
		// Seeding lastPoint gives the first fix's 30 m comparison and the pre-sign distance check
		// a reference before any real fix arrives.
		lastPoint = defaltPoint;
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(defaltPoint).zoom(18).build();
		// 定义BaiduMapOptions
		BaiduMapOptions mBaiduMapOptions = new BaiduMapOptions();
		mBaiduMapOptions.mapType(BaiduMap.MAP_TYPE_NORMAL);//普通图
		// 关闭俯仰
		mBaiduMapOptions.overlookingGesturesEnabled(false);
		// 关闭旋转手势
		mBaiduMapOptions.rotateGesturesEnabled(false);
		// 不显示缩放控件
		mBaiduMapOptions.zoomControlsEnabled(false);
		// 不显示指南针
		mBaiduMapOptions.compassEnabled(false);
		// 不显示比例尺控件
		mBaiduMapOptions.scaleControlEnabled(false);
		// 允许手势平移
		mBaiduMapOptions.scrollGesturesEnabled(true);
		// 允许手势缩放
		mBaiduMapOptions.zoomGesturesEnabled(true);
		// 设置地图初始状态
		mBaiduMapOptions.mapStatus(mMapStatus);
		// The map view is built in code from the options above and fills ll_map.
		mTexturemap = new TextureMapView(this, mBaiduMapOptions);
		ll_map.addView(mTexturemap, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBaiduMap = mTexturemap.getMap();
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				LogUtils.i("地图坐标" + event.getX());
				// Picking only works while the upload panel is shown. The touch pixel is projected
				// to a LatLng, stored as uploadLatLng, its longitude is displayed, and all
				// overlays are replaced by one marker, which also removes the location marker
				// until the next fix.
				if (ll_upload_location.getVisibility() == View.VISIBLE && mBaiduMap != null && mBaiduMap.getProjection() != null) {
					Point point = new Point();
					point.x = (int) event.getX();
					point.y = (int) event.getY();
					LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
					if (latLng != null) {
						uploadLatLng = latLng;
						tv_select_latlng.setText(df.format(uploadLatLng.longitude));
						mBaiduMap.clear();
						// 构建MarkerOption，用于在地图上添加Marker
						MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
						mBaiduMap.addOverlay(option);
					}
				}
			}
		});
		mBaiduMap.setBuildingsEnabled(false);
		// Zoom is limited to levels 15 through 19.
		mBaiduMap.setMaxAndMinZoomLevel(19, 15);
		// 初始化GeoCoder实例
		geoCoder = GeoCoder.newInstance();
		// 注册监听函数
		geoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
		// After 2 s the handler nudges the map centre slightly to refresh the map.
		handler.sendEmptyMessageDelayed(0, 2000);
		//签到布局初始化
		ll_project_sign = findViewByIds(R.id.ll_project_sign);//普通签到
		ll_outside_sign = findViewByIds(R.id.ll_outside_sign);//外勤签到
		ll_sign_in = findViewByIds(R.id.ll_sign_in);
		img_sign_result = findViewByIds(R.id.img_sign_result);
		ll_sign_out = findViewByIds(R.id.ll_sign_out);
		ll_sign_outside_in = findViewByIds(R.id.ll_sign_outside_in);
		ll_sign_outside_in.setOnClickListener(this);
		ll_sign_in.setOnClickListener(this);
		ll_sign_out.setOnClickListener(this);
		lv_sign = findViewByIds(R.id.lv_sign);
		// The adapter starts on the project list; setData later switches it between
		// projectSignAddress and signAddress.
		attendanceSignAdapter = new AttendanceSignAdapter(context, projectSignAddress, true);
		lv_sign.setAdapter(attendanceSignAdapter);
		// Keeps a single selection by marking only the tapped position. In outside mode it also
		// records the tapped place's name and address, so the geocode listener can re-select the
		// same place when it rebuilds signAddress. Any exception is swallowed.
		lv_sign.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (isProjectSign) {
						for (int i = 0; i < projectSignAddress.size(); i++) {
							projectSignAddress.get(i).isSelected = (i == position);
						}
						attendanceSignAdapter.setData(projectSignAddress, true);
					} else {
						for (int i = 0; i < signAddress.size(); i++) {
							signAddress.get(i).isSelected = (i == position);
							if (i == position) {
								selected_address = signAddress.get(i).address;
								selected_name = signAddress.get(i).projectName;
							}
						}
						attendanceSignAdapter.setData(signAddress, false);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	// 界面更新签到布局
	private void updateSignBtn() {
		// Shows either the project sign-in and sign-out pair or the single outside button; the
		// outside button's text and selected state follow isShowMissionsIn.
		if (isProjectSign) {
			ll_project_sign.setVisibility(View.VISIBLE);
			ll_outside_sign.setVisibility(View.GONE);
		} else {
			ll_project_sign.setVisibility(View.GONE);
			ll_outside_sign.setVisibility(View.VISIBLE);
			if (this.isShowMissionsIn) {//外勤上班 布局
				tv_outside_sign.setText("外勤签到");
				ll_sign_outside_in.setSelected(false);
			} else {//外勤下班 布局
				tv_outside_sign.setText("外勤签退");
				ll_sign_outside_in.setSelected(true);
			}
		}
	}
	
	/**
	 * Asking for outside mode starts a nearby search at lastPoint and queries the server. The mode
	 * itself only switches when that query succeeds in checkOutSideSignBtn. Returning to project
	 * mode takes effect at once and rebinds the project list.
	 */
	private void changeSignType(boolean isOutSide){
		if(isOutSide){
			if(lastPoint !=null){
				nearbySearch(lastPoint);
			}
			checkOutSideSignBtn();
		}else{
			isProjectSign = true;
			tv_change_sign_type.setText("外勤");
			attendanceSignAdapter.setData(projectSignAddress, true);
		}
	}
	
	
     //判断上班打卡
	private void checkSignIn() {
		// Uses the first selected project point. With none selected it dismisses the signing
		// dialog and asks the user to pick one; otherwise it signs with flag 0.
		int selectPostion = -1;
		for (int i = 0; i < projectSignAddress.size(); i++) {
			if (projectSignAddress.get(i).isSelected) {
				selectPostion = i;
				break;
			}
		}


		if(selectPostion == -1){
			if(signingDialog != null){
				signingDialog.dismiss();
			}
			Toast.makeText(context, "请先选择打卡点", Toast.LENGTH_SHORT).show();
		}else{
			sign(0,projectSignAddress.get(selectPostion));
		}
	}
	//判断下班打卡
	private void checkSignOut() {
		// Same as checkSignIn, but the request is sent as a sign-out with flag 1.
		int selectPostion = -1;
		for (int i = 0; i < projectSignAddress.size(); i++) {
			if (projectSignAddress.get(i).isSelected) {
				selectPostion = i;
				break;
			}
		}
		
		if(selectPostion == -1){
			if(signingDialog != null){
				signingDialog.dismiss();
			}
			Toast.makeText(context, "请先选择签退点", Toast.LENGTH_SHORT).show();
		}else{
			sign(1,projectSignAddress.get(selectPostion));
		}
		
	}
	//外勤判断打卡点
	private void checkOutSideSign() {

		// With no selection it dismisses the dialog and shows a toast. For an outside sign-in it
		// dismisses the dialog before fetching server time for the remark screen. An outside
		// sign-out is sent directly, and addSignMissionsOut's callbacks dismiss the dialog.
		int selectPostion = -1;
		for (int i = 0; i < signAddress.size(); i++) {
			if (signAddress.get(i).isSelected) {
				selectPostion = i;
				break;
			}
		}
		
		if(selectPostion == -1){
			
			if (this.isShowMissionsIn) {
			Toast.makeText(context, "请先选择打卡点", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "请先选择签退点", Toast.LENGTH_SHORT).show();
				}
		if (this.signingDialog != null) {
			signingDialog.dismiss();
				}
			} else {
				//外勤上班签到
			if (this.isShowMissionsIn) {
					if (this.signingDialog != null) {
							signingDialog.dismiss();
								}
						getSignTime(signAddress.get(selectPostion));	
						} else {
								// 外勤下班 签退
								addSignMissionsOut(signAddress.get(selectPostion).projectName,signAddress.get(selectPostion).address);
								}
				}
		
	}

	// 重新定位
	private void resetLocation() {
		// Setting changeLocation makes the next fix recentre and re-search; the map also jumps
		// back to lastPoint at once (reloading project points in project mode) before a new
		// location client is started.
		changeLocation = true;
		if (lastPoint != null) {
			resetMap(lastPoint);
		}
		initBaiduMap();
	}

	/**
	 * Unchecked cast to whatever type the assignment expects; a mismatched view type fails with
	 * ClassCastException at the assignment.
	 */
	public <T> T findViewByIds(int id) {
		return (T) findViewById(id);
	}

	public <T> T findViewByIds(View view, int id) {
		return (T) view.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_location_pop:
			showLocationPop(false);
			break;
		case R.id.img_reset_location:
			resetLocation();
			break;
		case R.id.rel_left_back:
			finish();
			break;
		case R.id.tv_attendance_calendar:
			startActivity(new Intent(context, AttendanceHistoryActivity.class));
			break;
		case R.id.tv_attendance_more:
			showMore(true, v);
			break;
		case R.id.ll_sign_history: {
			Intent intent = new Intent(context, WebViewActivity.class);
			// The current userId fills both the user parameter and checkUserId, so the history
			// page shows the user's own records.
			String url = ip.getSignRecordDetail() + SharedPreferencesUtil.getString(context, "userId") + "&checkUserId=" + SharedPreferencesUtil.getString(context, "userId");
			intent.putExtra("url", url);
			startActivity(intent);
			showMore(false, v);
		}
			break;
		case R.id.ll_sign_in: {
			// 展示打卡中
			if (signingDialog == null) {
				signingDialog = new LoadingDialog().createLoadingDialog(context,"打卡中");
			}
			signingDialog.show();
			checkPos = true;
			posIsOk = false;
			checkType = 0;
			initBaiduMap();
		}
		break;
		case R.id.ll_sign_out: {
			// 展示打卡中
			if (signingDialog == null) {
				signingDialog = new LoadingDialog().createLoadingDialog(context,"打卡中");
			}
			signingDialog.show();
			checkPos = true;
			posIsOk = false;
			checkType = 1;
			initBaiduMap();
		}
			break;
		//外勤按钮
		case   R.id.ll_sign_outside_in:{
			if (signingDialog == null) {
				signingDialog = new LoadingDialog().createLoadingDialog(context,"打卡中");
			}
			signingDialog.show();
			checkPos = true;
			posIsOk = false;
			checkType = 2;
			initBaiduMap();
		}
		  break;
		case R.id.ll_sign_remind:
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			String url = ip.getSignRemind() + SharedPreferencesUtil.getString(context, "userId");
			intent.putExtra("url", url);
			startActivity(intent);
			showMore(false, v);
		}
			break;
		case R.id.tv_sign_result:
			showSignResultPop(false, true, "", "", "");
			break;
		case R.id.tv_updoad_location_submit:
			// The upload needs both a picked point and a project chosen through
			// ProjectSearchActivity; otherwise only a toast is shown.
			if (uploadLatLng == null) {
				Toast.makeText(context, "请先选择要上传的打卡点", Toast.LENGTH_SHORT).show();
			} else if (uploadProject == null || uploadProject.equals("")) {
				Toast.makeText(context, "请设置打卡项目", Toast.LENGTH_SHORT).show();
			} else {
				uploadProjectLatLng(uploadLatLng);
				showLocationPop(false);
			}
			break;
		case R.id.tv_upload_location:
			showLocationPop(true);
			showMore(false, v);
			break;
		case R.id.tv_project:
			Intent intent = new Intent(context, ProjectSearchActivity.class);
			startActivityForResult(intent, project_request_code);
			break;
		case R.id.tv_refresh_wifi:
			updateWifiInfo();
			break;
			// 切换打卡类型
		case R.id.ll_change_sign_type:
			// Passing isProjectSign means project mode asks for outside mode and outside mode
			// returns to project mode. This updateSignBtn runs before the asynchronous outside
			// query replies, and that reply calls updateSignBtn again.
			changeSignType(isProjectSign);//true外勤   false项目
			updateSignBtn();
			break;
		default:
			break;
		}
	}

	// 云检索结果
	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		// The cloud search callbacks only write logs; no screen state changes here.
		LogUtils.i("111周边啊啊啊啊啊");
		List<CloudPoiInfo> list_result = result.poiList;
		if (list_result != null && list_result.size() > 0) {
			for (int i = 0; i < list_result.size(); i++) {
				CloudPoiInfo poi_city = list_result.get(i);
				LogUtils.i("周边啊啊啊啊啊" + poi_city.address + "," + poi_city.title);
			}
		}

		return;
	}

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int error) {
		LogUtils.i("1211周边啊啊啊啊啊");
	}

	@Override
	public void onGetCloudRgcResult(CloudRgcResult result, int error) {
		LogUtils.i("1131周边啊啊啊啊啊");
	}

	/**
	 * Gson fills these fields by name from the server-time response in getSignTime.
	 */
	private class SignTimeInfo {
		public String showTime;
		public String signTime;
	}

	// 获取服务器时间 显示拍照备注界面
	private void getSignTime(SignAddressInfo.SignAddressDetail addressDetail) {
		// On success it opens the remark screen with the chosen place, lastPoint, machineCode,
		// wifiMac and the server's display and sign times. The outcome returns through
		// onActivityResult under outside_request_code.
		String url = ip.getToAddSignMissions() + SharedPreferencesUtil.getString(context, "userId") + "&ctm=" + System.currentTimeMillis();
		if (internetUtils.getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils(20000);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					SignTimeInfo info = new Gson().fromJson(responseInfo.result, SignTimeInfo.class);
					Intent intent = new Intent(AttendanceActivity.this, OutSideSignRemarkActivity.class);
					intent.putExtra("name", addressDetail.projectName);
					intent.putExtra("address", addressDetail.address);
					intent.putExtra("lastPoint", lastPoint);
					intent.putExtra("machineCode", machineCode);
					intent.putExtra("mac", wifiMac);
					// 服务器时间
					intent.putExtra("showTime", info.showTime);
					intent.putExtra("signTime", info.signTime);
					startActivityForResult(intent, outside_request_code);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "获取服务器时间，请稍后再试！", Toast.LENGTH_SHORT).show();
					return;
				}
			});
		} else {
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	// 上传项目经纬度
	private void uploadProjectLatLng(LatLng point) {
		// The remark and wifiName are encoded with Uri.encode because they are free text. The
		// project id, coordinates and BSSID are appended as they are.
		final String url = ip.getUploadProjectLatLng() + SharedPreferencesUtil.getString(context, "userId") + "&projectId=" + uploadProjectId + "&longitude=" + point.longitude + "&latitude="
				+ point.latitude + "&remark=" + Uri.encode(et_project_remark.getText().toString().trim()) + "&wifiName=" + Uri.encode(wifiName) + "&mac=" + wifiMac + "&ctm=" + System.currentTimeMillis();
		LogUtils.i(url);
		if (internetUtils.getNetConnect()) {
			if(loadingDialog == null)
				loadingDialog = new LoadingDialog().createLoadingDialog(context);
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils(20000);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (loadingDialog != null)
						loadingDialog.dismiss();
					LogUtils.i(responseInfo.result);
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(responseInfo.result).getAsJsonObject();
					// The upload counts as a success only when "result" exists and is boolean
					// true; any other body shows the failure toast.
					if (jsonObject.has("result") && jsonObject.get("result").getAsBoolean()) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (loadingDialog != null)
						loadingDialog.dismiss();
					Toast.makeText(context, "请求错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					return;
				}
			});
		} else {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	// 外勤签退
	private void addSignMissionsOut(final String name, final String address) {
		// Name and address are UTF-8 URL-encoded; if encoding throws, url stays null and the user
		// gets a toast. A null lastPoint sends empty coordinates.
		String url = null;
		try {
			url = ip.getAddSignMissionsOut() + SharedPreferencesUtil.getString(context, "userId") + "&longitude=" + ((lastPoint == null) ? "" : lastPoint.longitude) + "&latitude="
					+ ((lastPoint == null) ? "" : lastPoint.latitude) + "&mac=" + wifiMac + "&machineCode=" + machineCode + "&mapAddress=" + URLEncoder.encode(name, "utf-8") + "&detailedAddress="
					+ URLEncoder.encode(address, "utf-8") + "&isContinue=" + isOutSideContinue + "&ctm=" + System.currentTimeMillis();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url == null) {
			if (signingDialog != null)
				signingDialog.dismiss();
			Toast.makeText(context, "非法字符", Toast.LENGTH_SHORT).show();
			return;
		}

		LogUtils.i(url);

		if (internetUtils.getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils(20000);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					if (signingDialog != null)
						signingDialog.dismiss();
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (signingDialog != null)
						signingDialog.dismiss();
					LogUtils.i(responseInfo.result);
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(responseInfo.result).getAsJsonObject();

					if (jsonObject.has("result")) {
						String result = jsonObject.get("result").getAsString();
						// Server outcomes: "more" means the account already signed on another
						// phone, "success" refreshes the outside button and shows the result with
						// optional motivational text, "notWork" asks whether to sign on a rest
						// day, and "DDK" means this phone was used by another account. Any other
						// value shows nothing.
						if (result.equals("more")) {
							// 展示结果dialog
							showSignResultPop(true, false, "签退失败", "【" + jsonObject.get("signUser").getAsString() + "】帐号已在另一手机打卡，\n不能在此手机再次打卡", "");
						} else if (result.equals("success")) {
							// 刷新外勤打卡按钮状态
							checkOutSideSignBtn();
							JsonObject jsonObject_strive = jsonObject.getAsJsonObject("strive");
							StriveInfo striveInfo = null;
							if(jsonObject_strive !=null){
								striveInfo = new StriveInfo(jsonObject_strive.get("isExistence").getAsBoolean(), jsonObject_strive.get("copyWriting").getAsString(), jsonObject_strive.get("striveArticle").getAsString());
							}
							
							showSignResultPop(true, true, "签退成功", "", jsonObject.get("signTime").getAsString(),striveInfo);
						} else if (result.equals("notWork")) {
							// The screen may have been left while the request was pending.
							if (isFinishing())
								return;
							// 今天休息，确认要继续打卡吗
							resultDialog = new ResultDialog().getResultDialog(true, context, "今天休息，确认要继续打卡吗?", new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (resultDialog != null)
										resultDialog.dismiss();
									// Confirming sets isOutSideContinue to 1 and sends the same
									// place again, so the server accepts a sign on a rest day.
									isOutSideContinue = 1;
									addSignMissionsOut(name, address);
								}
							});
							resultDialog.show();
						} else if (result.equals("DDK")) {
							showSignResultPop(true, false, "打卡失败", "该手机已被【" + jsonObject.get("signUser").getAsString() + "】打卡了，不能再使用其他账号打卡", "");
						}
					} else {
						Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			if (signingDialog != null)
				signingDialog.dismiss();
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The triangle's left margin centres it on the tapped view. For example, a view at x=300 with
	 * width 80 and a triangle 20 wide gives 300+40-10=330. The top margin is the view's window y
	 * plus 3 dp.
	 */
	private void showMore(boolean show, View relationView) {
		if (show) {
			if (relationView == null)
				return;
			int[] location = new int[2];
			relationView.getLocationInWindow(location);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
			// 三角形指向触发控件的中心
			lp.leftMargin = location[0] + relationView.getWidth() / 2 - lp.width / 2;
			lp.rightMargin = 0;
			lp.bottomMargin = 0;
			lp.topMargin = location[1] + DensityUtil.dip2px(context, 3);
			triangleView.setLayoutParams(lp);
			rel_moreview.setVisibility(View.VISIBLE);
		} else {
			rel_moreview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the menu first, then the upload panel, and only then leaves the screen.
		if (rel_moreview.getVisibility() == View.VISIBLE) {
			showMore(false, null);
		} else if (ll_upload_location.getVisibility() == View.VISIBLE) {
			showLocationPop(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Android returns the SSID wrapped in quotes, so "\"Office\"" becomes Office. The length > 2
	 * test leaves a bare "\"\"" unchanged. With no BSSID, wifiMac is cleared and the label is
	 * emptied.
	 */
	private void updateWifiInfo() {
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null && info.getBSSID() != null) {
			wifiMac = info.getBSSID(); // 返回所连接接入点的BSSID
			wifiName = info.getSSID();
			if (wifiName == null)
				wifiName = "";

			if (wifiName.length() > 2 && wifiName.indexOf("\"") == 0 && wifiName.lastIndexOf("\"") == wifiName.length() - 1) {
				wifiName = wifiName.substring(1, wifiName.length() - 1);// 去掉前后的双引号
			}

			tv_connect_wifi.setText("已连接[" + wifiName + "]");
		} else {
			wifiMac = "";
			tv_connect_wifi.setText("");
		}
	}

	/**
	 * The visibility checks stop a repeated call from restarting an animation. Wi-Fi info is
	 * refreshed before showing because the upload sends the wifiName and mac.
	 */
	private void showLocationPop(boolean show) {
		if (show) {
			if (ll_upload_location.getVisibility() == View.GONE) {
				updateWifiInfo();
				rel_upload_location.setVisibility(View.VISIBLE);
				ll_upload_location.startAnimation(animation_in);
			}
		} else {
			if (ll_upload_location.getVisibility() == View.VISIBLE) {
				ll_upload_location.startAnimation(animation_out);
			}
		}
	}

	/**
	 * Convenience overload with no motivational info.
	 */
	private void showSignResultPop(boolean show, boolean isSuccess, String title, String remarkText, String signTime) {
		showSignResultPop(show, isSuccess, title, remarkText, signTime,null);
	}
	
	/**
	 * The layout is chosen by exact title text: "签到成功" and "签退成功" use the strive layout, and any
	 * other title uses the old layout. The old layout's fields are filled in either case.
	 */
	private void showSignResultPop(boolean show, boolean isSuccess, String title, String remarkText, String signTime,StriveInfo striveInfo) {
		ll_strive_sign_result.setVisibility(View.GONE);
		ll_old_sign_result.setVisibility(View.GONE);
		
		if (show) {
		
			//是否有激励文案
			if(title.equals("签到成功") || title.equals("签退成功")){
				ll_old_sign_result.setVisibility(View.GONE);
				ll_strive_sign_result.setVisibility(View.VISIBLE);
				if(signTime != null && ! signTime.equals("")){
					tv_strive_sign_result_time.setText(signTime);
					tv_strive_sign_result_time.setVisibility(View.VISIBLE);
				}else{
					tv_strive_sign_result_time.setText("");
					tv_strive_sign_result_time.setVisibility(View.GONE);
				}

				tv_strive_sign_result_title.setText(title);
				if(striveInfo != null && striveInfo.isIsExistence()){
					tv_strive_sign_result_strive_title.setText(striveInfo.getCopyWriting());
					tv_strive_sign_result_strive_content.setText(striveInfo.getStriveArticle());
					tv_strive_sign_result_strive_title.setVisibility(View.VISIBLE);
					tv_strive_sign_result_strive_content.setVisibility(View.VISIBLE);
					line_strive_sign_result_strive.setVisibility(View.VISIBLE);
				}else{
					tv_strive_sign_result_strive_title.setVisibility(View.GONE);
					tv_strive_sign_result_strive_content.setVisibility(View.GONE);
					line_strive_sign_result_strive.setVisibility(View.GONE);
				}
		
			}else{
				ll_old_sign_result.setVisibility(View.VISIBLE);
				ll_strive_sign_result.setVisibility(View.GONE);
			}
			
			img_sign_result.setBackgroundResource(isSuccess ? R.drawable.attendance_success : R.drawable.attendance_error);
			tv_sign_result_title.setText(title);
			tv_sign_result_name.setText(remarkText);
			tv_sign_result_name.setVisibility((remarkText == null || remarkText.equals("")) ? View.GONE : View.VISIBLE);
			if (signTime != null && !signTime.equals("")) {
				tv_sign_result_time.setText(signTime);
				ll_sign_result_time.setVisibility(View.VISIBLE);
			} else {
				tv_sign_result_time.setText("");
				ll_sign_result_time.setVisibility(View.GONE);
			}
			// The panel only animates in when hidden, so a second result while it is showing just
			// updates the text.
			if (ll_sign_result.getVisibility() == View.GONE) {
				rel_sign_result.setVisibility(View.VISIBLE);
				ll_sign_result.startAnimation(animation_in_sign_result);
			}
		} else {
			if (ll_sign_result.getVisibility() == View.VISIBLE) {
				ll_sign_result.startAnimation(animation_out_sign_result);
			}
		}
	}

	// 初始化定位
	private void initBaiduMap() {
		// Each call disposes of the previous client and builds a new one. It uses bd09ll
		// coordinates to match the map, high-accuracy mode with GPS, no simulated GPS, and the
		// nearby POI list. A scan span of 0 asks for one fix rather than periodic updates.
		LogUtils.i("执行定位");
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mBDAbstractLocationListener);
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(getApplicationContext());
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(false);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mBDAbstractLocationListener);
		mLocationClient.start();
	}

	private void nearbySearch(LatLng newPoint) {
		// One option object is reused, and only its location changes between searches.
		reverseGeoCodeOption.location(newPoint);
		geoCoder.reverseGeoCode(reverseGeoCodeOption);
	}

	@Override
	protected void onDestroy() {
		// Releases the map, the location client and its listener, the Wi-Fi receiver, the geocoder
		// and the cloud manager acquired in initView and initBaiduMap.
		super.onDestroy();
		if (mTexturemap != null)
			mTexturemap.onDestroy();
		if (mBaiduMap != null) {
			mBaiduMap.clear();
			mBaiduMap = null;
		}
		if (mLocationClient != null) {
			if (mBDAbstractLocationListener != null)
				mLocationClient.unRegisterLocationListener(mBDAbstractLocationListener);
			mLocationClient.stop();
			mBDAbstractLocationListener = null;
			mLocationClient = null;
		}
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		if (geoCoder != null)
			geoCoder.destroy();
		if (cloudManager != null) {
			cloudManager.unregisterListener();
			cloudManager.destroy();
			cloudManager = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TextureMapView must follow the activity's resume and pause calls.
		if (mTexturemap != null)
			mTexturemap.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTexturemap != null)
			mTexturemap.onPause();
	}

	/**
	 * Builds the view's rectangle from its window position shifted up by the status bar height,
	 * and reports a touch strictly inside it. For example, location (40, 300), status bar 60,
	 * height 200 and width 500 give left 40, right 540, top 240 and bottom 240+200-60=380. A null
	 * view gives false.
	 */
	public boolean isTouchView(View targetView, MotionEvent event, int statusBarHeight) {
		if (targetView == null) {
			return false;
		}
		int[] location = { 0, 0 };
		targetView.getLocationInWindow(location);
		int left = location[0], top = location[1] - statusBarHeight, bottom = top + targetView.getHeight() - statusBarHeight, right = left + targetView.getWidth();
		targetView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // 计算控件的宽，高
		if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
			return true; // 触摸在控件上
		}
		return false;
	}

	@Override
	protected void onStop() { // 离开界面时取消待执行的打卡定位检查
		// Disarming here stops a fix that arrives after leaving the screen from sending a sign
		// request.
		checkPos = false;
		checkType = -1;
		super.onStop();
	}

	@Override
	protected void onRestart() {
		//界面切换回来
		if (ll_upload_location.getVisibility() != View.VISIBLE) {
			// 重新定位
			try {
				resetLocation();
			} catch (Exception e) {
				Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onRestart();
	}

	/**
	 * Shared by nearbySearch for each reverse-geocode request.
	 */
	private ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
	private GeoCoder geoCoder;
	/**
	 * The last outside place the user tapped; the geocode listener re-selects an entry with the
	 * same name and address.
	 */
	private String selected_name = "";
	private String selected_address = "";
	private DecimalFormat df;
	/**
	 * Created lazily and shared by the upload and sign-point requests.
	 */
	private Dialog loadingDialog;
	/**
	 * wifi管理器 负责检测wifi
	 */
	private WifiManager wifi;
	private EditText et_project_remark;
	private View tv_refresh_wifi, tv_updoad_location_submit;

	/**
	 * Each reverse-geocode result replaces the contents of signAddress, re-marking the entry that
	 * matches selected_name and selected_address. The list reaches the adapter only in outside
	 * mode. A null POI list leaves signAddress as it was.
	 */
	private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		/**
		 * 反地理编码查询结果回调函数
		 * 
		 * @param result
		 *            反地理编码查询结果
		 */
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 获取坐标周边的地址
			List<PoiInfo> list = result.getPoiList();
			LogUtils.i("找到");

			if (list != null) {
				signAddress.clear();
				SignAddressInfo signAddressInfo = new SignAddressInfo();
				for (int i = 0; i < list.size(); i++) {
					LogUtils.i("看看=" + list.get(i).address + "," + list.get(i).name);
					SignAddressInfo.SignAddressDetail signAddressDetail = signAddressInfo.new SignAddressDetail();
					signAddressDetail.projectName = list.get(i).name;
					signAddressDetail.address = list.get(i).address;
					signAddressDetail.isSelected = signAddressDetail.projectName.equals(selected_name) && signAddressDetail.address.equals(selected_address);
					signAddress.add(signAddressDetail);
				}
				if (!isProjectSign) {
					attendanceSignAdapter.setData(signAddress, false);
				}
			}

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			LogUtils.i("找到1");
		}
	};

	private BDAbstractLocationListener mBDAbstractLocationListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// In check mode the fix decides whether the armed sign goes ahead; the map and
			// lastPoint stay as they were.
			if (checkPos) { // 执行打卡前的定位
				if (location == null) {
					posIsOk = false;
					if (signingDialog != null) {
						signingDialog.dismiss();
					}
					Toast.makeText(context, "获取定位失败", Toast.LENGTH_SHORT).show();
				} else if (lastPoint != null) {
					// A fix more than 100 m from lastPoint is rejected, and the sign point must be
					// chosen again after relocating. For example, 150 m away triggers
					// resetLocation; 60 m away dispatches on checkType.
					if (DistanceUtil.getDistance(lastPoint, new LatLng(location.getLatitude(), location.getLongitude())) > 100) {
						Toast.makeText(context, "定位异常，请重新选择打卡点", Toast.LENGTH_SHORT).show();
						posIsOk = false;
						checkPos = false;
						posIsOk = false;
						checkType = -1;
						if (signingDialog != null) {
							signingDialog.dismiss();
						}
						resetLocation();
					} else {
						posIsOk = true;
						LogUtils.i("检查定位成功" + location.getLatitude());
						if (checkType == 0) {
							checkSignIn();
						} else if (checkType == 1) {
							checkSignOut();
						}else if (checkType == 2) {//外勤签到
							checkOutSideSign();
						}
					}
				}
				// Check mode lasts for one fix only, whatever its outcome.
				checkPos = false;
				posIsOk = false;
				checkType = -1;
			} else { // 普通定位，刷新地图
				// Normal mode: nothing happens until the map exists and a fix arrives.
				if (mBaiduMap == null)
					return;
				if (location == null)
					return;
				LatLng newPoint = new LatLng(location.getLatitude(), location.getLongitude());
				// After a reset, resetPoi and resetMap both run. resetMap clears changeLocation,
				// so later fixes recentre only after moving more than 30 m.
				if (changeLocation) {
					resetPoi(newPoint);
					resetMap(newPoint);
				}

				if (lastPoint != null) {
					if (DistanceUtil.getDistance(lastPoint, newPoint) > 30) {
						resetMap(newPoint);
					}
				} else {
					resetMap(newPoint);
				}
				// In outside mode the nearby list is searched again after a move of more than 30 m
				// from lastSearchPoint, or when changePoi is set.
				if (!isProjectSign) {
					if (lastSearchPoint == null) {
						resetPoi(newPoint);
					} else if (DistanceUtil.getDistance(lastSearchPoint, newPoint) > 30 || changePoi) {
						resetPoi(newPoint);
					}
				}
				// Clearing first leaves exactly one location marker on the map.
				mBaiduMap.clear();
				// 构建MarkerOption，用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions().position(newPoint).icon(bitmap);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				lastPoint = newPoint;
				// Saved as "lat,lng", the format initView parses at the next start.
				SharedPreferencesUtil.saveString(context, "lastLocation", newPoint.latitude + "," + newPoint.longitude);
			}
		};
	};

	// 轻微移动地图中心以刷新地图状态
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Moves the centre by 0.000001 degrees in each axis from lastPoint, or from the
			// current target, and keeps the current zoom. Any exception is ignored.
			try {
				MapStatus mapStatus = mBaiduMap.getMapStatus();
				MapStatusUpdate u;
				LatLng ll;
				if (lastPoint != null) {
					ll = new LatLng(lastPoint.latitude + 0.000001, lastPoint.longitude + 0.000001);
				} else {
					ll = new LatLng(mapStatus.target.latitude + 0.000001, mapStatus.target.longitude + 0.000001);
				}

				u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(mapStatus == null ? 18 : mapStatus.zoom).build());
				mBaiduMap.setMapStatus(u); // 改变地图状态
			} catch (Exception e) {
			}
		};
	};

	/**
	 * WIFI广播接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("action==" + intent.getAction());
			// Wi-Fi being enabled or disabled, and any network state change carrying NetworkInfo,
			// refresh wifiMac and the label. Scan-result broadcasts match neither branch.
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
				case WifiManager.WIFI_STATE_DISABLED:
					System.out.println("Wifi已关闭");
					updateWifiInfo();
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					System.out.println("WiFi已启用");
					updateWifiInfo();
					break;
				default:
					break;
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						updateWifiInfo();
					} else {
						updateWifiInfo();
					}
				}
			}
		}
	};

	/**
	 * The calendar entry becomes visible and clickable only when the reply has both isSuccess and
	 * isShow set; errors show a toast.
	 */
	private void checkIsHaveTablePower(String url) {
		LogUtils.i(url);
		if (internetUtils.getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils(20000);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("判断是否有班表入口权限: " + responseInfo.result);
					TablePowerInfo info = gson.fromJson(responseInfo.result, TablePowerInfo.class);
					if (info.isSuccess && info.isShow == true) {
						tv_attendance_calendar = findViewByIds(R.id.tv_attendance_calendar);
						tv_attendance_calendar.setVisibility(View.VISIBLE);
						tv_attendance_calendar.setOnClickListener(AttendanceActivity.this);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void sign(final int flag, final SignAddressInfo.SignAddressDetail signAddressDetail){
		// A Wi-Fi-only point (isWIFI "1") needs the current BSSID in its macList. For example,
		// macList [A, B] with wifiMac B is accepted, while an empty wifiMac is rejected with a
		// toast naming the project Wi-Fi. Other points always pass.
		boolean isWifiContainsMac = false;
		if(signAddressDetail.isWIFI.equals("1")){
			isWifiContainsMac = Arrays.asList(signAddressDetail.macList).contains(wifiMac);
		}else{
			isWifiContainsMac = true;
		}
		
		// 仅限WiFi打卡的项目需要连接项目WiFi
		if(!signAddressDetail.isWIFI.equals("1") || (wifiMac !=null && !wifiMac.equals("") && isWifiContainsMac)){
			// isContinue goes with sign-in (flag 0) and isContinue_out with sign-out, so
			// confirming a rest day for one does not affect the other.
			final String url = ip.getAddSign() + SharedPreferencesUtil.getString(context, "userId") + "&longitude=" + ((lastPoint == null) ? "" : lastPoint.longitude) + "&latitude=" + ((lastPoint == null) ? "" : lastPoint.latitude) + "&mac=" + wifiMac + "&machineCode=" + machineCode + "&flag=" + flag + "&signProjectId=" + signAddressDetail.id + "&projectId=" + signAddressDetail.projectId  + "&isWifiSign=" + isWifiSign + "&isContinue=" + ((flag == 0) ? isContinue : isContinue_out) + "&ctm=" + System.currentTimeMillis();
			LogUtils.i(url);
			if (internetUtils.getNetConnect()) {
				HttpUtils httpUtils = new HttpUtils(20000);
				httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (signingDialog != null)
							signingDialog.dismiss();
						Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						if (signingDialog != null)
							signingDialog.dismiss();
						JsonParser jsonParser = new JsonParser();
						JsonObject jsonObject = jsonParser.parse(responseInfo.result).getAsJsonObject();
						
							// "result" is read without a has() check.
							String result = jsonObject.get("result").getAsString();
							if (result.equals("more")) {
								// 展示结果dialog
								if (flag == 0) {
									showSignResultPop(true, false, "签到失败", "【" + jsonObject.get("signUser").getAsString() + "】帐号已在另一手机打卡，\n不能在此手机再次打卡", "");
								} else if (flag == 1) {
									showSignResultPop(true, false, "签退失败", "【" + jsonObject.get("signUser").getAsString() + "】帐号已在另一手机打卡，\n不能在此手机再次打卡", "");
								}
							} else if (result.equals("success")) {
								if (flag == 0) {
									JsonObject jsonObject_strive = jsonObject.getAsJsonObject("strive");
									StriveInfo striveInfo = null;
									if(jsonObject_strive !=null){
										striveInfo = new StriveInfo(jsonObject_strive.get("isExistence").getAsBoolean(), jsonObject_strive.get("copyWriting").getAsString(), jsonObject_strive.get("striveArticle").getAsString());
									}
									showSignResultPop(true, true, "签到成功", "", jsonObject.get("signTime").getAsString(),striveInfo);
									// Selecting the button after success matches updateProjectUI,
									// where a selected button means no further sign of that kind
									// is offered.
									ll_sign_in.setSelected(true);
								} else if (flag == 1) {
									JsonObject jsonObject_strive = jsonObject.getAsJsonObject("strive");
									StriveInfo striveInfo = null;
									if(jsonObject_strive !=null){
										striveInfo = new StriveInfo(jsonObject_strive.get("isExistence").getAsBoolean(), jsonObject_strive.get("copyWriting").getAsString(), jsonObject_strive.get("striveArticle").getAsString());
									}
									
									showSignResultPop(true, true, "签退成功", "", jsonObject.get("signTime").getAsString(),striveInfo);
									ll_sign_out.setSelected(true);
								}
							} else if (result.equals("notWork")) {
								// The screen may have been left while the request was pending.
								if (isFinishing())
									return;
								// 今天休息，确认要继续打卡吗
								resultDialog = new ResultDialog().getResultDialog(true, context, "今天休息，确认要继续打卡吗?", new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (resultDialog != null)
											resultDialog.dismiss();
										// Confirming sets the continue flag that matches this flag
										// and resends the same sign point.
										if(flag == 0){
											isContinue = 1;
										}else{
											isContinue_out = 1;
										}
										sign(flag,signAddressDetail);
									}
								});
								resultDialog.show();
							} else if (result.equals("DDK")) {
								showSignResultPop(true, false, "打卡失败", "该手机已被【" + jsonObject.get("signUser").getAsString() + "】打卡了，不能再使用其他账号打卡", "");
							}
						
					}
				});
			} else {
				if (signingDialog != null)
					signingDialog.dismiss();
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		}else{
			String wifiNameContent = "";
			if(!signAddressDetail.wifiName.equals("")){
				wifiNameContent = "【" + signAddressDetail.wifiName + "】";
			}
			
			if (signingDialog != null)
				signingDialog.dismiss();
			Toast.makeText(context, "此项目只限wifi打卡，请连接项目wifi" + wifiNameContent, Toast.LENGTH_SHORT).show();
		}
	}
	//外勤模式查询按钮 签到状态
	private void checkOutSideSignBtn(){
		// On a reply containing isShowMissionsIn this is what actually enters outside mode: it
		// sets the button state, clears isProjectSign, relabels the switch, binds signAddress and
		// redraws the buttons. Without that key it shows a data error.
		String url= ip.getCheckOutSideSignBtn() + SharedPreferencesUtil.getString(context, "userId")  + "&ctm=" + System.currentTimeMillis();
		LogUtils.i(url);
		if (internetUtils.getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils(20000);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(responseInfo.result).getAsJsonObject();
					if (jsonObject.has("isShowMissionsIn")) {
						isShowMissionsIn = jsonObject.get("isShowMissionsIn").getAsBoolean();
						isProjectSign = false;
						tv_change_sign_type.setText("项目");
						attendanceSignAdapter.setData(signAddress, true);
						updateSignBtn();
					} else {
						Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// 根据返回的项目打卡点更新界面
	private void updateProjectUI(SignAddressInfo signAddressInfo) {
		// A selected button means that sign is no longer available. The server list replaces
		// projectSignAddress, and the entry whose id equals defaltSignProject is pre-selected. An
		// empty or null list shows the error icon and asks for outside mode.
		ll_sign_in.setSelected(!signAddressInfo.isShowSignIn);// 是否可继续签到
		ll_sign_out.setSelected(!signAddressInfo.isShowSignOut);// 是否可继续签退
		isWifiSign = signAddressInfo.isWifiSign;
		projectSignAddress = signAddressInfo.signProjectList;
		if (projectSignAddress != null && projectSignAddress.size() != 0) {
			img_can_sign.setBackgroundResource(R.drawable.attendance_check);
			// 选中默认打卡点
			for (int i = 0; i < projectSignAddress.size(); i++) {
				if (projectSignAddress.get(i).id == signAddressInfo.defaltSignProject) {
					projectSignAddress.get(i).isSelected = true;
					break;
				}
			}
		} else {
			img_can_sign.setBackgroundResource(R.drawable.attendance_error);
			changeSignType(true);
		}
		// Outside mode always shows the check icon, whatever the project list held.
		if(!isProjectSign){
			img_can_sign.setBackgroundResource(R.drawable.attendance_check);
		}
		// The adapter is given the new list object, because projectSignAddress was just replaced.
		attendanceSignAdapter.setData(projectSignAddress, isProjectSign);
		// 展示上下班打卡
		updateSignBtn();
	}

	/**
	 * Project selection fills the upload form's project name and id; a finished remark screen
	 * refreshes the outside button state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case project_request_code:
			if (resultCode == project_result_code) {
				uploadProject = data.getStringExtra("name");
				uploadProjectId = data.getStringExtra("id");
				tv_project.setText(uploadProject);
			}
			break;

		case outside_request_code:
			if (resultCode == outside_result_code) {
				checkOutSideSignBtn();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the project sign points, parses them with Gson into SignAddressInfo and hands them
	 * to updateProjectUI; loadingDialog is shown for the request.
	 */
	private void requestNetWork(String url){
		LogUtils.i(url);
		if(internetUtils.getNetConnect()){
			if(loadingDialog == null)
				loadingDialog = new LoadingDialog().createLoadingDialog(context);
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils(20000);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingDialog.dismiss();
					LogUtils.i("列表: " + responseInfo.result);
					SignAddressInfo signAddressInfo = gson.fromJson(responseInfo.result, SignAddressInfo.class);
					updateProjectUI(signAddressInfo);
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loadingDialog.dismiss();
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
}
