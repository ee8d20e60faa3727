/*
 * Opens driving directions to a coordinate. It tries three view URIs in order and launches the
 * first one that some installed app can handle; if none can, it shows a toast.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 地图导航：依次尝试百度地图、高德地图，再交给任意能打开 geo: 的应用。
 */
public class NavigationUtil {

	public static void play(Activity activity, String lat, String lng) {
		// lat and lng are inserted as given. The first two URIs use app-specific schemes, and the
		// last is the generic geo: scheme.
		String[] uris = {
				"baidumap://map/direction?destination=" + lat + "," + lng + "&coord_type=bd09ll&mode=driving",
				"androidamap://route?sourceApplication=" + activity.getPackageName() + "&dlat=" + lat + "&dlon=" + lng + "&dev=0&t=0",
				"geo:" + lat + "," + lng + "?q=" + lat + "," + lng};
		for (String uri : uris) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// resolveActivity returns null when no app handles the intent, so startActivity is
			// only reached when it will not throw ActivityNotFoundException.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
				return;
			}
		}
		Toast.makeText(activity, "请先安装地图应用", Toast.LENGTH_SHORT).show();
	}
}
