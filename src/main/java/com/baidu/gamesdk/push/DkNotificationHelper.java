/*
 * Builds and posts push notifications through one lazily created shared instance that drives a
 * single DkNotificationController. The style is fixed at construction from the API level. Below
 * Ice Cream Sandwich it uses system style, with message text and progress 0 of 100. Otherwise it
 * uses a custom RemoteViews layout that shows the title, the content and the supplied bitmap. Both
 * paths set up the controller, add a click Intent chosen by the push type, and then call show.
 */
package com.baidu.gamesdk.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.duoku.dbplatform.util.ResourceUtil;

import java.util.List;

public class DkNotificationHelper{

	public static final int STYLE_CUSTOM = 2;
	public static final int STYLE_SYSTEM = 1;

	private Context mContext;

	public int mStyle;
	private static DkNotificationHelper mInstatnce;
	private DkNotificationController mController;
	private static final Object mLock = new Object();

	private RemoteViews mRemoteViews;
	private PushBean mPushBean;

	/**
	 * Resource ids and the package name always come from the context stored here. The context
	 * passed to show is used only to build the click Intent.
	 */
	private DkNotificationHelper(Context pContext) {

		//4.0以下的fix
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mStyle = STYLE_SYSTEM;
		}else{
			mStyle = STYLE_CUSTOM;
		}
		mContext = pContext;
		mController = new DkNotificationController(pContext);
	}

	/**
	 * Double-checked creation under mLock. Only the first caller's context is kept, and contexts
	 * passed later are ignored.
	 */
	public static DkNotificationHelper getInstatnce(Context pContext) {
		if (mInstatnce == null) {
			synchronized (mLock) {
				if (mInstatnce == null) {
					mInstatnce = new DkNotificationHelper(pContext);
				}
			}
		}
		return mInstatnce;
	}

	/**
	 * 设置样式并显示
	 */
	public void show(Context context, Bitmap bitmap, PushBean pPushBean){
		this.mPushBean = pPushBean;

		// mStyle is public, so any value other than 1 or 2 makes show post nothing.
		switch (mStyle){
		case STYLE_CUSTOM:
			showCustomNotifi(context, bitmap, pPushBean);
			break;
		case STYLE_SYSTEM:
			showSystemNotifi(context, bitmap, pPushBean);
			break;
		}
	}

	private void showCustomNotifi(Context context, Bitmap bitmap, PushBean pushBean ) {
		// Layout, view and drawable ids are looked up by name through ResourceUtil, so these names
		// must exist in the host app's resources.
		mController.setIcon(ResourceUtil.getDrawableId(mContext, "dk_push_logo"));
		mController.setTickerText(pushBean.getTitle());
		mRemoteViews = new RemoteViews(mContext.getPackageName(), ResourceUtil.getLayoutId(mContext, "dk_notification_layout"));

		mRemoteViews.setTextViewText(ResourceUtil.getId(mContext, "dk_notification_img_title"),pushBean.getTitle());
		mRemoteViews.setTextViewText(ResourceUtil.getId(mContext, "dk_notification_img_text"),pushBean.getContent());
		mRemoteViews.setImageViewBitmap(ResourceUtil.getId(mContext, "dk_notification_img_icon"), bitmap);

		mController.setAutoCancel(true);
		mController.setPendingIntent(clickIntent(context, pushBean),true);
		mController.setContent(mRemoteViews);

		mController.setOngoing(false);
		mController.show();
	}


	private void showSystemNotifi(Context context, Bitmap bitmap,PushBean pPushBean) {
		mController.setIcon(ResourceUtil.getDrawableId(mContext, "dk_push_logo"));
		mController.setTickerText(pPushBean.getTitle());
		mController.setMessage(pPushBean.getContent());
		// With max 100 and progress 0, the system-style notification shows an empty progress bar
		// under the message.
		mController.setMax(100);
		mController.setAutoCancel(true);
		mController.setProgress(0);
		mController.setPendingIntent(clickIntent(context, pPushBean),false);

		mController.setOngoing(false);
		mController.show();
	}

	/**
	 * When the URL is empty the Intent is left untouched. The context argument is unused.
	 */
	private void openurl(Context context, Intent intent, PushBean pPushBean) {
		if (!TextUtils.isEmpty(pPushBean.getUrl())) {
			Uri uri = Uri.parse(pPushBean.getUrl());
			intent.setAction("android.intent.action.VIEW");
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}

	/**
	 * Targets the package's first launcher activity. If the package is not installed, or it has no
	 * launcher activity, it falls back to the URL. If both the package name and the URL are empty,
	 * the Intent stays bare.
	 */
	private void openAPP(Context context, PushBean pPushBean, Intent intent) {
		if (!TextUtils.isEmpty(pPushBean.getPkgName())) 
		{
			PackageManager packageManager = context.getPackageManager();

			PackageInfo pi = null;
			try {
				// A missing package throws NameNotFoundException, which leaves pi null and leads
				// to the URL fallback below.
				pi = packageManager.getPackageInfo(pPushBean.getPkgName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			Intent resolveIntent;
			if (pi != null) {
				resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(pi.packageName);
				// NEW_TASK is added as soon as the package is found, even if no launcher activity
				// is then resolved.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);

				// Only the first match is used. For example, if an app has two launcher
				// activities, the first one in the returned list becomes the component.
				ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
				if (ri != null) {
					String className = ri.activityInfo.name;
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName(pPushBean.getPkgName(), className);
					intent.setComponent(cn);
				}else{
					if (!TextUtils.isEmpty(pPushBean.getUrl())) 
					{
						openurl(context, intent, pPushBean);
					}
				}
			}else{
				if (!TextUtils.isEmpty(pPushBean.getUrl())) {
					openurl(context, intent, pPushBean);
				}
			}
		}
	}

	/**
	 * getType() must be non-null. Types "1" and "2" both open the URL, "3" opens the app, and any
	 * other type yields a bare, empty intent.
	 */
	private Intent clickIntent(Context context, PushBean mPushBean) {
		Intent intent = new Intent();
		if (mPushBean.getType().equals("1"))// 打开外链
		{
			openurl(context, intent, mPushBean);
		} else if (mPushBean.getType().equals("2"))// 打开网页
		{
			openurl(context, intent, mPushBean);
		} else if (mPushBean.getType().equals("3"))// 打开应用
		{
			openAPP(context, mPushBean, intent);
		}
		// The Intent is still bare when the type is not 1 to 3, or when the chosen target had
		// nothing to point at.
		return intent;
	}
}
