/*
 * Shares plain text through the system chooser. shareText offers one ACTION_SEND intent to every
 * app that accepts text; shareTextPartial first narrows the chooser to installed apps whose
 * package names contain given fragments.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * 分享文本内容
     *
     * @param content 要分享的文本内容
     */
    public static void shareText(Activity context, String title, String content) {
        // Any failure to start the chooser is caught and printed, so nothing is shown and the
        // caller is not told.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(sendIntent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits the chooser to apps whose package name contains one of the packageNames entries. Each
     * entry adds at most its first matching activity. With no entries or no matches, the full
     * unfiltered chooser is shown.
     */
    public static void shareTextPartial(Context context, String title, String content, String... packageNames) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);

        List<LabeledIntent> intentList = new ArrayList<>();
        if (packageNames != null && packageNames.length > 0) {
            PackageManager pm = context.getPackageManager();
            // Lists every activity that can handle the text intent; the loops below pick targets
            // from this list.
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
            if (resInfos != null && resInfos.size() > 0) {

                for (String packageName : packageNames) {
                    for (ResolveInfo resolveInfo : resInfos) {
                        // Matching is a substring test, so a fragment "abc" matches "com.abc.app";
                        // the break keeps only the first match per fragment, in the order
                        // queryIntentActivities returned them.
                        if (resolveInfo.activityInfo.packageName.contains(packageName)) {
                            Intent target = new Intent(Intent.ACTION_SEND);
                            target.setType("text/plain");
                            target.putExtra(Intent.EXTRA_TEXT, content);
                            target.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            intentList.add(new LabeledIntent(target, resolveInfo.activityInfo.packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                            break;
                        }
                    }
                }
            }
        }

        if (intentList.size() > 0) {
            // The chooser needs one main intent, so the last labeled intent becomes it and the
            // rest go in EXTRA_INITIAL_INTENTS; with matches A and B, B is the main target and A
            // is added as an initial intent.
            Intent chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooserIntent);
        } else {
            context.startActivity(Intent.createChooser(intent, title));
        }
    }

}
