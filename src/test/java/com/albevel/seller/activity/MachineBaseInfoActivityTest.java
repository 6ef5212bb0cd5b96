/*
 * Checks the machine info screen. It loads a machine by the sn extra, shows its status, places a
 * marker on a 2D map, and sends the edited name, address and marker position back. drag turns the
 * marker position into window coordinates and feeds a full touch sequence through the root view,
 * so the map's own gesture handling moves the marker. Each test destroys its controller at the
 * end.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class MachineBaseInfoActivityTest extends ScreenTestBase {

    /** Long-presses the marker and drags it 100 px right, as a finger does on the screen (through the whole window). */
    private void drag(MapView map, Marker marker) {
        // The projection gives a point relative to the map view. Adding the map's window offset
        // makes it valid for events dispatched to the root view.
        Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        int[] at = new int[2];
        map.getLocationInWindow(at);
        p.offset(at[0], at[1]);
        View window = map.getRootView();
        long t = SystemClock.uptimeMillis();
        // The press lands 10 px above the marker point. It is held for 1.5 s of looper time so the
        // map sees a long press before any move.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Ten steps of 10 px right and 9 px down, idling 20 ms each. Starting from y - 10, the
        // last move ends at +100, +80 from the marker point.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, p.x + i * 10, p.y - 10 + i * 9, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The release is at the same point as the last move, so the drop adds no extra shift.
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x + 100, p.y + 80, 0));
        settle();
    }

    @Test
    public void editsNameAddressAndPlaceByDraggingTheMarker() {
        backend.answer("machine_info", "{\"errorCode\":0,\"slotMachine\":{\"shortSn\":\"S1\",\"address\":\"东门\",\"out\":true,"
                + "\"billChangefundAmount\":1,\"billCashBoxAmount\":2,\"coinChangefundAmount\":3,\"coinCashBoxAmount\":4}}");
        backend.answer("machine_edit", "{\"errorCode\":0}");
        ActivityController<MachineBaseInfoActivity> screen = controller(MachineBaseInfoActivity.class, new Intent().putExtra("sn", "S1"));
        MachineBaseInfoActivity activity = screen.get();
        // The info request must carry fromType "true", and out:true must show "离线".
        assertEquals("true", sent("machine_info").get("fromType"));
        assertEquals("离线", text(activity, R.id.tv_machine_status));
        MapView map = activity.findViewById(R.id.gd_map);
        Marker marker = map.getMap().getMapScreenMarkers().get(0);
        // The reply carries no coordinates, yet the marker starts at latitude 39.915.
        assertEquals(39.915, marker.getPosition().latitude, 1e-6);

        int x = map.getMap().getProjection().toScreenLocation(marker.getPosition()).x;
        drag(map, marker);
        LatLng moved = marker.getPosition();
        assertNotEquals(39.915, moved.latitude, 1e-3);
        // Screen x is checked to within 3 px, because the drag moved it exactly 100 px right.
        assertEquals(x + 100, map.getMap().getProjection().toScreenLocation(moved).x, 3);
        type(activity, R.id.et_machine_name, "二号机");
        click(activity, R.id.btn_machine_info_update);
        Map<String, String> edit = sent("machine_edit");
        assertEquals("S1", edit.get("sn"));
        assertEquals("二号机", edit.get("name"));
        assertEquals("东门", edit.get("address"));
        // The coordinates are sent as String.valueOf of the moved marker's doubles, so they must
        // match exactly.
        assertEquals(String.valueOf(moved.latitude), edit.get("latitude"));
        assertEquals(String.valueOf(moved.longitude), edit.get("longitude"));
        assertEquals("操作成功", toast());
        screen.pause().stop().destroy(); // closes the map, whose own threads would outlive the test
    }

    @Test
    public void updateBeforeTheMachineHasLoadedSendsNothing() {
        // A null answer leaves the screen with no loaded machine. Tapping update must then send no
        // machine_edit request at all.
        backend.answer("machine_info", null);
        ActivityController<MachineBaseInfoActivity> screen = controller(MachineBaseInfoActivity.class, new Intent().putExtra("sn", "S1"));
        click(screen.get(), R.id.btn_machine_info_update);
        assertNull(backend.last("machine_edit"));
        screen.pause().stop().destroy();
    }
}
