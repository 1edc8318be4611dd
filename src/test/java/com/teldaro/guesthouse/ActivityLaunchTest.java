/*
 * Runs once per row of the parameter table, and each row pairs an activity class with view ids its
 * layout must contain. One test builds the activity from the intent extrasFor returns, drives it
 * through setup, asserts that each id resolves to a view and then runs it down to destroy. The
 * other test checks that the class name is among the activities the package manager reports for
 * the package. extrasFor supplies the extras that particular screens read and gives every other
 * screen an intent with no extras.
 */
package com.teldaro.guesthouse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;


import cn.hj.albumlib.photo.AlbumActivity;
import cn.hj.albumlib.photo.PhotoPreviewActivity;
import cn.hj.albumlib.photo.PictureGridActivity;
import cn.hj.albumlib.photo.bean.ImageItem;

import com.baidu.mapapi.model.LatLng;
import com.teldaro.guesthouse.activity.AbnormalRemarkEditActivity;
import com.teldaro.guesthouse.activity.ApprovalMenuActivity;
import com.teldaro.guesthouse.activity.AttendanceActivity;
import com.teldaro.guesthouse.activity.AttendanceHistoryActivity;
import com.teldaro.guesthouse.activity.AttendanceSearchActivity;
import com.teldaro.guesthouse.activity.OutSideSignRemarkActivity;
import com.teldaro.guesthouse.activity.ProjectSearchActivity;
import com.teldaro.guesthouse.activity.SignDateActivity;
import com.teldaro.guesthouse.activity.SignMenuActivity;
import com.teldaro.guesthouse.activity.VideoViewActivity;
import com.teldaro.guesthouse.activity.WebViewActivity;
import com.teldaro.guesthouse.bean.SignOneDayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts each activity of the manifest with its extras and finds its layout's views.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivityLaunchTest {

    private final Class<? extends Activity> activityClass;
    private final int[] viewIds;

    /**
     * The parameterized runner constructs one instance per row of activities(), so every test
     * method sees a single class and its ids.
     */
    public ActivityLaunchTest(Class<? extends Activity> activityClass, int[] viewIds) {
        this.activityClass = activityClass;
        this.viewIds = viewIds;
    }

    /**
     * The name pattern {0} labels each run with its activity class, so a failure names the screen.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() {
        return Arrays.asList(new Object[][]{
                {MainActivity.class, new int[0]},
                {SignMenuActivity.class, new int[0]},
                {ApprovalMenuActivity.class, new int[0]},
                {AttendanceActivity.class, new int[]{R.id.ll_map, R.id.img_can_sign, R.id.tv_upload_location}},
                {OutSideSignRemarkActivity.class, new int[]{R.id.tv_submit, R.id.ll_sign_result}},
                {AttendanceHistoryActivity.class, new int[]{R.id.calenderView, R.id.webview}},
                {AttendanceSearchActivity.class, new int[]{R.id.lv_refresh}},
                {ProjectSearchActivity.class, new int[]{R.id.lv_refresh}},
                {SignDateActivity.class, new int[]{R.id.tv_sign_in, R.id.tv_sign_out}},
                {AbnormalRemarkEditActivity.class, new int[]{R.id.tv_exception_type, R.id.et_remark}},
                {WebViewActivity.class, new int[]{R.id.webview}},
                {VideoViewActivity.class, new int[]{R.id.videoplayer}},
                {AlbumActivity.class, new int[]{R.id.chat_album_list}},
                {PictureGridActivity.class, new int[]{R.id.grid}},
                {PhotoPreviewActivity.class, new int[]{R.id.viewpager, R.id.indicator}},
        });
    }

    @Test
    public void startsAndFindsItsViews() {
        // setup() drives the activity through create, start and resume until it is visible, so an
        // exception anywhere in startup fails here.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass, extrasFor(activityClass)).setup();
        Activity activity = controller.get();
        for (int id : viewIds) {
            // The resource entry name serves as the failure message, so a missing view is reported
            // by its id name and not by a number.
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
        // Pausing, stopping and destroying runs the rest of the lifecycle, so teardown code is
        // exercised as well.
        controller.pause().stop().destroy();
    }

    @Test
    public void everyActivityIsInTheManifest() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Set<String> declared = new HashSet<>();
        // GET_ACTIVITIES fills the activities array, whose names are fully qualified class names
        // that can be compared with getName().
        for (ActivityInfo info : pm.getPackageInfo("com.teldaro.guesthouse", PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        assertTrue(declared.contains(activityClass.getName()));
    }

    private static Intent extrasFor(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        // A shared list: it goes out empty as the grid screen's selection and with one item for
        // the preview screen.
        ArrayList<ImageItem> items = new ArrayList<>();
        if (activityClass == OutSideSignRemarkActivity.class) {
            // This screen gets a map point together with a place name, an address text and two
            // time strings.
            intent.putExtra("lastPoint", new LatLng(30.2741, 120.1551));
            intent.putExtra("name", "西湖");
            intent.putExtra("address", "杭州市");
            intent.putExtra("signTime", "2025-03-12 08:30:00");
            intent.putExtra("showTime", "08:30");
        } else if (activityClass == SignDateActivity.class) {
            intent.putExtra("inDate", "08:30");
            intent.putExtra("outDate", "18:00");
        } else if (activityClass == AbnormalRemarkEditActivity.class) {
            // Only checkDate is set on the day record; its other fields keep their defaults.
            SignOneDayInfo day = new SignOneDayInfo();
            day.checkDate = "2025-03-04";
            intent.putExtra("data", day);
            intent.putExtra("name", "张伟");
            intent.putExtra("id", 120151);
        } else if (activityClass == WebViewActivity.class || activityClass == VideoViewActivity.class) {
            // A loopback URL gives the web and video screens something to load without any outside
            // host.
            intent.putExtra("url", "http://127.0.0.1/");
        } else if (activityClass == PictureGridActivity.class) {
            intent.putExtra("bucketId", "1");
            intent.putExtra("selectItems", items);
        } else if (activityClass == PhotoPreviewActivity.class) {
            ImageItem item = new ImageItem();
            item.path = "/sdcard/DCIM/a.jpg";
            item.bucketId = "1";
            items.add(item);
            // The preview gets one selected item, so it is never started with an empty selection.
            intent.putExtra("justShowSelect", true);
            intent.putExtra("selectedItems", items);
        }
        // Activities with no branch get an explicit intent that carries no extras.
        return intent;
    }
}
