/*
 * Builds and starts ACTION_SEND intents for an article. One kind is aimed at the single installed
 * app whose package name matches a key. The other is a mail intent offered through a chooser. Both
 * methods only start an activity from the caller's Activity and keep no state.
 */
package springer.journal.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import springer.journal.beans.ArticleMetadataBean;

public class ShareUtils
{
	/**
	 * Hands the article to the first app whose package name holds the key; false when no such app is installed.
	 */
	public static boolean initShareIntent(Activity pActivity, ArticleMetadataBean pArticleBean, String pAppKey, String pJournalName)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The query uses the same text/plain SEND intent that is later sent, so only apps that
		// accept plain-text sends are candidates. The first match in the package manager's order
		// wins.
		for (ResolveInfo resolveInfo : pActivity.getPackageManager().queryIntentActivities(shareIntent, 0))
		{
			String packageName = resolveInfo.activityInfo.packageName;
			// The package name is lower-cased before the test, so a key must be lower case to ever
			// match.
			if (packageName.toLowerCase().contains(pAppKey))
			{
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, pArticleBean.getTitle());
				shareIntent.putExtra(Intent.EXTRA_TEXT, pArticleBean.getTitle() + "\n" + pJournalName + "\nhttp://dx.doi.org/" + pArticleBean.getDoi());
				// Pinning the package skips any chooser and sends straight to the matched app.
				shareIntent.setPackage(packageName);
				pActivity.startActivity(shareIntent);
				return true;
			}
		}
		return false;
	}

	public static void sendMail(Activity pActivity, ArticleMetadataBean pArticleBean, String pJournalName, String pJournalInfo)
	{
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to mail handlers. The body is the caller's journal
		// info text as given, and the chooser title is the journal name.
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, pArticleBean.getTitle());
		mailIntent.putExtra(Intent.EXTRA_TEXT, pJournalInfo);
		pActivity.startActivity(Intent.createChooser(mailIntent, pJournalName));
	}
}
